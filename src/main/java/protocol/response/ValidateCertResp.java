package protocol.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;

import protocol.SvsResponseBody;

/**
 * ValidateCertResp ::= SEQUENCE { respValue INTEGER, state INTEGER OPTIONAL }, state (OCSP only) 0 good, 1 revoked
 */
public class ValidateCertResp extends SvsResponseBody {
    public ValidateCertResp(ASN1Encodable body) {
        super(body);
    }

    public ASN1Integer getState() {
        return ASN1Integer.getInstance(body.getObjectAt(1));
    }
}
