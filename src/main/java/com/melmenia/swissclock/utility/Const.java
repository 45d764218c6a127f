/*
 * Holds one shared constant: the base64-encoded public key string.
 */
package com.melmenia.swissclock.utility;

public class Const {

    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

}
