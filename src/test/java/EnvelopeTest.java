/*
 * Tests digital envelopes for both instances. Data is encrypted to the server's certificate with
 * each symmetric method and length. The envelope's ASN.1 shape is checked against GM/T 0010 for
 * SM2 and CMS for RSA, and the envelope must open again with the matching container. A second test
 * runs the same through files, including refused output and input cases.
 */
import static org.junit.Assert.*;

import com.ralvalor.svs.SvsSofInstance;

import common.SvsOidEnum;

import encapsulation.GMT0010_EnvelopedData;

import execption.errorCode;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class EnvelopeTest extends StubFixture {

    @Test
    public void encryptAndDecryptDataOnEachPath() throws Exception {
        for (SvsSofInstance svs : new SvsSofInstance[] {sm2, rsa}) {
            boolean isSm2 = svs == sm2;
            // Usage 1 picks the certificate the envelopes are addressed to; it must hold the key
            // of the container used to decrypt.
            String encCert = svs.SOF_getServerCertificateByUsage((short) 1);
            for (long method : new long[] {SvsOidEnum.SGD_SM4_ECB, SvsOidEnum.SGD_AES_ECB}) {
                svs.SOF_setEncryptMethod(method);
                // 100: one request each way; 4096: one to encrypt, parts to decrypt; 4097: parts each way
                for (int length : new int[] {100, 4096, 4097}) {
                    byte[] data = new byte[length];
                    // Seeding with the length makes each length's data the same on every run.
                    new Random(length).nextBytes(data);
                    String envelope = svs.SOF_encryptData(encCert, data);
                    byte[] der = Base64.decode(envelope);
                    if (isSm2) {
                        // GM/T 0010: the envelope holds version, recipient infos, encrypted content info; a recipient info holds its key encryption algorithm at 2
                        ASN1Sequence gmt = ASN1Sequence.getInstance(GMT0010_EnvelopedData.getInstance(der).getEncoded());
                        // The recipient set is element 1 of the envelope, and only its first
                        // recipient is checked.
                        ASN1Sequence recipient = ASN1Sequence.getInstance(ASN1Set.getInstance(gmt.getObjectAt(1)).getObjectAt(0));
                        assertEquals(GMObjectIdentifiers.sm2encrypt, AlgorithmIdentifier.getInstance(recipient.getObjectAt(2)).getAlgorithm());
                        // Element 2 is the encrypted content info, whose first element is its
                        // content type.
                        assertEquals(SvsOidEnum.data, AlgorithmIdentifier.getInstance(ASN1Sequence.getInstance(gmt.getObjectAt(2)).getObjectAt(0)).getAlgorithm());
                    } else {
                        // The RSA path yields a standard CMS envelope that BC parses directly.
                        assertEquals(PKCSObjectIdentifiers.data, EnvelopedData.getInstance(der).getEncryptedContentInfo().getContentType());
                    }
                    assertArrayEquals(data, svs.SOF_decryptData(isSm2 ? "sm2Container" : "rsaContainer", envelope));
                    // Encrypting the same data twice must give different envelopes.
                    assertNotEquals(envelope, svs.SOF_encryptData(encCert, data));
                }
            }
            // An envelope opened with the other instance's container is refused as bad input, not
            // returned as wrong bytes.
            assertNull(svs.SOF_decryptData(isSm2 ? "rsaContainer" : "sm2Container", svs.SOF_encryptData(encCert, new byte[10])));
            assertEquals(errorCode.SOR_IndataErr, svs.SOF_getLastError());
            // Text that is not Base64 is bad input, while valid Base64 that is not a certificate
            // is an encoding error.
            assertNull(svs.SOF_encryptData("not a certificate!", new byte[10]));
            assertEquals(errorCode.SOR_IndataErr, svs.SOF_getLastError());
            assertNull(svs.SOF_encryptData("AAAA", new byte[10]));
            assertEquals(errorCode.SOR_CERTENCODEErr, svs.SOF_getLastError());
            // SM1 is accepted as a method, yet encryption with it fails. It runs last for each
            // instance, so the earlier steps still use the method left from the loop.
            svs.SOF_setEncryptMethod(SvsOidEnum.SGD_SM1_ECB);
            assertNull(svs.SOF_encryptData(encCert, new byte[10]));
            assertEquals(errorCode.SOR_ENCRYPTDATAErr, svs.SOF_getLastError());
        }
    }

    @Test
    public void encryptAndDecryptFile() throws Exception {
        // Each file sits in a fresh temporary directory, so the names cannot clash with earlier
        // runs.
        File dir = Files.createTempDirectory("svs-files").toFile();
        File plain = new File(dir, "plain");
        File envelope = new File(dir, "envelope");
        File opened = new File(dir, "opened");
        byte[] data = new byte[1000];
        new Random(1).nextBytes(data);
        Files.write(plain.toPath(), data);
        String encCert = sm2.SOF_getServerCertificateByUsage((short) 1);
        assertTrue(sm2.SOF_encryptFile(encCert, plain.getPath(), envelope.getPath()));
        assertTrue(sm2.SOF_decryptFile("sm2Container", envelope.getPath(), opened.getPath()));
        assertArrayEquals(data, Files.readAllBytes(opened.toPath()));
        // Decrypting again onto an existing output file fails with a write error instead of
        // overwriting it.
        assertFalse(sm2.SOF_decryptFile("sm2Container", envelope.getPath(), opened.getPath()));
        assertEquals(errorCode.SOR_WRITEFILEErr, sm2.SOF_getLastError());
        // A bare name with no parent directory lands in the working directory; the finally block
        // removes it whether or not the asserts pass.
        File bare = new File("svs-opened-" + System.nanoTime());
        try {
            assertTrue(sm2.SOF_decryptFile("sm2Container", envelope.getPath(), bare.getName()));
            assertArrayEquals(data, Files.readAllBytes(bare.toPath()));
        } finally {
            bare.delete();
        }
        // The same path rewritten with 5000 bytes is refused at reading, while 1000 bytes was
        // accepted, so file size is bounded somewhere between.
        Files.write(plain.toPath(), new byte[5000]);
        assertFalse(sm2.SOF_encryptFile(encCert, plain.getPath(), new File(dir, "other").getPath()));
        assertEquals(errorCode.SOR_READFILEErr, sm2.SOF_getLastError());
    }
}
