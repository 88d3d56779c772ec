package app.util2;

import android.util.Size;

/**
 * Default size for a camera callback: none is provided.
 */
public abstract class SizeUtils {

	/**
	 * Ignores the receiver and always returns null, so callers must handle null.
	 */
	public static Size sizeOf(androidx.camera.core.f_2.a_2 receiver) {
		return null;
	}
}
