package protocol.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;

import protocol.SvsResponseBody;

/**
 * The answer of an encryption and of the Final step of a multi-part one.
 * EncryptDataResp ::= SEQUENCE { respValue INTEGER, encryptedKey OCTET STRING OPTIONAL,
 *                                cipherText OCTET STRING OPTIONAL, iv OCTET STRING OPTIONAL }
 * cipherText is the whole cipher text, or the last piece of it (Final); iv is absent in ECB.
 */
public class EncryptDataResp extends SvsResponseBody {
    public EncryptDataResp(ASN1Encodable body) {
        super(body);
    }

    public ASN1OctetString getSymKey() {
        return octets(1);
    }

    public ASN1OctetString getCipherText() {
        return octets(2);
    }

    public ASN1OctetString getIv() {
        return octets(3);
    }
}
