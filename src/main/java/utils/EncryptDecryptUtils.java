package utils;

import common.SofInstance;

import java.security.cert.X509Certificate;

public class EncryptDecryptUtils {
    public static byte[] singleDecryptData(SofInstance sof, byte[] inData) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static byte[] multiDecryptData(SofInstance sof, byte[] inData) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean fileEncrypted(SofInstance sof, String inFile, String outFile, X509Certificate x509Certificate) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean fileDecrypted(SofInstance sof, String inFile, String outFile) {
        throw new UnsupportedOperationException("not written yet");
    }
}
