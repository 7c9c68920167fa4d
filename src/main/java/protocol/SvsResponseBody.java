/*
 * Base for response bodies. It wraps a SEQUENCE whose element 0 is the respValue and whose later
 * result fields are read by index.
 */
package protocol;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * 响应体：respValue INTEGER，成功时其后为结果字段
 */
public abstract class SvsResponseBody {
    protected final ASN1Sequence body;

    protected SvsResponseBody(ASN1Encodable body) {
        this.body = ASN1Sequence.getInstance(body);
    }

    public ASN1Integer getRespValue() {
        return ASN1Integer.getInstance(body.getObjectAt(0));
    }

    protected ASN1OctetString octets(int index) {
        // Returns null when the sequence is too short, which is how a result field left out of a
        // failed reply reaches callers. An element of another type makes getInstance throw.
        return body.size() > index ? ASN1OctetString.getInstance(body.getObjectAt(index)) : null;
    }
}
