/*
 * Reply to a signed-message verification. Only the inherited respValue is read, and a non-zero
 * value is treated as failure.
 */
package protocol.response;

import org.bouncycastle.asn1.ASN1Encodable;

import protocol.SvsResponseBody;

/**
 * VerifySignedMessageResp ::= SEQUENCE { respValue INTEGER }
 */
public class VerifySignedMessageResp extends SvsResponseBody {
    public VerifySignedMessageResp(ASN1Encodable body) {
        super(body);
    }
}
