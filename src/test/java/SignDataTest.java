/*
 * Tests data and file signing for the sm2 and rsa instances. Each signature is made through the
 * instance, checked independently with BC, then checked through the instance's own verify, and
 * altered text or signature bytes must fail. Further tests cover a wrong key password, the verify
 * level, and file signatures that match data signatures.
 */
import static org.junit.Assert.*;

import com.ralvalor.svs.SvsSofInstance;

import common.SvsOidEnum;

import execption.errorCode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.X509Certificate;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import stub.SvsServerStub;

public class SignDataTest extends StubFixture {

    /**
     * Repeats the 16-character pattern enough times, then cuts: length 20 gives 2 copies, 32
     * characters, cut to the first 20.
     */
    private static String text(int length) {
        return "0123456789abcdef".repeat(length / 16 + 1).substring(0, length);
    }

    /**
     * Verifies outside the instance with the BC provider, under the JCA algorithm name mapped from
     * the method, so a pass means the signature is in standard form.
     */
    private static boolean bcVerifies(long method, X509Certificate cert, byte[] data, String signature) throws Exception {
        Signature verifier = Signature.getInstance(SvsOidEnum.signatureName(method), "BC");
        verifier.initVerify(cert.getPublicKey());
        verifier.update(data);
        return verifier.verify(Base64.decode(signature));
    }

    @Test
    public void signAndVerifyDataOnBothSidesOfThePartLimit() throws Exception {
        long[] methods = {SvsOidEnum.SM3_SM2, SvsOidEnum.SM3_RSA, SvsOidEnum.SHA1_RSA, SvsOidEnum.SHA256_RSA};
        for (long method : methods) {
            // SM3_SM2 runs on the SM2 instance, and the three RSA methods run on the RSA instance.
            SvsSofInstance svs = method == SvsOidEnum.SM3_SM2 ? sm2 : rsa;
            svs.SOF_setSignMethod(method);
            String cert = svs.SOF_getServerCertificate();
            // 4096 and 4097 sit on either side of the part limit named by the test.
            for (int length : new int[] {4096, 4097}) {
                String text = text(length);
                String signature = svs.SOF_SignData(text.getBytes(StandardCharsets.UTF_8));
                assertTrue(bcVerifies(method, svs.sof.getSignCert(), text.getBytes(StandardCharsets.UTF_8), signature));
                assertTrue(svs.SOF_verifySignedData(cert, text, signature));
                // The pattern holds every digit, so replacing '9' with '8' always changes the
                // text.
                assertFalse(svs.SOF_verifySignedData(cert, text.replace('9', '8'), signature));
                assertEquals(errorCode.SOR_VERIFYSIGNDATAErr, svs.SOF_getLastError());
                byte[] changed = Base64.decode(signature);
                // Flipping the low bit of the middle byte breaks the signature while keeping it
                // valid Base64.
                changed[changed.length / 2] ^= 1;
                assertFalse(svs.SOF_verifySignedData(cert, text, Base64.toBase64String(changed)));
            }
        }
        // An empty signature is bad input rather than a failed verification.
        assertFalse(rsa.SOF_verifySignedData(rsa.SOF_getServerCertificate(), "abc", ""));
        assertEquals(errorCode.SOR_IndataErr, rsa.SOF_getLastError());
    }

    @Test
    public void wrongKeyValueIsRefused() {
        // A wrong key password makes signing fail both for 100 bytes and for 5000, on either side
        // of the 4096 limit.
        sm2.sof.setKeyValue("not the key password");
        assertNull(sm2.SOF_SignData(new byte[100]));
        assertEquals(errorCode.SOR_SIGNDATAErr, sm2.SOF_getLastError());
        assertNull(sm2.SOF_SignData(new byte[5000]));
        assertEquals(errorCode.SOR_SIGNDATAErr, sm2.SOF_getLastError());
    }

    @Test
    public void verifyLevelDecidesWhetherTheCertificateIsChecked() throws Exception {
        // The keys come from the stub's generator, but the certificate is self-signed and the
        // signature is made with BC, so only the certificate check can tell the two levels apart.
        KeyPair keys = SvsServerStub.sm2Keys();
        String cert = Base64.toBase64String(elsewhere(keys).getEncoded());
        Signature signer = Signature.getInstance("SM3withSM2", "BC");
        signer.initSign(keys.getPrivate());
        signer.update("abc".getBytes());
        String signature = Base64.toBase64String(signer.sign());
        // Level 0 checks the signature alone; level 1 also checks the certificate, which the stub
        // CA did not issue.
        sm2.sof.setVerifylevel(0);
        assertTrue(sm2.SOF_verifySignedData(cert, "abc", signature));
        sm2.sof.setVerifylevel(1);
        assertFalse(sm2.SOF_verifySignedData(cert, "abc", signature));
    }

    @Test
    public void signAndVerifyFile() throws Exception {
        for (SvsSofInstance svs : new SvsSofInstance[] {sm2, rsa}) {
            String text = text(10000);
            File file = File.createTempFile("svs", ".txt");
            file.deleteOnExit();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            String cert = svs.SOF_getServerCertificate();
            String signature = svs.SOF_signFile(file.getPath());
            assertTrue(svs.SOF_verifySignedFile(cert, file.getPath(), signature));
            // A file signature verifies as a data signature over the same text, and a data
            // signature verifies the file, so both produce one format.
            assertTrue(svs.SOF_verifySignedData(cert, text, signature));
            assertTrue(svs.SOF_verifySignedFile(cert, file.getPath(), svs.SOF_SignData(text.getBytes(StandardCharsets.UTF_8))));
            // Only the first '5' changes, so the file keeps its length but not its content.
            Files.write(file.toPath(), text.replaceFirst("5", "6").getBytes(StandardCharsets.UTF_8));
            assertFalse(svs.SOF_verifySignedFile(cert, file.getPath(), signature));
            // A missing file gives null with a read error.
            assertNull(svs.SOF_signFile(file.getPath() + ".missing"));
            assertEquals(errorCode.SOR_READFILEErr, svs.SOF_getLastError());
        }
    }
}
