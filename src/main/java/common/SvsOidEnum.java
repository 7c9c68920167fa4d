/*
 * Holds the numeric method codes and the GM/T 0010 object identifiers the client uses, and maps a
 * sign method to its Java digest and signature algorithm names.
 */
package common;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * 算法标识与对象标识
 */
public class SvsOidEnum {
    /** 签名方法 */
    public static final long SM3_RSA = 0x00010001;
    public static final long SHA1_RSA = 0x00010002;
    public static final long SHA256_RSA = 0x00010004;
    public static final long SM3_SM2 = 0x00020201;
    /** 非对称算法 */
    public static final long SGD_RSA = 0x00010000;
    public static final long SGD_SM2 = 0x00020100;
    /** 对称加密方法 */
    public static final long SGD_SM1_ECB = 0x00000101;
    public static final long SGD_SM4_ECB = 0x00000401;
    public static final long SGD_AES_ECB = 0x00001001;
    /** GM/T 0010 数据类型 */
    public static final ASN1ObjectIdentifier data = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
    public static final ASN1ObjectIdentifier signedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2");
    public static final ASN1ObjectIdentifier envelopedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.3");

    /**
     * 签名方法的摘要算法名
     * @throws IllegalArgumentException 不支持的签名方法
     */
    public static String digestName(long signMethod) {
        // SM3_RSA uses SM3 just as SM3_SM2 does; the asymmetric and symmetric codes are not
        // accepted here and throw.
        if (signMethod == SM3_SM2 || signMethod == SM3_RSA) {
            return "SM3";
        } else if (signMethod == SHA1_RSA) {
            return "SHA-1";
        } else if (signMethod == SHA256_RSA) {
            return "SHA-256";
        }
        throw new IllegalArgumentException("signMethod not supported: " + signMethod);
    }

    /**
     * 签名方法的签名算法名，如 SM3withSM2、SHA256withRSA
     */
    public static String signatureName(long signMethod) {
        // Built from the digest name without its hyphen plus the key type: SHA256_RSA gives
        // SHA-256, then SHA256withRSA, and SM3_RSA gives SM3withRSA. Only SM3_SM2 gets withSM2,
        // and an unknown method throws from digestName.
        return digestName(signMethod).replace("-", "") + (signMethod == SM3_SM2 ? "withSM2" : "withRSA");
    }
}
