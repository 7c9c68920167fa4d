package protocol.request;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;

import protocol.SvsRequestBody;

/**
 * VerifySignedDataReq ::= SEQUENCE { signMethod INTEGER, cert OCTET STRING, verifyLevel INTEGER,
 *                                    data OCTET STRING, signature OCTET STRING }
 */
public class VerifySignedDataReq extends SvsRequestBody {
    public VerifySignedDataReq(long signMethod, byte[] cert, int verifyLevel, byte[] data, byte[] signature) {
        super(new ASN1Integer(signMethod), new DEROctetString(cert), new ASN1Integer(verifyLevel),
                new DEROctetString(data), new DEROctetString(signature));
    }
}
