/*
 * Checks the time-stamp calls of both the sm2 and rsa instances, for an ASCII and a non-ASCII
 * text: the request must carry the digest of the data, the response must have status 0 and verify,
 * and info types 1 to 3 must give the expected values while type 4 gives null. Malformed input is
 * then checked for SOR_IndataErr.
 */
import static org.junit.Assert.*;

import com.ralvalor.svs.SvsSofInstance;

import common.SvsOidEnum;

import execption.errorCode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class TimeStampTest extends StubFixture {

    @Test
    public void requestResponseVerifyAndInfo() throws Exception {
        for (SvsSofInstance svs : new SvsSofInstance[] {sm2, rsa}) {
            for (String text : new String[] {"time stamp me", "第二个时间戳"}) {
                byte[] data = text.getBytes(StandardCharsets.UTF_8);
                String request = svs.SOF_createTimeStampRequest(data);
                // The digest algorithm follows the instance's sign method, so the request's
                // message imprint must equal a hash computed separately with the BC provider.
                byte[] hash = MessageDigest.getInstance(SvsOidEnum.digestName(svs.sof.getSignMethod()), "BC").digest(data);
                assertArrayEquals(hash, new TimeStampRequest(Base64.decode(request)).getMessageImprintDigest());
                String response = svs.SOF_createTimeStampResponse(request);
                TimeStampResponse tsResponse = new TimeStampResponse(Base64.decode(response));
                assertEquals(0, tsResponse.getStatus());
                assertTrue(svs.SOF_verifyTimeStamp(text, response));
                // Verification is repeated at verify level 0, and the level is then set to 1 for
                // the failing check and for later iterations.
                svs.sof.setVerifylevel(0);
                assertTrue(svs.SOF_verifyTimeStamp(text, response));
                svs.sof.setVerifylevel(1);
                assertFalse(svs.SOF_verifyTimeStamp(text + ".", response));
                assertEquals(errorCode.SOR_VERIFYSIGNDATAErr, svs.SOF_getLastError());
                assertNotNull(svs.SOF_getTimeStampInfo(response, (short) 1));
                SignerInformation signer = tsResponse.getTimeStampToken().toCMSSignedData().getSignerInfos().getSigners().iterator().next();
                assertEquals(Base64.toBase64String(signer.getSignature()), svs.SOF_getTimeStampInfo(response, (short) 2));
                assertEquals(cert("tsa"), svs.SOF_getTimeStampInfo(response, (short) 3));
                assertNull(svs.SOF_getTimeStampInfo(response, (short) 4));
                assertEquals(errorCode.SOR_IndataErr, svs.SOF_getLastError());
            }
        }
        // The error code is cleared before each malformed call, so the SOR_IndataErr asserted
        // after it can only come from that call.
        rsa.sof.setErrCode(0);
        assertNull(rsa.SOF_getTimeStampInfo("not base64!", (short) 1));
        assertEquals(errorCode.SOR_IndataErr, rsa.SOF_getLastError());
        rsa.sof.setErrCode(0);
        assertNull(rsa.SOF_getTimeStampInfo("AAAA", (short) 1));
        assertEquals(errorCode.SOR_IndataErr, rsa.SOF_getLastError());
        rsa.sof.setErrCode(0);
        assertNull(rsa.SOF_createTimeStampRequest(new byte[0]));
        assertEquals(errorCode.SOR_IndataErr, rsa.SOF_getLastError());
    }
}
