/*
 * Tests pieces that need no server: TLV unpacking of hex responses, the rules for setting sign and
 * encrypt methods, and the branches of server-certificate lookup on an unconnected instance.
 */
import static org.junit.Assert.*;

import com.ralvalor.svs.SvsSofInstance;

import common.ConvertPublicKeyFrombyte;
import common.SvsOidEnum;

import execption.SOR_ParameterNotSupportException;
import execption.errorCode;

import java.util.List;

import org.junit.Test;

import socket.TLV;
import socket.TLVTools;

import stub.SvsServerStub;

public class FoundationTest {

    @Test
    public void unpackReturnsOnlyCompleteTlvs() {
        // The first element is tag 04, length 03, value 010203. The second is tag 05 with length
        // 0, so an empty value still counts.
        List<TLV> tlvs = TLVTools.unpack("0403010203" + "0500");
        assertEquals(2, tlvs.size());
        assertArrayEquals(new byte[] {1, 2, 3}, tlvs.get(0).getValue());
        // a response split in two: the first part holds no complete element
        assertTrue(TLVTools.unpack("30820105" + "0403").isEmpty());
        // Here even the two length bytes are missing.
        assertTrue(TLVTools.unpack("3082").isEmpty());
        // The same long form with all 261 value bytes present unpacks to one element.
        StringBuilder longForm = new StringBuilder("04820105");
        for (int i = 0; i < 0x105; i++) {
            longForm.append("ab");
        }
        tlvs = TLVTools.unpack(longForm.toString());
        assertEquals(1, tlvs.size());
        assertEquals(0x105, tlvs.get(0).getValue().length);
    }

    @Test
    public void signAndEncryptMethodRules() throws Exception {
        SvsSofInstance svs = new SvsSofInstance();
        // Before any set, the sign method reads 0 and records an algorithm-type error.
        assertEquals(0, svs.SOF_getSignMethod());
        assertEquals(errorCode.SOR_AlgoTypeErr, svs.SOF_getLastError());
        for (long m : new long[] {SvsOidEnum.SM3_RSA, SvsOidEnum.SHA1_RSA, SvsOidEnum.SHA256_RSA, SvsOidEnum.SM3_SM2}) {
            svs.SOF_setSignMethod(m);
            assertEquals(m, svs.SOF_getSignMethod());
        }
        for (long m : new long[] {SvsOidEnum.SGD_SM1_ECB, SvsOidEnum.SGD_SM4_ECB, SvsOidEnum.SGD_AES_ECB}) {
            svs.SOF_setEncryptMethod(m);
            assertEquals(m, svs.SOF_getEncryptMethod());
        }
        // The error code is cleared so the next check shows that the refused set wrote it.
        svs.sof.setErrCode(0);
        try {
            // An encryption method is refused as a sign method by exception, and the sign method
            // keeps its last value, SM3_SM2.
            svs.SOF_setSignMethod(SvsOidEnum.SGD_SM4_ECB);
            fail();
        } catch (SOR_ParameterNotSupportException e) {
            assertEquals(errorCode.SOR_AlgoTypeErr, svs.SOF_getLastError());
        }
        assertEquals(SvsOidEnum.SM3_SM2, svs.SOF_getSignMethod());
        try {
            // The reverse mix-up is refused the same way, keeping AES.
            svs.SOF_setEncryptMethod(SvsOidEnum.SM3_SM2);
            fail();
        } catch (SOR_ParameterNotSupportException e) {
            assertEquals(SvsOidEnum.SGD_AES_ECB, svs.SOF_getEncryptMethod());
        }
    }

    @Test
    public void serverCertificateBranches() throws Exception {
        SvsSofInstance svs = new SvsSofInstance();
        // Without an app name, lookup fails before any certificate is looked at.
        assertNull(svs.SOF_getServerCertificate());
        assertEquals(errorCode.SOR_APPNOTFOUND, svs.SOF_getLastError());
        svs.sof.setAppName("app");
        assertNull(svs.SOF_getServerCertificateByUsage((short) 1));
        assertEquals(errorCode.SOR_CertNotFountErr, svs.SOF_getLastError());
        // One self-signed certificate serves as both the signing and the encryption certificate,
        // so usages 1 and 2 return the same Base64.
        byte[] der = StubFixture.elsewhere(SvsServerStub.rsaKeys()).getEncoded();
        svs.sof.setSignCert(ConvertPublicKeyFrombyte.readCertificateFromCerByte(der));
        svs.sof.setEncCert(svs.sof.getSignCert());
        String base64 = org.bouncycastle.util.encoders.Base64.toBase64String(der);
        assertEquals(base64, svs.SOF_getServerCertificate());
        assertEquals(base64, svs.SOF_getServerCertificateByUsage((short) 1));
        assertEquals(base64, svs.SOF_getServerCertificateByUsage((short) 2));
        // Usage 3 is outside the accepted usages.
        assertNull(svs.SOF_getServerCertificateByUsage((short) 3));
        assertEquals(errorCode.SOR_IndataErr, svs.SOF_getLastError());
        // Unparseable bytes give null rather than an exception.
        assertNull(ConvertPublicKeyFrombyte.readCertificateFromCerByte(new byte[] {1, 2}));
    }
}
