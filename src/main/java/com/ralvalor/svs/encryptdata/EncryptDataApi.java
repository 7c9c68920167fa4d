/*
 * Builds digital envelopes on the server through SocketFactory.exchange, either in one call for
 * small data or as an Init, Update and Final series for larger data. encryptDataSingle returns the
 * envelope's parts as an EncryptDataDto, while encryptDataMulti joins the cipher text from each
 * step and packs a full envelope through Asn1Util. Both read the encryption method from the
 * session at call time. On failure both return null: SOR_ENCRYPTDATAErr is either given to
 * exchange or set in the catch block.
 */
package com.ralvalor.svs.encryptdata;

import common.ApiMethodId;
import common.SofInstance;

import execption.errorCode;

import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Sequence;

import protocol.request.DataUpdateReq;
import protocol.request.EncryptDataInitReq;
import protocol.request.EncryptDataReq;
import protocol.response.DataResp;
import protocol.response.EncryptDataResp;

import socket.SocketFactory;

import utils.Asn1Util;

/**
 * 数字信封加密：服务端生成对称密钥，加密数据，并用接收者证书的公钥加密对称密钥
 */
public class EncryptDataApi {
    /**
     * Largest piece sent in one step by parts.
     */
    public static final int PART = 4096;

    /**
     * 单次加密（不超过4096字节）
     * @return 信封的组成，失败返回null并设置错误码
     */
    public EncryptDataDto encryptDataSingle(SofInstance sof, X509Certificate x509Certificate, byte[] inData) {
        try {
            // The certificate is sent in DER form; a CertificateEncodingException from getEncoded
            // falls into the catch block like any other failure.
            ASN1Sequence body = SocketFactory.exchange(sof, ApiMethodId.ENCRYPT_DATA,
                    new EncryptDataReq(sof.getEncMethod(), x509Certificate.getEncoded(), inData), errorCode.SOR_ENCRYPTDATAErr);
            // A null body means the exchange failed; it was given SOR_ENCRYPTDATAErr, and no code
            // is set here.
            if (body == null) {
                return null;
            }
            EncryptDataResp resp = new EncryptDataResp(body);
            // The result carries the method next to the key, cipher text and IV, so an envelope
            // built from it can name the same algorithm.
            return new EncryptDataDto(sof.getEncMethod(), resp.getSymKey(), resp.getCipherText(), resp.getIv());
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_ENCRYPTDATAErr);
            return null;
        }
    }

    /**
     * 分段加密（超过4096字节）
     * @return 数字信封Base64，失败返回null并设置错误码
     */
    public String encryptDataMulti(SofInstance sof, X509Certificate x509Certificate, byte[] inData) {
        try {
            // Init carries only the method and the certificate; its response body is checked for
            // null and otherwise dropped.
            if (SocketFactory.exchange(sof, ApiMethodId.ENCRYPT_DATA_INIT, new EncryptDataInitReq(sof.getEncMethod(), x509Certificate.getEncoded()),
                    errorCode.SOR_ENCRYPTDATAErr) == null) {
                return null;
            }
            // Collects the cipher text returned by each Update step, in order; the Final piece is
            // appended after parts returns.
            ByteArrayOutputStream cipherText = new ByteArrayOutputStream();
            ASN1Sequence body = parts(sof, ApiMethodId.ENCRYPT_DATA_UPDATE, ApiMethodId.ENCRYPT_DATA_FINAL, inData, cipherText,
                    errorCode.SOR_ENCRYPTDATAErr);
            if (body == null) {
                return null;
            }
            EncryptDataResp resp = new EncryptDataResp(body);
            // The symmetric key and IV come only from the Final response, and its cipher text
            // closes the stream.
            cipherText.write(resp.getCipherText().getOctets());
            return Asn1Util.packEnvelopedData(x509Certificate, resp.getSymKey().getOctets(), cipherText.toByteArray(),
                    resp.getIv(), sof.getEncMethod());
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_ENCRYPTDATAErr);
            return null;
        }
    }

    /**
     * 分段发送（Init之后）：除最后一段外逐段Update，每段不超过4096字节，最后一段随Final发送
     * @param out 依次写入各Update响应的数据
     * @return Final的响应体，失败返回null
     */
    public static ASN1Sequence parts(SofInstance sof, ApiMethodId update, ApiMethodId fin, byte[] data,
                                     ByteArrayOutputStream out, long errCode) throws Exception {
        // For 10000 bytes, Updates send 0..4096 and 4096..8192, and the remaining 10000 - 8192 =
        // 1808 bytes go with Final. Because the test is strictly greater, exactly 8192 bytes give
        // one Update plus a full 4096-byte Final, and empty data sends no Update and an empty
        // Final.
        int off = 0;
        for (; data.length - off > PART; off += PART) {
            // The first failed Update ends the series with null; output already written stays in
            // out.
            ASN1Sequence body = SocketFactory.exchange(sof, update, new DataUpdateReq(Arrays.copyOfRange(data, off, off + PART)), errCode);
            if (body == null) {
                return null;
            }
            out.write(new DataResp(body).getData().getOctets());
        }
        // Final's body is returned unparsed; the caller reads it, as encryptDataMulti does with
        // EncryptDataResp.
        return SocketFactory.exchange(sof, fin, new DataUpdateReq(Arrays.copyOfRange(data, off, data.length)), errCode);
    }
}
