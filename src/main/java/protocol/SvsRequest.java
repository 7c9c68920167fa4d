/*
 * Builds the outer request envelope as a DER SEQUENCE of version 0, the request type number, the
 * caller's body and the current time as a GeneralizedTime.
 */
package protocol;

import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERSequence;

/**
 * 请求报文
 * <pre>
 * request ::= SEQUENCE { version INTEGER (0), reqType INTEGER, body, reqTime GeneralizedTime }
 * </pre>
 */
public class SvsRequest extends ASN1Object {
    private final ASN1Integer version = new ASN1Integer(0);
    private final ASN1Integer reqType;
    private final ASN1Encodable body;

    public SvsRequest(int reqType, ASN1Encodable body) {
        this.reqType = new ASN1Integer(reqType);
        this.body = body;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(reqType);
        v.add(body);
        // The time is taken each time the request is encoded, so encoding the same request twice
        // gives different bytes.
        v.add(new DERGeneralizedTime(new Date()));
        return new DERSequence(v);
    }
}
