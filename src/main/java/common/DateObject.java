package common;

/**
 * 证书有效期
 */
public class DateObject {
    public static DateObject getInstance(byte[] validity) {
        throw new UnsupportedOperationException("not written yet");
    }
}
