/*
 * Request body asking for random bytes, with the short length encoded as an ASN.1 INTEGER.
 */
package protocol.random;

import org.bouncycastle.asn1.ASN1Integer;

import protocol.SvsRequestBody;

/**
 * GenRandomReq ::= SEQUENCE { randomLen INTEGER }
 */
public class GenRandomReq extends SvsRequestBody {
    public GenRandomReq(short randomLen) {
        super(new ASN1Integer(randomLen));
    }
}
