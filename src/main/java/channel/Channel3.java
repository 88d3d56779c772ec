/*
 * Declares send-side channel operations: close with a cause, close handler, closed-for-send check,
 * offer and send.
 */
package channel;

public interface Channel3 {
    boolean close(Throwable cause);

    void invokeOnClose(X6.l_2 handler);

    boolean isClosedForSend();

    Object offer(Object element);

    Object send(Object element, O6.d_2 continuation);
}
