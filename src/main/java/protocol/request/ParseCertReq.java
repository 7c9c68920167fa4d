package protocol.request;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;

public class ParseCertReq extends ASN1Object {
    public ParseCertReq(int type, byte[] cert) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        throw new UnsupportedOperationException("not written yet");
    }
}
