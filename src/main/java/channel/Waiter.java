/*
 * Wraps one N0_2 select instance; toString embeds the wrapped value's own string form.
 */
package channel;

import j7.N0_2;

final class Waiter {
    public final N0_2 select;

    public Waiter(N0_2 select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "WaiterEB(" + this.select + ')';
    }
}
