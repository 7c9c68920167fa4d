package protocol.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;

import protocol.SvsResponseBody;

/**
 * DataResp ::= SEQUENCE { respValue INTEGER, data OCTET STRING OPTIONAL }
 * data: the signature (signing, its Final step), the hash of the data so far (Update of signing or
 * verifying), the plain text (decryption and its steps), one piece of cipher text (Update of
 * encryption); absent where there is no result (Init, verifying).
 */
public class DataResp extends SvsResponseBody {
    public DataResp(ASN1Encodable body) {
        super(body);
    }

    public ASN1OctetString getData() {
        return octets(1);
    }
}
