/*
 * Declares a one-argument callback that takes and returns untyped objects.
 */
package callback;

public interface UnaryCallback {
    Object invoke(Object x);
}
