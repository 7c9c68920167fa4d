/*
 * First request of a multi-part verification: the sign method, the signer certificate bytes and
 * the verify level. Data chunks, and finally the signature, follow in DataUpdateReq bodies.
 */
package protocol.request;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;

import protocol.SvsRequestBody;

/**
 * VerifySignedDataInitReq ::= SEQUENCE { signMethod INTEGER, cert OCTET STRING, verifyLevel INTEGER }
 */
public class VerifySignedDataInitReq extends SvsRequestBody {
    public VerifySignedDataInitReq(long signMethod, byte[] cert, int verifyLevel) {
        super(new ASN1Integer(signMethod), new DEROctetString(cert), new ASN1Integer(verifyLevel));
    }
}
