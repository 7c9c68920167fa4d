package encapsulation;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;

public class GMT0010_EnvelopedData extends ASN1Object {
    public GMT0010_EnvelopedData(ASN1Set recipientInfos, GMT0010_EncryptedContentInfo encryptedContentInfo) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        throw new UnsupportedOperationException("not written yet");
    }
}
