/*
 * Implements the logging interface by passing each call, with the same arguments, straight to the
 * static DPLog methods.
 */
package co.cytero.videoapp.repositories;

import co.cytero.core.util.DPLog;

public class BaseDPLog implements DPLogInterface {
    @Override
    public void d(String message) {
        DPLog.d(message);
    }

    @Override
    public void e(String message, Throwable th) {
        DPLog.e(message, th);
    }

    @Override
    public void e(Throwable th) {
        DPLog.e(th);
    }
}
