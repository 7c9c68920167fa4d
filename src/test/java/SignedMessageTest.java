/*
 * Tests signed messages for both instances. Attached messages are signed, verified, parsed as CMS
 * and picked apart by info type, then altered at the content or the signature. Detached messages
 * must verify only with their data. A hand-built GM/T 0010 message checks that info extraction
 * reads that format too.
 */
import static org.junit.Assert.*;

import com.ralvalor.svs.SvsSofInstance;

import common.SvsOidEnum;

import encapsulation.GMT0010_ContentInfo;
import encapsulation.GMT0010_SignedData;

import execption.errorCode;

import java.nio.charset.StandardCharsets;
import java.security.Signature;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import utils.Asn1Util;

public class SignedMessageTest extends StubFixture {

    /**
     * Finds the first place in the decoded message where the given bytes appear and flips the low
     * bit of their last byte; the bytes are expected to be present, as the content and the
     * signature are.
     */
    private static String flip(String message, byte[] part) {
        byte[] der = Base64.decode(message);
        for (int i = 0; ; i++) {
            if (Arrays.areEqual(Arrays.copyOfRange(der, i, i + part.length), part)) {
                der[i + part.length - 1] ^= 1;
                return Base64.toBase64String(der);
            }
        }
    }

    @Test
    public void signAndVerifyAttachedMessage() throws Exception {
        for (SvsSofInstance svs : new SvsSofInstance[] {sm2, rsa}) {
            // One ASCII text and one with multi-byte UTF-8 characters.
            for (String text : new String[] {"first message", "第二条消息 with more text"}) {
                byte[] data = text.getBytes(StandardCharsets.UTF_8);
                String message = svs.SOF_SignMessage(data);
                assertTrue(svs.SOF_verifySignedMessage(message));
                // Type 1 returns the content bytes, 2 the signer certificate's DER, 3 the raw
                // signature.
                assertArrayEquals(data, svs.SOF_getInfoFromSignedMessage(message, (short) 1));
                assertArrayEquals(svs.sof.getSignCert().getEncoded(), svs.SOF_getInfoFromSignedMessage(message, (short) 2));
                byte[] signature = svs.SOF_getInfoFromSignedMessage(message, (short) 3);
                // The raw signature verifies over the data itself with plain BC, so the signer
                // info signs the content directly.
                Signature verifier = Signature.getInstance(SvsOidEnum.signatureName(svs.sof.getSignMethod()), "BC");
                verifier.initVerify(svs.sof.getSignCert());
                verifier.update(data);
                assertTrue(verifier.verify(signature));
                // Both instances produce a message BC parses as CMS, with PKCS#7 data as the
                // content type.
                CMSSignedData cms = new CMSSignedData(Base64.decode(message));
                assertEquals(PKCSObjectIdentifiers.data.getId(), cms.getSignedContentTypeOID());
                SignerInformation signer = cms.getSignerInfos().iterator().next();
                // Only the RSA signer info is checked with BC's CMS verifier; for SM2 just the
                // signature algorithm OID is compared.
                if (svs == rsa) {
                    assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(svs.sof.getSignCert())));
                } else {
                    assertEquals(GMObjectIdentifiers.sm2sign.getId(), signer.getEncryptionAlgOID());
                }
                // Changing one bit in the content or in the signature must make verification fail.
                assertFalse(svs.SOF_verifySignedMessage(flip(message, data)));
                assertFalse(svs.SOF_verifySignedMessage(flip(message, signature)));
                // Type 4 is outside the info types.
                assertNull(svs.SOF_getInfoFromSignedMessage(message, (short) 4));
                assertEquals(errorCode.SOR_IndataErr, svs.SOF_getLastError());
            }
        }
        // 5000 bytes is too long for an attached message.
        assertNull(rsa.SOF_SignMessage(new byte[5000]));
        assertEquals(errorCode.SOR_IndataLenErr, rsa.SOF_getLastError());
        // Setting an RSA method on the SM2 instance passes, but signing with it is then refused
        // with an algorithm-type error.
        sm2.SOF_setSignMethod(SvsOidEnum.SHA256_RSA);
        assertNull(sm2.SOF_SignMessage(new byte[10]));
        assertEquals(errorCode.SOR_AlgoTypeErr, sm2.SOF_getLastError());
    }

    @Test
    public void signAndVerifyDetachedMessage() throws Exception {
        for (SvsSofInstance svs : new SvsSofInstance[] {sm2, rsa}) {
            byte[] data = "detached data".getBytes(StandardCharsets.UTF_8);
            String message = svs.SOF_signMessageDetach(data);
            // The detached message must verify only with the data it was made from.
            assertTrue(svs.SOF_verifySignedMessageDetach(data, message));
            assertFalse(svs.SOF_verifySignedMessageDetach("other data".getBytes(StandardCharsets.UTF_8), message));
            // The encapsulated content is null, so the data is not carried in the message.
            assertNull(SignedData.getInstance(ContentInfo.getInstance(Base64.decode(message)).getContent()).getEncapContentInfo().getContent());
        }
    }

    @Test
    public void infoFromGmt0010Message() throws Exception {
        // Builds a GM/T 0010 signed message by hand from digest algorithms, a content info, a
        // certificate set, no CRLs and one signer info.
        byte[] data = "GM/T 0010 data".getBytes(StandardCharsets.UTF_8);
        // These four bytes are not a real signature; extraction returns them without checking.
        byte[] signature = {1, 2, 3, 4};
        AlgorithmIdentifier sm3 = new AlgorithmIdentifier(GMObjectIdentifiers.sm3);
        // The signer is named by the stub CA's name and serial 10.
        IssuerAndSerialNumber signer = new IssuerAndSerialNumber(new X500Name("CN=SVS Stub CA"), java.math.BigInteger.TEN);
        byte[] cert = sm2.sof.getSignCert().getEncoded();
        GMT0010_SignedData message = new GMT0010_SignedData(new DERSet(sm3),
                new GMT0010_ContentInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.data), new DEROctetString(data)), new DERSet(Certificate.getInstance(cert)), null,
                new DERSet(Asn1Util.generateSignerInfo(SvsOidEnum.SM3_SM2, sm3, new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign), signer, signature)));
        String base64 = Base64.toBase64String(message.getEncoded());
        // All three info types must read the GM/T 0010 layout as they read CMS.
        assertArrayEquals(data, sm2.SOF_getInfoFromSignedMessage(base64, (short) 1));
        assertArrayEquals(cert, sm2.SOF_getInfoFromSignedMessage(base64, (short) 2));
        assertArrayEquals(signature, sm2.SOF_getInfoFromSignedMessage(base64, (short) 3));
    }
}
