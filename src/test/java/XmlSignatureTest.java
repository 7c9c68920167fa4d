/*
 * Signs XML with both instances and checks that verification succeeds. Info types 1 to 6 must give
 * back the original XML, the Base64 digest of its UTF-8 bytes, a signature that a separate BC
 * verifier accepts with the instance's sign certificate, the server certificate, and the digest
 * and signature algorithm names; type 7 must be refused. A second test checks that changed
 * content, a changed signature and non-XML input fail with the expected error codes.
 */
import static org.junit.Assert.*;

import com.ralvalor.svs.SvsSofInstance;

import common.SvsOidEnum;

import execption.errorCode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class XmlSignatureTest extends StubFixture {

    @Test
    public void signVerifyAndReadXml() throws Exception {
        for (SvsSofInstance svs : new SvsSofInstance[] {sm2, rsa}) {
            long method = svs.sof.getSignMethod();
            // The second document has attributes in both quote styles, an entity, a self-closing
            // element and non-ASCII text, and info type 1 must still return the string unchanged.
            for (String xml : new String[] {"<name>abc</name>", "<order id=\"7\"><item qty='2'>书 &amp; pen</item><note/></order>"}) {
                String signed = svs.SOF_signDataXML(xml);
                assertTrue(svs.SOF_verifySignedDataXML(signed));
                assertEquals(xml, svs.SOF_getXMLSignatureInfo(signed, (short) 1));
                byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
                assertEquals(Base64.toBase64String(MessageDigest.getInstance(SvsOidEnum.digestName(method), "BC").digest(bytes)),
                        svs.SOF_getXMLSignatureInfo(signed, (short) 2));
                String signature = svs.SOF_getXMLSignatureInfo(signed, (short) 3);
                Signature verifier = Signature.getInstance(SvsOidEnum.signatureName(method), "BC");
                verifier.initVerify(svs.sof.getSignCert());
                verifier.update(bytes);
                assertTrue(verifier.verify(Base64.decode(signature)));
                assertEquals(svs.SOF_getServerCertificate(), svs.SOF_getXMLSignatureInfo(signed, (short) 4));
                assertEquals(SvsOidEnum.digestName(method), svs.SOF_getXMLSignatureInfo(signed, (short) 5));
                assertEquals(SvsOidEnum.signatureName(method), svs.SOF_getXMLSignatureInfo(signed, (short) 6));
                assertNull(svs.SOF_getXMLSignatureInfo(signed, (short) 7));
                assertEquals(errorCode.SOR_IndataErr, svs.SOF_getLastError());
            }
        }
    }

    @Test
    public void verificationFailsOnChangesAndOnWhatIsNotXml() {
        String signed = rsa.SOF_signDataXML("<name>abc</name>");
        assertFalse(rsa.SOF_verifySignedDataXML(signed.replace("abc", "abd")));
        assertEquals(errorCode.SOR_VERIFYSIGNDATAErr, rsa.SOF_getLastError());
        String signature = rsa.SOF_getXMLSignatureInfo(signed, (short) 3);
        // Replaces the Base64 character at index 20 with 'B' if it is 'A', and with 'A' otherwise,
        // so the signature changes but stays decodable.
        String changed = signature.substring(0, 20) + (signature.charAt(20) == 'A' ? 'B' : 'A') + signature.substring(21);
        assertFalse(rsa.SOF_verifySignedDataXML(signed.replace(signature, changed)));
        assertEquals(errorCode.SOR_VERIFYSIGNDATAErr, rsa.SOF_getLastError());
        // The error code is cleared so that the SOR_IndataErr asserted next comes from parsing
        // "not xml" and not from the earlier verification failure.
        rsa.sof.setErrCode(0);
        assertFalse(rsa.SOF_verifySignedDataXML("not xml"));
        assertEquals(errorCode.SOR_IndataErr, rsa.SOF_getLastError());
        assertNull(rsa.SOF_signDataXML("not xml"));
        assertEquals(errorCode.SOR_IndataErr, rsa.SOF_getLastError());
        rsa.sof.setErrCode(0);
        assertNull(rsa.SOF_getXMLSignatureInfo("<unclosed>", (short) 1));
        assertEquals(errorCode.SOR_IndataErr, rsa.SOF_getLastError());
    }
}
