/*
 * Binds a coroutine context to a Channel2 delegate and closes that delegate when the coroutine
 * completes or is cancelled.
 */
package channel;

final class ReceiveCoroutine extends AbstractChannel implements ChannelHolder {
    public ReceiveCoroutine(O6.g_2 context, Channel2 channel) {
        super(context, channel, true, true);
    }

    @Override
    public boolean getOffersSelect() {
        return super.getOffersSelect();
    }

    @Override
    protected void onCancelled(Throwable cause, boolean handled) {
        // The context's exception handler runs only when closing the delegate returns false and
        // the cause was not already handled.
        if (getDelegateChannel().close(cause) || handled) {
            return;
        }
        kotlinx.coroutines.CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), cause);
    }

    @Override
    public void onReceive(Object result) {
        closeChannel((K6.r_2) result);
    }

    protected void closeChannel(K6.r_2 value) {
        // The result value is not used; the delegate is always closed with a null cause.
        getDelegateChannel().close(null);
    }
}
