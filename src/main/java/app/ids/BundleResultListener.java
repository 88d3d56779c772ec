/*
 * Callback that receives an int result code together with a Bundle.
 */
package app.ids;

import android.os.Bundle;

public interface BundleResultListener {
    void onResult(int code, Bundle bundle);
}
