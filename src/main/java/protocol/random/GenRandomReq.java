package protocol.random;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;

public class GenRandomReq extends ASN1Object {
    public GenRandomReq(short randomLen) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        throw new UnsupportedOperationException("not written yet");
    }
}
