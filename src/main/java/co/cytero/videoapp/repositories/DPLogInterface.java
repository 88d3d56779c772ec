/*
 * Declares one debug-message call and two error calls, one with and one without a message.
 */
package co.cytero.videoapp.repositories;

public interface DPLogInterface {

    void d(String message);

    void e(String message, Throwable th);

    void e(Throwable th);
}
