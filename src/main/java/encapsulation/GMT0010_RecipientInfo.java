package encapsulation;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class GMT0010_RecipientInfo extends ASN1Object {
    public GMT0010_RecipientInfo(IssuerAndSerialNumber issuerAndSerialNumber, AlgorithmIdentifier keyEncryptionAlgorithm, byte[] encryptedKey) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        throw new UnsupportedOperationException("not written yet");
    }
}
