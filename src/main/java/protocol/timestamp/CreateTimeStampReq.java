/*
 * Builds an RFC 3161 time-stamp request locally. The digest name follows the sign method, the data
 * is hashed with the BC provider, and a random 64-bit nonce is added. The DER request is returned
 * as Base64 and can then be wrapped in CreateTimeStampRespReq.
 */
package protocol.timestamp;

import common.SvsOidEnum;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.tsp.TimeStampRequestGenerator;

import utils.Base64Utils;

public class CreateTimeStampReq {
    /**
     * 创建RFC 3161时间戳请求：消息印记为数据在签名方法摘要算法下的摘要，带随机数
     * @param certReq 是否要求响应携带时间戳服务器证书
     * @return 请求的Base64，失败返回null
     */
    public String createTimeStampReq(byte[] inData, long signMethod, boolean certReq) {
        try {
            String digestName = SvsOidEnum.digestName(signMethod);
            TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
            generator.setCertReq(certReq);
            return Base64Utils.encode(generator.generate(new DefaultDigestAlgorithmIdentifierFinder().find(digestName).getAlgorithm(),
                    MessageDigest.getInstance(digestName, "BC").digest(inData), new BigInteger(64, new SecureRandom())).getEncoded());
        } catch (Exception e) {
            // Any failure, such as an unknown digest name or an unavailable provider, is reported
            // only as null.
            return null;
        }
    }
}
