/*
 * Thin wrappers around the Bouncy Castle Base64 codec; encode(String) converts the text to bytes
 * with the platform default charset first.
 */
package utils;

import org.bouncycastle.util.encoders.Base64;

public class Base64Utils {

    public static String encode(byte[] in){
        return Base64.toBase64String(in);
    }

    public static String encode(String in){
        return Base64.toBase64String(in.getBytes());
    }

    public static byte[] decode(String in){
        return Base64.decode(in);
    }

    public static byte[] decode(byte[] in){
        return Base64.decode(in);
    }
}
