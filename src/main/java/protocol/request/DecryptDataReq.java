package protocol.request;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;

import protocol.SvsRequestBody;

/**
 * DecryptDataReq ::= SEQUENCE { appName UTF8String, keyValue UTF8String, encMethod INTEGER,
 *                               encryptedKey OCTET STRING, cipherText OCTET STRING }
 * The server opens the key with the app's encryption key and decrypts the cipher text.
 */
public class DecryptDataReq extends SvsRequestBody {
    public DecryptDataReq(String appName, String keyValue, long encMethod, byte[] encryptedKey, byte[] cipherText) {
        super(new DERUTF8String(appName), new DERUTF8String(keyValue), new ASN1Integer(encMethod),
                new DEROctetString(encryptedKey), new DEROctetString(cipherText));
    }
}
