/*
 * Reads a certificate's validity period from DER bytes and prints both dates.
 */
package common;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.Time;

/**
 * 证书有效期
 * <pre>
 * Validity ::= SEQUENCE { notBefore Time, notAfter Time }
 * </pre>
 */
public class DateObject {
    private final Date notBefore;
    private final Date notAfter;

    private DateObject(Date notBefore, Date notAfter) {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    /**
     * Takes element 0 as notBefore and element 1 as notAfter; Time accepts either UTCTime or
     * GeneralizedTime, extra elements are ignored, and a shorter sequence throws.
     */
    public static DateObject getInstance(byte[] validity) {
        ASN1Sequence seq = ASN1Sequence.getInstance(validity);
        return new DateObject(Time.getInstance(seq.getObjectAt(0)).getDate(), Time.getInstance(seq.getObjectAt(1)).getDate());
    }

    @Override
    public String toString() {
        // A new formatter is made on each call, using the default time zone, because
        // SimpleDateFormat keeps mutable state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "notBefore=" + format.format(notBefore) + ", notAfter=" + format.format(notAfter);
    }
}
