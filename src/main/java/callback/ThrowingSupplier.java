/*
 * Declares a no-argument supplier whose get may throw SSLPeerUnverifiedException.
 */
package callback;

import javax.net.ssl.SSLPeerUnverifiedException;

public interface ThrowingSupplier {
    Object get() throws SSLPeerUnverifiedException;
}
