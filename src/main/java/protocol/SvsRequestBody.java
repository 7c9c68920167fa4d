/*
 * Base for request bodies. Subclasses pass their fields to the constructor in wire order, and
 * encoding wraps them unchanged in a DER SEQUENCE.
 */
package protocol;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * 请求体：按顺序排列的字段
 */
public abstract class SvsRequestBody extends ASN1Object {
    private final ASN1Encodable[] fields;

    protected SvsRequestBody(ASN1Encodable... fields) {
        this.fields = fields;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERSequence(fields);
    }
}
