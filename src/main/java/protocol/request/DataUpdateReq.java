package protocol.request;

import org.bouncycastle.asn1.DEROctetString;

import protocol.SvsRequestBody;

/**
 * The Update step of a multi-part signing or verification, and the Final step of signing (the hash
 * of the data so far) and of verifying (the signature).
 * DataUpdateReq ::= SEQUENCE { data OCTET STRING }
 */
public class DataUpdateReq extends SvsRequestBody {
    public DataUpdateReq(byte[] data) {
        super(new DEROctetString(data));
    }
}
