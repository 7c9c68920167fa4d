package protocol.request;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;

import protocol.SvsRequestBody;

/**
 * VerifySignedMessageReq ::= SEQUENCE { dataLen INTEGER, data OCTET STRING, message OCTET STRING,
 *     hashFlag BOOLEAN, originalText BOOLEAN, certificateChain BOOLEAN, crl BOOLEAN,
 *     authenticationAttributes BOOLEAN }
 * data is what was signed; message the DER of the PKCS#7 signed message, with or without the data.
 * With certificateChain the server checks the signer's certificate against its CA and validity, with
 * crl also against its revoked list.
 */
public class VerifySignedMessageReq extends SvsRequestBody {
    public VerifySignedMessageReq(int dataLen, byte[] data, byte[] message, boolean hashFlag, boolean originalText,
                                  boolean certificateChain, boolean crl, boolean authenticationAttributes) {
        super(new ASN1Integer(dataLen), new DEROctetString(data), new DEROctetString(message), ASN1Boolean.getInstance(hashFlag),
                ASN1Boolean.getInstance(originalText), ASN1Boolean.getInstance(certificateChain), ASN1Boolean.getInstance(crl),
                ASN1Boolean.getInstance(authenticationAttributes));
    }
}
