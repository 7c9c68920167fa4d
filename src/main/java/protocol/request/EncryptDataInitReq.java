/*
 * Request body holding the encryption method number and the recipient certificate bytes, encoded
 * as an INTEGER and then an OCTET STRING.
 */
package protocol.request;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;

import protocol.SvsRequestBody;

/**
 * EncryptDataInitReq ::= SEQUENCE { encMethod INTEGER, cert OCTET STRING }
 */
public class EncryptDataInitReq extends SvsRequestBody {
    public EncryptDataInitReq(long encMethod, byte[] cert) {
        super(new ASN1Integer(encMethod), new DEROctetString(cert));
    }
}
