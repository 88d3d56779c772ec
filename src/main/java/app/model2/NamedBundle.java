/*
 * Serializable holder of an id, a tag and a Bundle of extras; custom writeObject and readObject
 * carry the Bundle through Java serialization.
 */
package app.model2;

import android.os.Bundle;
import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class NamedBundle implements Serializable {
    private int id;
    private String tag;
    // Bundle is not Serializable, so extras are written as the bytes of a Parcel instead.
    private transient Bundle extras;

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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(extras);
        // Written right after the default fields, so readObject must read the byte array at that
        // same position.
        out.writeObject(parcel.marshall());
        parcel.recycle();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data, so it must be rewound before
        // readBundle.
        parcel.setDataPosition(0);
        // This class's loader is used to rebuild any Parcelable values stored in the extras; a
        // null Bundle written earlier reads back as null.
        extras = parcel.readBundle(NamedBundle.class.getClassLoader());
        parcel.recycle();
    }
}
