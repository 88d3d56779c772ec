/*
 * Adapts a j7.m_2 handler to N0_2 by forwarding each c(segment, index) call to it unchanged.
 */
package channel;

import j7.N0_2;

import internal.threadctx.B_2;

final class SelectAdapter implements N0_2 {
    public final j7.m_2 handler;

    public SelectAdapter(j7.m_2 handler) {
        this.handler = handler;
    }

    @Override
    public void c(B_2 segment, int index) {
        this.handler.c(segment, index);
    }
}
