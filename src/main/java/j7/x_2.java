/*
 * Marker interface that extends o0_2 and adds no members.
 */
package j7;

public interface x_2 extends o0_2 {
}
