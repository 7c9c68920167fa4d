/*
 * Tests the certificate jobs of a connected sm2 instance against the stub server: random
 * generation, field extraction by type number and by OID, and validation result codes. Each
 * failure is checked through the last-error code it sets.
 */
import static org.junit.Assert.*;

import execption.errorCode;

import java.security.cert.X509Certificate;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import stub.SvsServerStub;

public class CertificateJobsTest extends StubFixture {

    @Test
    public void genRandom() {
        // The Base64 result must decode to exactly the requested byte count.
        assertEquals(16, Base64.decode(sm2.SOF_genRandom((short) 16)).length);
        assertEquals(4096, Base64.decode(sm2.SOF_genRandom((short) 4096)).length);
        assertNotEquals(sm2.SOF_genRandom((short) 16), sm2.SOF_genRandom((short) 16));
        // A zero length is refused with null rather than an empty string.
        assertNull(sm2.SOF_genRandom((short) 0));
        assertEquals(errorCode.SOR_IndataErr, sm2.SOF_getLastError());
    }

    @Test
    public void getCertInfo() throws Exception {
        // Both the SM2 and the RSA signing certificate are queried through the sm2 instance, so
        // field extraction must not depend on the instance's own key algorithm.
        for (X509Certificate c : new X509Certificate[] {sm2.sof.getSignCert(), rsa.sof.getSignCert()}) {
            String b64 = Base64.toBase64String(c.getEncoded());
            // Type 1 gives the version, 2 the decimal serial, 5 the issuer, 6 a validity text
            // starting with notBefore and the date, 7 the subject name, 8 the hex public key and 9
            // hex extension bytes.
            assertEquals("3", sm2.SOF_getCertInfo(b64, 1));
            assertEquals(c.getSerialNumber().toString(), sm2.SOF_getCertInfo(b64, 2));
            assertEquals("CN=SVS Stub CA", sm2.SOF_getCertInfo(b64, 5));
            assertTrue(sm2.SOF_getCertInfo(b64, 6).startsWith("notBefore=" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getNotBefore())));
            assertEquals(c.getSubjectX500Principal().getName(), sm2.SOF_getCertInfo(b64, 7));
            assertEquals(Hex.toHexString(c.getPublicKey().getEncoded()), sm2.SOF_getCertInfo(b64, 8));
            assertTrue(sm2.SOF_getCertInfo(b64, 9).contains("0603551d0f"));
            // By OID the result is the hex of getExtensionValue, with the extension still wrapped
            // in its octet string; an extension the certificate lacks gives null.
            assertEquals(Hex.toHexString(c.getExtensionValue("2.5.29.15")), sm2.SOF_getCertInfoByOid(b64, "2.5.29.15"));
            assertNull(sm2.SOF_getCertInfoByOid(b64, "2.5.29.17"));
        }
        String b64 = cert("sm2app-sign");
        // Type 3 is refused as not yet supported, 17 is outside the range, and text that is not a
        // certificate gives an encoding error.
        assertNull(sm2.SOF_getCertInfo(b64, 3));
        assertEquals(errorCode.SOR_NotSupportYetErr, sm2.SOF_getLastError());
        assertNull(sm2.SOF_getCertInfo(b64, 17));
        assertEquals(errorCode.SOR_PARAMETERNOTSUPPORTErr, sm2.SOF_getLastError());
        assertNull(sm2.SOF_getCertInfo("not a cert!", 1));
        assertEquals(errorCode.SOR_CERTENCODEErr, sm2.SOF_getLastError());
    }

    @Test
    public void validateCert() throws Exception {
        assertEquals(1, sm2.SOF_validateCert(cert("sm2app-sign")));
        // Expired gives -2 and revoked -3; a self-signed certificate not issued by the stub CA
        // gives -1.
        assertEquals(-2, sm2.SOF_validateCert(cert("expired")));
        assertEquals(-3, sm2.SOF_validateCert(cert("revoked")));
        String other = Base64.toBase64String(elsewhere(SvsServerStub.rsaKeys()).getEncoded());
        assertEquals(-1, sm2.SOF_validateCert(other));
        assertEquals(errorCode.SOR_CERTINVALIDErr, sm2.SOF_getLastError());
        // With OCSP on, revocation still gives -3, while the foreign certificate now gives -6
        // instead of -1.
        sm2.sof.setOcsp(true);
        assertEquals(1, sm2.SOF_validateCert(cert("rsaapp-sign")));
        assertEquals(-3, sm2.SOF_validateCert(cert("revoked")));
        assertEquals(-6, sm2.SOF_validateCert(other));
    }
}
