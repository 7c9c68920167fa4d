/*
 * Gets time-stamp responses from the server and checks them locally with Bouncy Castle.
 * createTimeStampResponse passes a Base64 request through SocketFactory.exchange. verifyTimeStamp
 * needs no server: it decodes a response, checks the token's signature against the certificate
 * carried in the token, and compares the message imprint with a digest of the given text. Failures
 * are reported on the session error code, SOR_IndataErr for the request and SOR_VERIFYSIGNDATAErr
 * for verification.
 */
package com.ralvalor.svs.timestamp;

import common.ApiMethodId;
import common.SofInstance;
import common.SvsOidEnum;

import execption.errorCode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

import protocol.request.CreateTimeStampRespReq;
import protocol.response.CreateTimeStampRespResp;

import socket.SocketFactory;

import utils.Base64Utils;

/**
 * 时间戳：服务端签发，本地验证
 */
public class TimeStampApi {
    /**
     * 向服务端申请时间戳
     * @param timeStampRequest 时间戳请求的Base64
     * @return 响应，失败返回null并设置错误码
     */
    public CreateTimeStampRespResp createTimeStampResponse(SofInstance sof, String timeStampRequest) {
        try {
            ASN1Sequence body = SocketFactory.exchange(sof, ApiMethodId.CREATE_TIME_STAMP_RESP,
                    new CreateTimeStampRespReq(timeStampRequest), errorCode.SOR_IndataErr);
            // A null body means the exchange failed and was given SOR_IndataErr; otherwise the
            // body is wrapped unchanged.
            return body == null ? null : new CreateTimeStampRespResp(body);
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
    }

    /**
     * 验证时间戳：令牌的签名用其中的时间戳服务器证书验证，消息印记与数据的摘要相同
     * @param tsResponse 时间戳响应Base64文本的字节
     */
    public boolean verifyTimeStamp(SofInstance sof, String inData, ASN1OctetString tsResponse) {
        boolean verified;
        try {
            // The octets are Base64 text, so they are decoded before parsing; a missing token
            // gives null here, and the next line then fails into the catch.
            TimeStampToken token = new TimeStampResponse(Base64Utils.decode(tsResponse.getOctets())).getTimeStampToken();
            // The signing certificate is found among the token's certificates by the token's
            // signer ID; with no match, next() throws NoSuchElementException.
            X509CertificateHolder tsaCert = (X509CertificateHolder) token.getCertificates().getMatches(token.getSID()).iterator().next();
            // setProvider("BC") looks the provider up by name, so Bouncy Castle must be registered
            // in java.security.Security.
            token.validate(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(tsaCert));
            // The digest follows the session's sign method, not the token's own imprint algorithm,
            // so the two must match; for SM3_SM2 the text's UTF-8 bytes are hashed with SM3. An
            // unset method of 0 makes digestName throw, which ends as false.
            byte[] hash = MessageDigest.getInstance(SvsOidEnum.digestName(sof.getSignMethod()), "BC").digest(inData.getBytes(StandardCharsets.UTF_8));
            verified = Arrays.equals(hash, token.getTimeStampInfo().getMessageImprintDigest());
        } catch (Exception e) {
            // not a granted response, no TSA certificate, or a signature that does not verify
            verified = false;
        }
        if (!verified) {
            sof.setErrCode(errorCode.SOR_VERIFYSIGNDATAErr);
        }
        return verified;
    }
}
