/*
 * Declares two boolean calls: l0 takes any value and k0 takes a Throwable.
 */
package j7;

public interface u_2 extends N_2 {
    boolean l0(Object obj);

    boolean k0(Throwable th);
}
