package protocol.request;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;

import protocol.SvsRequestBody;

/**
 * EncryptDataReq ::= SEQUENCE { encMethod INTEGER, cert OCTET STRING, data OCTET STRING }
 * The server makes a symmetric key for encMethod, encrypts the data with it and the key to the
 * certificate's public key.
 */
public class EncryptDataReq extends SvsRequestBody {
    public EncryptDataReq(long encMethod, byte[] cert, byte[] data) {
        super(new ASN1Integer(encMethod), new DEROctetString(cert), new DEROctetString(data));
    }
}
