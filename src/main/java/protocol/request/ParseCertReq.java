/*
 * Request body asking the server for one certificate field. The type selects the field, and cert
 * carries the raw certificate bytes.
 */
package protocol.request;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;

import protocol.SvsRequestBody;

/**
 * ParseCertReq ::= SEQUENCE { infoType INTEGER, cert OCTET STRING }
 */
public class ParseCertReq extends SvsRequestBody {
    public ParseCertReq(int type, byte[] cert) {
        super(new ASN1Integer(type), new DEROctetString(cert));
    }
}
