package protocol.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;

import protocol.SvsResponseBody;

/**
 * The answer of a signing, and of each step of a multi-part signing or verification.
 * SignDataResp ::= SEQUENCE { respValue INTEGER, data OCTET STRING OPTIONAL }:
 * the signature (signing, Final), the hash of the data so far (Update), absent (Init, verifying).
 */
public class SignDataResp extends SvsResponseBody {
    public SignDataResp(ASN1Encodable body) {
        super(body);
    }

    public ASN1OctetString getData() {
        return octets(1);
    }
}
