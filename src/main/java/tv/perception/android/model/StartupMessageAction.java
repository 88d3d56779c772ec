/*
 * Describes one button of a startup message, read from JSON as a label, a link and a dialog result
 * type.
 */
package tv.perception.android.model;

import app.content.DialogResult;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.ids.ResourceIds;
import java.io.Serializable;

/**
 * An action of a startup message, with an optional label and link
 */
public class StartupMessageAction implements Serializable {

    private static final long serialVersionUID = -4328817026445643195L;

    @JsonProperty("label")
    private String label;
    @JsonProperty("link")
    private String link;
    @JsonProperty("type")
    private DialogResult type;

    public String getLabel() {
        return label;
    }

    public String getLink() {
        return link;
    }

    public DialogResult getType() {
        return type;
    }

    /**
     * A null or empty label falls back to the localized text for OK, CANCEL, CLOSE or UPGRADE;
     * getLabel() without a context returns the raw value, which may be null.
     */
    public String getLabel(Context context) {
        if (TextUtils.isEmpty(label)) {
            return switch (type) {
                case OK -> context.getString(ResourceIds.ok);
                case CANCEL -> context.getString(ResourceIds.cancel);
                case CLOSE -> context.getString(ResourceIds.close);
                case UPGRADE -> context.getString(ResourceIds.upgrade);
            };
        }
        return label;
    }
}
