package protocol.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;

import protocol.SvsResponseBody;

/**
 * ParseCertResp ::= SEQUENCE { respValue INTEGER, info OCTET STRING OPTIONAL }, info being the DER of the field
 */
public class ParseCertResp extends SvsResponseBody {
    public ParseCertResp(ASN1Encodable body) {
        super(body);
    }

    public ASN1OctetString getData() {
        return octets(1);
    }
}
