package protocol.random;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;

public class GenRandomResp {
    public GenRandomResp(ASN1Encodable body) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ASN1Integer getRespValue() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ASN1OctetString getData() {
        throw new UnsupportedOperationException("not written yet");
    }
}
