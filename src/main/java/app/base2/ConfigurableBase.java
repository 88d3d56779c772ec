/*
 * Abstract base that joins ConfigBase with Configurable and only forwards the given config to the
 * superclass constructor.
 */
package app.base2;

import app.config.ConfigBase;
import app.config.Configurable;

public abstract class ConfigurableBase extends ConfigBase implements Configurable {

    protected ConfigurableBase(ConfigBase.Config config) {
        super(config);
    }
}
