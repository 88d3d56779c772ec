/*
 * Models an image that also carries an id and an object type read from JSON; everything else comes
 * from ApiImage.
 */
package tv.perception.android.model;

import app.content.ObjectType;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Graphics extends ApiImage
{
    @JsonProperty("id")
    private int id;

    @JsonProperty("type")
    private ObjectType type;

    public int getId()
    {
        return id;
    }

    public ObjectType getType()
    {
        return type;
    }
}
