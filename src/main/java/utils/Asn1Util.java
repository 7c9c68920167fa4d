package utils;

import common.SvsOidEnum;

import encapsulation.GMT0010_EncryptedContentInfo;
import encapsulation.GMT0010_EnvelopedData;
import encapsulation.GMT0010_RecipientInfo;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;

public class Asn1Util {
    /**
     * 打包算法原子项signerinfo
     * @param alg
     * @param digestAlgorithm
     * @param digestEncryptionAlgorithm
     * @param issuerAndSerialNumber
     * @param encryptedDigest
     * @return
     * @throws Exception
     */
    public static SignerInfo generateSignerInfo(
            long alg, AlgorithmIdentifier digestAlgorithm, AlgorithmIdentifier digestEncryptionAlgorithm,
            IssuerAndSerialNumber issuerAndSerialNumber, byte[] encryptedDigest) throws Exception{
        // No authenticated or unauthenticated attributes are used, so both slots receive the same
        // null set.
        SignerIdentifier signerIdentifier = new SignerIdentifier(issuerAndSerialNumber);
        ASN1Set authenticatedAttributes = null;
        return new SignerInfo(signerIdentifier, digestAlgorithm,
                authenticatedAttributes, digestEncryptionAlgorithm, new DEROctetString(encryptedDigest), authenticatedAttributes);
    }
    /**
     * cms打包Signddata
     * @param alg
     * @param indata
     * @param issuerAndSerialNumber
     * @param encryptedDigest
     * @param signCert
     * @return
     * @throws Exception
     */

    public static SignedData generateSignedData(
            long alg, byte[] indata, IssuerAndSerialNumber issuerAndSerialNumber, byte[] encryptedDigest, byte[] signCert) throws Exception{
        AlgorithmIdentifier digestAlgorithm = null;
        AlgorithmIdentifier digestEncryptionAlgorithm = null;
        // For SM3_SM2 the second identifier is the SM2 signature OID, and for the RSA cases the
        // PKCS rsaEncryption OID. Any other alg leaves both identifiers null.
        if (alg == SvsOidEnum.SM3_SM2){
            digestAlgorithm = new AlgorithmIdentifier(GMObjectIdentifiers.sm3);
            digestEncryptionAlgorithm = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign);
        }else if(alg == SvsOidEnum.SM3_RSA){
            digestAlgorithm = new AlgorithmIdentifier(GMObjectIdentifiers.sm3);
            digestEncryptionAlgorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
        }else if(alg == SvsOidEnum.SHA1_RSA){
            digestAlgorithm = new AlgorithmIdentifier(X509ObjectIdentifiers.id_SHA1);
            digestEncryptionAlgorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
        }else if (alg == SvsOidEnum.SHA256_RSA){
            digestAlgorithm = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256);
            digestEncryptionAlgorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
        }
        //封装被签名数据
        ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
        digestAlgs.add(digestAlgorithm);
        // The data is carried attached as an octet string, with PKCS data as its content
        // type.
        ContentInfo contentInfo = new ContentInfo(PKCSObjectIdentifiers.data,new DEROctetString(indata));


        //签名证书
        ASN1EncodableVector signCerts = new ASN1EncodableVector();
        // The certificate goes in as a parsed certificate. The CRL set below is always empty.
        signCerts.add( Certificate.getInstance(signCert));
        //封装签名原子项
        SignerInfo signerInfo = generateSignerInfo(alg,digestAlgorithm,digestEncryptionAlgorithm,issuerAndSerialNumber,encryptedDigest);
        ASN1EncodableVector signerInfos = new ASN1EncodableVector();
        signerInfos.add(signerInfo);
        return new SignedData(new DERSet(digestAlgs),contentInfo,
                new DERSet(signCerts),new DERSet(),new DERSet(signerInfos));
    }
    /**
     * cms标准加密信息项
     * @param symmAlg 加密方法
     * @param encryptedContent 数据密文
     * @param iv 向量
     * @return
     * @throws Exception
     */
    public static EncryptedContentInfo generateEncryptedContentInfo(long symmAlg, byte[] encryptedContent, ASN1OctetString iv) throws Exception{

        AlgorithmIdentifier contentEncryptionAlgorithm = null;
        ASN1ObjectIdentifier contentType = PKCSObjectIdentifiers.data;
        // symmAlg is appended as one more arc. For example, symmAlg 102 yields
        // 1.2.156.10197.1.102.
        {
            // The iv becomes the algorithm parameters. The content type is always PKCS
            // data.
            contentEncryptionAlgorithm = new AlgorithmIdentifier(GMObjectIdentifiers.sm_scheme.branch(String.valueOf(symmAlg)), iv);
        }

        return new EncryptedContentInfo(contentType, contentEncryptionAlgorithm,
                new DEROctetString(encryptedContent));
    }
    /**
     * GMT 0010加密信息项
     * @param symmAlg 加密算法
     * @param encryptedContent 数据密文
     * @return
     * @throws Exception
     */
    public static GMT0010_EncryptedContentInfo generateGmtEncryptedContentInfo(long symmAlg, byte[] encryptedContent) throws Exception{

        AlgorithmIdentifier contentEncryptionAlgorithm = null;
        AlgorithmIdentifier contentType = new AlgorithmIdentifier(SvsOidEnum.data);
        {
            // Unlike the CMS variant, no iv is placed in the parameters. The content type comes
            // from SvsOidEnum.data.
            contentEncryptionAlgorithm = new AlgorithmIdentifier(GMObjectIdentifiers.sm_scheme.branch(String.valueOf(symmAlg)));
        }

        return new GMT0010_EncryptedContentInfo(contentType, contentEncryptionAlgorithm,
                encryptedContent,"","");
    }
    /**
     *
     * @param alg 通用算法
     * @param issuerAndSerialNumber
     * @param symmkeyencrypted
     * @return
     * @throws Exception
     */
    public static KeyTransRecipientInfo generateKeyTransRecipientInfo(long alg, IssuerAndSerialNumber issuerAndSerialNumber, byte[] symmkeyencrypted) throws Exception{
        RecipientIdentifier recipientIdentifier = new RecipientIdentifier(issuerAndSerialNumber);
        AlgorithmIdentifier keyEncryptionAlgorithm = null;
        ASN1OctetString encryptedKey = new DEROctetString(symmkeyencrypted);
        // Only SM3_SM2 selects SM2 encryption. Every other value, including unknown ones, selects
        // RSA encryption.
        if (alg == SvsOidEnum.SM3_SM2){
            keyEncryptionAlgorithm = new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt);
        }else{
            keyEncryptionAlgorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
        }
        return new KeyTransRecipientInfo(recipientIdentifier,keyEncryptionAlgorithm,encryptedKey);
    }
    /**
     * 打包envalope
     * @param alg
     * @param symmAlg
     * @param issuerAndSerialNumber
     * @param symmkeyencrypted
     * @param encryptedContent
     * @param iv
     * @return
     * @throws Exception
     */
    public static EnvelopedData generateEnvelopedData(long alg, long symmAlg, IssuerAndSerialNumber issuerAndSerialNumber, byte[] symmkeyencrypted, byte[] encryptedContent, ASN1OctetString iv) throws Exception{

        RecipientInfo recipientInfo = new RecipientInfo(generateKeyTransRecipientInfo(alg,issuerAndSerialNumber,symmkeyencrypted));
        ASN1EncodableVector recipientInfos = new ASN1EncodableVector();
        recipientInfos.add(recipientInfo);

        EncryptedContentInfo encryptedContentInfo = generateEncryptedContentInfo(symmAlg,encryptedContent,iv);
        // Null means no originator info. Unprotected attributes are passed as an empty set, and
        // there is exactly one recipient.
        return new EnvelopedData(null, new DERSet(recipientInfos), encryptedContentInfo, new DERSet());
    }
    /**
     * 打包GMT 0010 标准的envalope
     * @param alg
     * @param symmAlg
     * @param issuerAndSerialNumber
     * @param symmkeyencrypted
     * @param encryptedContent
     * @param iv
     * @return
     * @throws Exception
     */

    public static GMT0010_EnvelopedData generateGmtEnvelopedData(
            long alg, long symmAlg, IssuerAndSerialNumber issuerAndSerialNumber, byte[] symmkeyencrypted, byte[] encryptedContent, ASN1OctetString iv) throws Exception {
        //封装gmt 加密密钥原子项
        AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt, iv);
        // In the GMT form the iv travels in the recipient's algorithm parameters, and the
        // encrypted content info carries none.
        GMT0010_RecipientInfo gmt0010RecipientInfo= new GMT0010_RecipientInfo(issuerAndSerialNumber,algorithmIdentifier,symmkeyencrypted);
        // RecipientInfo-》RecipientInfos
        ASN1EncodableVector recipientInfos = new ASN1EncodableVector();
        recipientInfos.add(gmt0010RecipientInfo);
        //封装GMT0010_EncryptedContentInfo
        GMT0010_EncryptedContentInfo gmt0010EncryptedContentInfo = generateGmtEncryptedContentInfo(symmAlg, encryptedContent);
        return new GMT0010_EnvelopedData(new DERSet(recipientInfos), gmt0010EncryptedContentInfo);
    }
    /**
     * 封装数字信封
     * @param x509Certificate 证书
     * @param encryptedKey 密钥分量密文组
     * @param encryptedData 明文密文组
     * @param iv 向量
     * @param encMethod 加密方法
     * @return 密文数字信封Base64.
     */
    public static String packEnvelopedData(X509Certificate x509Certificate, byte[] encryptedKey,
                                           byte[] encryptedData, ASN1OctetString iv, long encMethod) {
        try {
            // The recipient is identified by the certificate's issuer name and serial number.
            IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(X500Name.getInstance(x509Certificate.getIssuerDN()), x509Certificate.getSerialNumber());
            // Only an RSA public key yields the CMS EnvelopedData. Every other key algorithm is
            // treated as SM2 and gets the GMT 0010 structure.
            if (x509Certificate.getPublicKey().getAlgorithm().equals("RSA")) {
                EnvelopedData envelopedData = Asn1Util.generateEnvelopedData(SvsOidEnum.SGD_RSA, encMethod, issuerAndSerialNumber,
                        encryptedKey, encryptedData, iv);
                return Base64Utils.encode(envelopedData.getEncoded());
            } else {
                // sm2
                GMT0010_EnvelopedData gmt0010EnvelopedData = Asn1Util.generateGmtEnvelopedData(SvsOidEnum.SGD_SM2, encMethod, issuerAndSerialNumber,
                        encryptedKey, encryptedData, iv);

                return Base64Utils.encode(gmt0010EnvelopedData.getEncoded());
            }

        } catch (Exception e) {
            // Any failure, including an encoding error, returns null instead of an exception.
            return null;
        }


    }
}
