package protocol.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;

import protocol.SvsResponseBody;

/**
 * CreateTimeStampRespResp ::= SEQUENCE { respValue INTEGER, tsResp OCTET STRING OPTIONAL },
 * tsResp being the Base64 text of the DER TimeStampResp
 */
public class CreateTimeStampRespResp extends SvsResponseBody {
    public CreateTimeStampRespResp(ASN1Encodable body) {
        super(body);
    }

    public ASN1OctetString getTsResp() {
        return octets(1);
    }
}
