/*
 * Empty abstract base that makes its subclasses Java-serializable.
 */
package app.model;

import java.io.Serializable;

public abstract class SerializableModel implements Serializable {

}
