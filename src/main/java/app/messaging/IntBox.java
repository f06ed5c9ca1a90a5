/*
 * Immutable holder for one int, fixed when the object is constructed.
 */
package app.messaging;

public final class IntBox {
    public final int value;

    public IntBox(int value) {
        this.value = value;
    }
}
