package protocol.random;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;

import protocol.SvsResponseBody;

/**
 * GenRandomResp ::= SEQUENCE { respValue INTEGER, random OCTET STRING OPTIONAL }
 */
public class GenRandomResp extends SvsResponseBody {
    public GenRandomResp(ASN1Encodable body) {
        super(body);
    }

    public ASN1OctetString getData() {
        return octets(1);
    }
}
