/*
 * Request body that embeds the certificate as a parsed ASN.1 Certificate rather than as an OCTET
 * STRING, plus a flag asking for an OCSP check. An encoding failure surfaces as
 * CertificateEncodingException.
 */
package protocol.request;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.x509.Certificate;

import protocol.SvsRequestBody;

/**
 * ValidateCertReq ::= SEQUENCE { cert Certificate, ocsp BOOLEAN }
 */
public class ValidateCertReq extends SvsRequestBody {
    public ValidateCertReq(X509Certificate cert, boolean ocsp) throws CertificateEncodingException {
        super(Certificate.getInstance(cert.getEncoded()), ASN1Boolean.getInstance(ocsp));
    }
}
