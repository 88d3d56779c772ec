/*
 * Serializable pair of an integer id and a PlaybackType; toString renders it as "Id:<id>
 * type:<type>".
 */
package app.model2;

import app.content.PlaybackType;

import java.io.Serializable;

public class TypedId implements Serializable {
    private int id;
    private PlaybackType type;

    public TypedId(int id, PlaybackType type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Id:" + id + " type:" + type;
    }
    
}
