package app.model2;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Immutable after construction: id, tag and extras are set once here and have no setters.
 */
public class NamedBundle implements Serializable {
    private int id;
    private String tag;
    private Bundle extras;

    public NamedBundle(int id, String tag, Bundle extras) {
        this.id = id;
        this.tag = tag;
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }
}
