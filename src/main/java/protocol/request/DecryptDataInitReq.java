/*
 * Starts a multi-part decryption. The body names the application, its key value, the symmetric
 * method and the wrapped symmetric key, and the cipher text follows in later Update requests.
 */
package protocol.request;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;

import protocol.SvsRequestBody;

/**
 * DecryptDataInitReq ::= SEQUENCE { appName UTF8String, keyValue UTF8String, encMethod INTEGER, encryptedKey OCTET STRING }
 */
public class DecryptDataInitReq extends SvsRequestBody {
    public DecryptDataInitReq(String appName, String keyValue, long encMethod, byte[] encryptedKey) {
        super(new DERUTF8String(appName), new DERUTF8String(keyValue), new ASN1Integer(encMethod), new DEROctetString(encryptedKey));
    }
}
