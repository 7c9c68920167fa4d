package protocol.request;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;

public class ValidateCertReq extends ASN1Object {
    public ValidateCertReq(java.security.cert.X509Certificate cert, boolean ocsp) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        throw new UnsupportedOperationException("not written yet");
    }
}
