package encapsulation;

import org.bouncycastle.asn1.ASN1OctetString;

public class GMT0010_SignerInfo {
    public static GMT0010_SignerInfo getInstance(Object obj) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ASN1OctetString getEncryptedDigest() {
        throw new UnsupportedOperationException("not written yet");
    }
}
