/*
 * Holds the parts of one envelope from a single encryption call; every field is set once in the
 * constructor and only read afterwards through the getters.
 */
package com.ralvalor.svs.encryptdata;

import org.bouncycastle.asn1.ASN1OctetString;

/**
 * 数字信封的组成：对称加密方法、加密的对称密钥、数据密文、向量（ECB无向量，为null）
 */
public class EncryptDataDto {
    private final long encMethod;
    private final ASN1OctetString symKey;
    private final ASN1OctetString cipherText;
    private final ASN1OctetString iv;

    /**
     * Values are stored as given; null is accepted for any of them.
     */
    public EncryptDataDto(long encMethod, ASN1OctetString symKey, ASN1OctetString cipherText, ASN1OctetString iv) {
        this.encMethod = encMethod;
        this.symKey = symKey;
        this.cipherText = cipherText;
        this.iv = iv;
    }

    public long getEncMethod() {
        return encMethod;
    }

    public ASN1OctetString getCipherText() {
        return cipherText;
    }

    public ASN1OctetString getSymKey() {
        return symKey;
    }

    public ASN1OctetString getIv() {
        return iv;
    }
}
