package utils;

import common.SofInstance;

public class XMLSignedVerifyUtils {
    public static String signedXML(SofInstance sof, String xml, String base64Signature) {
        throw new UnsupportedOperationException("not written yet");
    }
}
