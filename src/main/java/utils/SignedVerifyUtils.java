/*
 * Signs and verifies data through the server. This is done either in one request or as Init,
 * Update and Final steps that must run in that order on the same session, and the class also
 * builds PKCS#7 signed messages around server signatures. Most requests go through exchange. It
 * wraps the body in an SvsRequest, reads the body from the reply, and turns a non-zero respValue
 * into null with an error code on sof. The multi-part methods cut data into 4096-byte chunks and
 * keep the digest returned by the latest Update in a 32-byte buffer.
 */
package utils;

import common.ApiMethodId;
import common.SofInstance;
import common.SvsOidEnum;

import execption.errorCode;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;

import protocol.SvsRequest;
import protocol.request.DataUpdateReq;
import protocol.request.SignDataInitReq;
import protocol.request.SignDataReq;
import protocol.request.VerifySignedDataInitReq;
import protocol.request.VerifySignedDataReq;
import protocol.request.VerifySignedMessageReq;
import protocol.response.DataResp;
import protocol.response.VerifySignedMessageResp;

import socket.SocketFactory;

/**
 * 签名验签：单次请求（不超过4096字节）与分段（Init / Update / Final，同一连接）
 */
public class SignedVerifyUtils {
    /**
     * Chunk size for the multi-part loops. For example, 10000 bytes are sent as 4096, 4096 and
     * 1808.
     */
    private static final int PART = 4096;

    /**
     * 发送请求，读取响应体
     * @param errCode 服务端拒绝时设置的错误码
     * @return 成功的响应；通信失败或服务端拒绝返回null，错误码已设置
     */
    private DataResp exchange(SofInstance sof, ApiMethodId method, ASN1Encodable body, long errCode) throws Exception {
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, method.name(), new SvsRequest(method.value(), body).getEncoded());
        if (sequence == null) {
            return null;
        }
        // The body is read at index 2, the same position the body has in SvsRequest.
        DataResp resp = new DataResp(sequence.getObjectAt(2));
        // Only zero counts as success, and intValue keeps only the low 32 bits of the value.
        if (resp.getRespValue().getValue().intValue() != 0) {
            sof.setErrCode(errCode);
            return null;
        }
        return resp;
    }

    /**
     * 单次签名
     * @return 签名值，失败返回null
     */
    public byte[] signedData(SofInstance sof, byte[] inData) throws Exception {
        DataResp resp = exchange(sof, ApiMethodId.SIGN_DATA,
                new SignDataReq(sof.getAppName(), sof.getKeyValue(), sof.getSignMethod(), inData), errorCode.SOR_SIGNDATAErr);
        return resp == null ? null : resp.getData().getOctets();
    }

    /**
     * 分段签名，每段不超过4096字节
     */
    public byte[] signedDataMulti(SofInstance sof, byte[] inData) throws Exception {
        // Only 32 bytes are kept: a longer digest is cut short, and a shorter one leaves the
        // remaining bytes untouched.
        byte[] hash = new byte[32];
        // inData is passed along but not sent by Init.
        if (signedDataInit(sof, inData) != errorCode.SOR_OK) {
            return null;
        }
        // For empty input no Update is sent, and Final receives the untouched buffer.
        for (int off = 0; off < inData.length; off += PART) {
            int len = Math.min(PART, inData.length - off);
            // Each chunk is a fresh copy of exactly len bytes.
            if (signedDataUpdate(sof, Arrays.copyOfRange(inData, off, off + len), len, hash) != errorCode.SOR_OK) {
                return null;
            }
        }
        // Final sends the digest from the last Update, not the data.
        return signedDataFinal(sof, hash);
    }

    /**
     * 单次验签，inData按UTF-8取字节
     */
    public boolean verifySignedData(SofInstance sof, String base64EncodeCert, String inData, String signature) throws Exception {
        // The certificate and signature are Base64-decoded, and inData is sent as UTF-8 bytes. The
        // result is true only when the server returns zero.
        return null != exchange(sof, ApiMethodId.VERIFY_SIGNED_DATA, new VerifySignedDataReq(sof.getSignMethod(),
                Base64Utils.decode(base64EncodeCert), sof.getVerifylevel(), inData.getBytes(StandardCharsets.UTF_8),
                Base64Utils.decode(signature)), errorCode.SOR_VERIFYSIGNDATAErr);
    }

    /**
     * 分段验签，每段不超过4096字节
     */
    public boolean verifySignedDataMulti(SofInstance sof, String base64EncodeCert, String inData, String signature) throws Exception {
        // Chunks are cut on the UTF-8 bytes, so a multi-byte character may span two chunks.
        byte[] data = inData.getBytes(StandardCharsets.UTF_8);
        byte[] hash = new byte[32];
        if (verifySignedDataInit(sof, base64EncodeCert) != errorCode.SOR_OK) {
            return false;
        }
        for (int off = 0; off < data.length; off += PART) {
            int len = Math.min(PART, data.length - off);
            if (verifySignedDataUpdate(sof, Arrays.copyOfRange(data, off, off + len), len, hash) != errorCode.SOR_OK) {
                return false;
            }
        }
        // The hash buffer is filled by the Updates but not sent, because Final sends only the
        // signature.
        return verifySignedDataFinal(sof, base64EncodeCert, null, signature);
    }

    /**
     * 分段签名开始：服务端建立本连接的签名上下文，inData不参与摘要
     */
    public long signedDataInit(SofInstance sof, byte[] inData) throws Exception {
        DataResp resp = exchange(sof, ApiMethodId.SIGN_DATA_INIT,
                new SignDataInitReq(sof.getAppName(), sof.getKeyValue(), sof.getSignMethod()), errorCode.SOR_SIGNDATAErr);
        // On failure this returns whatever code is stored on sof.
        return resp == null ? sof.getErrCode() : errorCode.SOR_OK;
    }

    /**
     * 分段签名：传入inData的前len字节，hash得到已传数据的摘要
     */
    public long signedDataUpdate(SofInstance sof, byte[] inData, int len, byte[] hash) throws Exception {
        return update(sof, ApiMethodId.SIGN_DATA_UPDATE, inData, len, hash, errorCode.SOR_SIGNDATAErr);
    }

    private long update(SofInstance sof, ApiMethodId method, byte[] inData, int len, byte[] hash, long errCode) throws Exception {
        // copyOf truncates to len, or zero-pads when len exceeds inData.length. A negative len
        // throws.
        DataResp resp = exchange(sof, method, new DataUpdateReq(Arrays.copyOf(inData, len)), errCode);
        if (resp == null) {
            return sof.getErrCode();
        }
        // A success reply without data makes getData null, and this line then throws
        // NullPointerException to the caller.
        byte[] digest = resp.getData().getOctets();
        // Copies min(digest length, 32) bytes; for example, a 20-byte digest fills only the first
        // 20 bytes of hash.
        System.arraycopy(digest, 0, hash, 0, Math.min(digest.length, hash.length));
        return errorCode.SOR_OK;
    }

    /**
     * 分段签名结束
     * @param hash 最后一次Update得到的摘要
     * @return 签名值，失败返回null
     */
    public byte[] signedDataFinal(SofInstance sof, byte[] hash) throws Exception {
        // The digest travels as the data field of a DataUpdateReq.
        DataResp resp = exchange(sof, ApiMethodId.SIGN_DATA_FINAL, new DataUpdateReq(hash), errorCode.SOR_SIGNDATAErr);
        return resp == null ? null : resp.getData().getOctets();
    }

    /**
     * 分段验签开始：服务端按验证级别检查证书，建立本连接的验签上下文
     */
    public long verifySignedDataInit(SofInstance sof, String base64EncodeCert) throws Exception {
        // Init sends the method, the decoded certificate and the verify level, with no data.
        DataResp resp = exchange(sof, ApiMethodId.VERIFY_SIGNED_DATA_INIT, new VerifySignedDataInitReq(sof.getSignMethod(),
                Base64Utils.decode(base64EncodeCert), sof.getVerifylevel()), errorCode.SOR_VERIFYSIGNDATAErr);
        return resp == null ? sof.getErrCode() : errorCode.SOR_OK;
    }

    public long verifySignedDataUpdate(SofInstance sof, byte[] inData, int len, byte[] hash) throws Exception {
        // Same Update path as signing, but with the verification method id and error code.
        return update(sof, ApiMethodId.VERIFY_SIGNED_DATA_UPDATE, inData, len, hash, errorCode.SOR_VERIFYSIGNDATAErr);
    }

    /**
     * 分段验签结束
     * @param lastBuffer 调用者最后读取的缓冲区，已在Update中传过，不再发送
     */
    public boolean verifySignedDataFinal(SofInstance sof, String base64EncodeCert, String lastBuffer, String signature) throws Exception {
        // Only the decoded signature is sent, and success means a zero respValue.
        return null != exchange(sof, ApiMethodId.VERIFY_SIGNED_DATA_FINAL, new DataUpdateReq(Base64Utils.decode(signature)),
                errorCode.SOR_VERIFYSIGNDATAErr);
    }

    /**
     * PKCS#7签名消息（含原文）
     * @return 消息的Base64，失败返回null
     */
    public String signMessage(SofInstance sof, byte[] inData) {
        try {
            // A null from packMessage passes through without a new error code being set here.
            byte[] message = packMessage(sof, inData, true);
            return message == null ? null : Base64Utils.encode(message);
        } catch (Exception e) {
            // Any exception, including certificate encoding failures, is reported as
            // SOR_PKCS7ENCODEErr.
            sof.setErrCode(errorCode.SOR_PKCS7ENCODEErr);
            return null;
        }
    }

    /**
     * PKCS#7签名消息（不含原文）
     */
    public byte[] signedMessageDetach(SofInstance sof, byte[] inData) throws Exception {
        // Unlike signMessage, this lets exceptions reach the caller.
        return packMessage(sof, inData, false);
    }

    /**
     * 服务端签名，按签名证书打包SignedData，外包ContentInfo
     * @param attached 是否携带原文
     */
    private byte[] packMessage(SofInstance sof, byte[] inData, boolean attached) throws Exception {
        // The signature comes from a single-shot signing request over the whole of inData.
        byte[] signature = signedData(sof, inData);
        if (signature == null) {
            return null;
        }
        X509Certificate signCert = sof.getSignCert();
        // The issuer name is taken from the DER of the certificate's issuer principal, so it
        // matches the certificate bytes.
        IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(
                X500Name.getInstance(signCert.getIssuerX500Principal().getEncoded()), signCert.getSerialNumber());
        SignedData signedData = Asn1Util.generateSignedData(sof.getSignMethod(), inData, issuerAndSerialNumber, signature, signCert.getEncoded());
        if (!attached) {
            // The detached form keeps the content type but drops the content, and it reuses every
            // other SignedData field.
            signedData = new SignedData(signedData.getDigestAlgorithms(), new ContentInfo(signedData.getEncapContentInfo().getContentType(), null),
                    signedData.getCertificates(), signedData.getCRLs(), signedData.getSignerInfos());
        }
        // For SM3_SM2 the outer ContentInfo uses the GM signedData OID; every other method uses
        // the PKCS#7 OID.
        ASN1ObjectIdentifier type = sof.getSignMethod() == SvsOidEnum.SM3_SM2 ? SvsOidEnum.signedData : PKCSObjectIdentifiers.signedData;
        return new ContentInfo(type, signedData).getEncoded(ASN1Encoding.DER);
    }

    /**
     * 验证不含原文的签名消息
     */
    public boolean verifySignedMessageDetach(SofInstance sof, byte[] inData, byte[] signedMessage) throws Exception {
        // With these flags the server checks the signer's certificate chain but not the CRL, and
        // the data is treated as neither a hash nor carried in the message.
        VerifySignedMessageReq req = new VerifySignedMessageReq(inData.length, inData, signedMessage, false, false, true, false, false);
        ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "verifySignedMessageDetach",
                new SvsRequest(ApiMethodId.VERIFY_SIGNED_MESSAGE.value(), req).getEncoded());
        if (sequence == null) {
            return false;
        }
        // A non-zero respValue becomes SOR_VERIFYSIGNDATAErr; a null reply returns false without
        // setting a code here.
        if (new VerifySignedMessageResp(sequence.getObjectAt(2)).getRespValue().getValue().intValue() != 0) {
            sof.setErrCode(errorCode.SOR_VERIFYSIGNDATAErr);
            return false;
        }
        return true;
    }
}
