package protocol.request;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;

import protocol.SvsRequestBody;

/**
 * SignDataReq ::= SEQUENCE { appName UTF8String, keyValue UTF8String, signMethod INTEGER, data OCTET STRING }
 */
public class SignDataReq extends SvsRequestBody {
    public SignDataReq(String appName, String keyValue, long signMethod, byte[] data) {
        super(new DERUTF8String(appName), new DERUTF8String(keyValue), new ASN1Integer(signMethod), new DEROctetString(data));
    }
}
