/*
 * Stores serialized objects and downloaded bitmaps as files in the app's private files directory.
 * saveObject and loadObject form a write/read pair keyed by file name. loadBitmap derives a
 * lowercase extension from the URL. For an extension in compressFormats it has Glide decode the
 * image, stores it through storeBitmap and writeBitmap, and reports the stored path and extension
 * to the callback. Any other URL, or a null one, gets a null callback right away. compressFormats
 * decides both which URLs are fetched and which CompressFormat is written.
 */
package app.util;

import app.ids.GlideApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.perception.android.App;

/**
 * Static helpers for caching serialized objects and downloaded images in app private storage
 */
public abstract class ImageCache {

    /**
     * Keys are lowercase and include the leading dot, matching how loadBitmap builds its
     * extension.
     */
    private static final Map compressFormats = new HashMap();
    static {
        compressFormats.put(".png", Bitmap.CompressFormat.PNG);
        compressFormats.put(".jpg", Bitmap.CompressFormat.JPEG);
    }

    public interface LoadCallback {
        /**
         * data holds the absolute file path and the extension, or is null when no file was stored.
         */
        void onLoaded(Pair data);
    }

    static Pair storeBitmap(Context context, String fileName, String extension, Bitmap bitmap) {
        // Cache the bitmap to storage file
        return writeBitmap(context, fileName, extension, bitmap);
    }

    /**
     * Returns the object that saveObject wrote under the same name. A missing file or unreadable
     * contents give null, while runtime exceptions reach the caller.
     */
    public static Object loadObject(Context context, String fileName) {
        Object idx = null;
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = context.openFileInput(fileName);
            objectInputStream = new ObjectInputStream(fileInputStream);
            idx = objectInputStream.readObject();
        } catch (RuntimeException ex) {
            throw ex;
        } catch (final Exception ex) {
            // missing or unreadable file, null is returned
        } finally {
            try {
                if (objectInputStream != null) objectInputStream.close();
                if (fileInputStream != null) fileInputStream.close();
            } catch (Exception ex) {
                // ignore close failures
            }
        }
        return idx;
    }

    public static void loadBitmap(Context context, final String name, String url, final LoadCallback callback) {
        if (url != null) {
            final String extension;
            int extIndex = url.lastIndexOf(".");
            int extEndIndex = url.lastIndexOf("?");
            if (extIndex < 0) {
                extension = "";
            } else if (extEndIndex > extIndex) {
                extension = url.substring(extIndex, extEndIndex).toLowerCase(Locale.US);
            } else {
                extension = url.substring(extIndex, url.length()).toLowerCase(Locale.US);
            }
            // The local name is the caller's name plus the extension, e.g. "logo" + ".png" gives
            // "logo.png"; reusing a name overwrites the earlier file.
            final String fileName = name + extension;
            // For any other extension nothing is fetched and the callback gets null.
            if (compressFormats.containsKey(extension)) {
                // A supported format, fetch and cache
                GlideApp.with(App.getContext()).asBitmap().load(url).into(new CustomTarget(){

                    @Override
                    public void onLoadCleared(Drawable placeholder) {}

                    public void onBitmapReady(Bitmap resource, Transition transition) {
                        Pair pair = storeBitmap(context, fileName, extension, resource);
                        if (callback != null) {
                            callback.onLoaded(pair);
                        }
                    }

                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        // Glide hands over an untyped resource here; asBitmap() above makes it a
                        // Bitmap, so the cast holds.
                        onBitmapReady((Bitmap) resource, transition);
                    }
                });
                return;
            }
        }
        if (callback != null) {
            callback.onLoaded(null);
        }
    }

    /**
     * Compresses at quality 100 (ignored for PNG) into the private files directory. The returned
     * path is built from getFilesDir(), so it points at the file openFileOutput created. A false
     * from compress or any exception gives null.
     */
    private static Pair writeBitmap(Context context, String fileName, String extension, Bitmap bitmap) {
        try {
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            boolean written = bitmap.compress((Bitmap.CompressFormat) compressFormats.get(extension), 100, out);
            out.close();
            if (!written) {
                return null;
            }
        } catch (Exception e) {
            // A failed write is printed and null is returned instead of the path pair.
            e.printStackTrace();
            return null;
        }
        return new Pair<>(context.getFilesDir().getPath() + "/" + fileName, extension);
    }

    /**
     * Serializes an object to file in app private files storage
     *
     * @param context The context
     * @param fileName The name of the file
     * @param obj      The object to be stored
     */
    public static void saveObject(Context context, String fileName, Object obj) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        // Any failure, including a non-serializable obj, is swallowed, so callers cannot tell
        // whether a later loadObject will find the object.
        try {
            fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(obj);
        } catch (Exception ex) {
            // swallow
        } finally {
            try {
                // The object stream is closed first so its buffered data reaches the file stream
                // before that stream closes.
                if (objectOutputStream != null) objectOutputStream.close();
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (Exception ex) {
                // swallow
            }
        }
    }
}
