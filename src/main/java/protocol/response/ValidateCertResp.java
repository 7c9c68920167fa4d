package protocol.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;

public class ValidateCertResp {
    public ValidateCertResp(ASN1Encodable body) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ASN1Integer getRespValue() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ASN1Integer getState() {
        throw new UnsupportedOperationException("not written yet");
    }
}
