package protocol.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;

public class VerifySignedMessageResp {
    public VerifySignedMessageResp(ASN1Encodable body) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ASN1Integer getRespValue() {
        throw new UnsupportedOperationException("not written yet");
    }
}
