package com.almevel.util;

/**
 * Implemented in native code; the library providing it must be loaded before the first call.
 */
public abstract class CryptDecrypt
{

    public static native String CryptDecryptPassword(String pIn, String pSeed);

}
