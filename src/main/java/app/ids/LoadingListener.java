/*
 * Single-method callback that is told whether loading is in progress.
 */
package app.ids;

public interface LoadingListener {
    void onLoading(boolean loading);
}
