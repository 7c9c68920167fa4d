/*
 * Parses DER certificate bytes into an X509Certificate through Bouncy Castle and turns any parse
 * failure into null.
 */
package common;

import java.io.ByteArrayInputStream;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ConvertPublicKeyFrombyte {
    /**
     * The provider object is passed directly to CertificateFactory, so it need not be registered
     * in Security.
     */
    private static final Provider BC = new BouncyCastleProvider();

    /**
     * DER编码证书转X509证书（BC实现，可读取SM2公钥）
     * @param cert 证书DER编码
     * @return 证书，无法解析返回null
     */
    public static X509Certificate readCertificateFromCerByte(byte[] cert) {
        try {
            // Callers must check for null: an empty array or input that is not a DER certificate
            // returns null instead of throwing.
            return (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                    .generateCertificate(new ByteArrayInputStream(cert));
        } catch (Exception e) {
            return null;
        }
    }
}
