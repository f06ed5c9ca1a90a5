/*
 * Declares a two-argument callback that takes and returns untyped objects.
 */
package callback;

public interface BinaryCallback {
    Object invoke(Object x, Object y);
}
