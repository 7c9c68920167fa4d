/*
 * First request of a multi-part signing: it names the application, its key value and the sign
 * method. The data itself is sent afterwards in DataUpdateReq bodies.
 */
package protocol.request;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERUTF8String;

import protocol.SvsRequestBody;

/**
 * SignDataInitReq ::= SEQUENCE { appName UTF8String, keyValue UTF8String, signMethod INTEGER }
 */
public class SignDataInitReq extends SvsRequestBody {
    public SignDataInitReq(String appName, String keyValue, long signMethod) {
        super(new DERUTF8String(appName), new DERUTF8String(keyValue), new ASN1Integer(signMethod));
    }
}
