package protocol.request;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;

public class VerifySignedMessageReq extends ASN1Object {
    public VerifySignedMessageReq(int dataLen, byte[] data, byte[] message, boolean hashFlag, boolean originalText, boolean certificateChain, boolean crl, boolean authenticationAttributes) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        throw new UnsupportedOperationException("not written yet");
    }
}
