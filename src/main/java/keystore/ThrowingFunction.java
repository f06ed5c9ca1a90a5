/*
 * Declares a one-argument function whose apply may throw any of four checked key, key store,
 * algorithm or provider exceptions.
 */
package keystore;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public interface ThrowingFunction {
    Object apply(Object x) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException;
}
