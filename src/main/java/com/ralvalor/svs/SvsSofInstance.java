/*
 * Provides a facade for signing, verification, encryption, certificate queries, random numbers and
 * timestamps, all driven by one shared SofInstance state object. Each public method first checks
 * its arguments and the algorithm settings stored in that state, then either calls local helpers
 * (SignedVerifyUtils, EncryptDecryptUtils, XMLSignedVerifyUtils, TimeStampApi) or builds an
 * SvsRequest and sends it through SocketFactory, parsing the third element of the returned
 * sequence as the reply. Failures never throw to the caller except from the two algorithm setters;
 * instead a method returns null, false or a negative code and records an error code in the state,
 * which SOF_getLastError reads back. Algorithm choices must be set before the operations that
 * validate them. Signed messages are read first as standard CMS and, if that fails, as GMT0010
 * structures.
 */
package com.ralvalor.svs;

import cn.hutool.core.util.XmlUtil;

import com.ralvalor.svs.encryptdata.EncryptDataApi;
import com.ralvalor.svs.encryptdata.EncryptDataDto;
import com.ralvalor.svs.timestamp.TimeStampApi;

import common.ApiMethodId;
import common.ConvertPublicKeyFrombyte;
import common.DateObject;
import common.ReadJsonConfig;
import common.SofInstance;
import common.SvsOidEnum;

import encapsulation.GMT0010_SignedData;
import encapsulation.GMT0010_SignerInfo;

import execption.SOR_ParameterNotSupportException;
import execption.errorCode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import protocol.SvsRequest;
import protocol.random.GenRandomReq;
import protocol.random.GenRandomResp;
import protocol.request.ParseCertReq;
import protocol.request.ValidateCertReq;
import protocol.request.VerifySignedMessageReq;
import protocol.response.CreateTimeStampRespResp;
import protocol.response.ParseCertResp;
import protocol.response.ValidateCertResp;
import protocol.response.VerifySignedMessageResp;
import protocol.timestamp.CreateTimeStampReq;

import socket.SocketFactory;
import socket.TLVTools;

import sun.security.pkcs11.wrapper.Functions;

import utils.Asn1Util;
import utils.Base64Utils;
import utils.EncryptDecryptUtils;
import utils.SignedVerifyUtils;
import utils.XMLSignedVerifyUtils;

/**
 * Each instance owns its own state object and signing helper, so algorithm settings and the last
 * error code apply only to calls made on that instance.
 */
public class SvsSofInstance {

    /**
     * Holds the application name, certificates, session, algorithm choices, verify level, OCSP
     * flag and last error code; it is passed into every helper and request, and its public
     * visibility means its fields can be changed without the checks in the setters below.
     */
    public SofInstance sof = new SofInstance();

    /**
     * One helper per instance; the init, update and final steps of file signing and file
     * verification all go through this same object, so those sequences must not be interleaved on
     * one instance.
     */
    private SignedVerifyUtils signedVerifyUtils = new SignedVerifyUtils();

    static {
        // Registers the Bouncy Castle provider once when the class loads; the digest lookup by
        // provider name "BC" in the XML signature info method depends on this registration having
        // happened.
        try {
            Security.addProvider(new BouncyCastleProvider());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports uninitialized state when either the session or the key value is null or empty,
     * setting SOR_NotInitializeErr before returning false; both must be non-empty for a true
     * result.
     */
    private boolean checkForInitialize(String funcName) {
        if (sof.getxSession() == null || "".equals(sof.getxSession())) {
            sof.setErrCode(errorCode.SOR_NotInitializeErr);
            return false;
        }
        if (sof.getKeyValue() == null || "".equals(sof.getKeyValue())) {
            sof.setErrCode(errorCode.SOR_NotInitializeErr);
            return false;
        }
        return true;
    }

    /**
     * Rejects null and the empty string; a string of spaces has length greater than zero and so
     * counts as non-empty.
     */
    private boolean judgeInputNotEmpty(String str) {
        if (str == null) {
            return false;
        }
        if ("".equals(str)) {
            return false;
        }
        if (str.length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Rejects a null array or one of length zero; any array holding at least one byte, even a zero
     * byte, passes.
     */
    private boolean judgeInputNotEmpty(byte[] str) {
        if (str == null) {
            return false;
        }
        if ("".equals(str)) {
            return false;
        }
        if (str.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * Only null is rejected for a certificate; any parsed certificate object passes.
     */
    private boolean judgeInputNotEmpty(X509Certificate str) {
        if (str == null) {
            return false;
        }
        if ("".equals(str)) {
            return false;
        }
        return true;
    }

    /**
     * Both bounds are inclusive. For example with min 1 and max 4096, a length of 0 fails, 1 and
     * 4096 pass, and 4097 fails.
     */
    private boolean judgeInputLength(int len, int min, int max) {
        if (len < min) {
            return false;
        }
        if (len > max) {
            return false;
        }
        return true;
    }

    /**
     * Accepts exactly four signature algorithm constants (SM3_RSA, SHA1_RSA, SHA256_RSA, SM3_SM2);
     * every other value, including 0, is rejected.
     */
    private boolean judgeSignMethod(long signMethod) {
        if( signMethod == SvsOidEnum.SM3_RSA){
            return true;
        }
         else if( signMethod == SvsOidEnum.SHA1_RSA){
            return true;
        }
        else if( signMethod == SvsOidEnum.SHA256_RSA ){
            return true;
        }
        else if( signMethod == SvsOidEnum.SM3_SM2 ){
            return true;
        }
        else {return false;}

    }

    /**
     * Accepts exactly three symmetric algorithm constants (SGD_SM1_ECB, SGD_SM4_ECB, SGD_AES_ECB);
     * any other value fails the encryption and decryption checks.
     */
    private boolean judgeEncMethod(long encMethod) {
        if( encMethod == SvsOidEnum.SGD_SM1_ECB) {
            return true;
        }
        else if( encMethod == SvsOidEnum.SGD_SM4_ECB){
            return true;
        }
        else if( encMethod == SvsOidEnum.SGD_AES_ECB ){
            return true;
        }else {return false;}
    }

    /**
     * Valid verify levels are -1, 0, 1 and 2; the signed-data, signed-message and timestamp
     * verifiers reject any other stored level before doing work.
     */
    private boolean judgeVerifylevel(int level){
        if(level == 0){
            return true;
        }else  if(level == 1){
            return  true;
        }else if(level == 2){
            return  true;
        }else  if(level == -1){
            return  true;
        }else {
            return false;
        }
    }

    /**
     * Valid info types for signed-message and timestamp queries are 1, 2 and 3 only.
     */
    private boolean judgeTypelevel(int level){
        if(level == 1){
            return true;
        }else  if(level == 2){
            return  true;
        }else if(level == 3){
            return  true;
        }else {
            return false;
        }
    }

    /**
     * The pattern demands a length that is a multiple of four and at least four characters, with
     * padding only at the end. For example "QUJD" and "QQ==" match, while "QQ=", an empty string
     * or text containing line breaks do not. Each caller in this class tests for null and empty
     * before calling it.
     */
    private boolean judgeisBase64(String base64str){
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(base64Pattern,base64str);
    }

    /**
     * On an unsupported value the error code is set and an exception is thrown, leaving the
     * previously stored sign method unchanged.
     */
    public void SOF_setSignMethod(long signMethod) throws Exception {
        if (signMethod != SvsOidEnum.SM3_RSA) {
            if (signMethod != SvsOidEnum.SHA1_RSA) {
                if (signMethod != SvsOidEnum.SHA256_RSA) {
                    if (signMethod != SvsOidEnum.SM3_SM2) {
                        sof.setErrCode(errorCode.SOR_AlgoTypeErr);
                        throw new SOR_ParameterNotSupportException("signMethod is error, only support SM3_RSA(65537)、SM3_SHA1(65538)、SM3_SHA256(65540)、SM3_SM2(131585)");
                    }
                }
            }
        }
        sof.setSignMethod(signMethod);
    }

    /**
     * Returns 0 and records SOR_AlgoTypeErr when the stored value is not one of the four accepted
     * methods, which can happen if the public state field was written directly.
     */
    public long SOF_getSignMethod() {
        long signMethod = sof.getSignMethod();
        if (signMethod != SvsOidEnum.SM3_RSA) {
            if (signMethod != SvsOidEnum.SHA1_RSA) {
                if (signMethod != SvsOidEnum.SHA256_RSA) {
                    if (signMethod != SvsOidEnum.SM3_SM2) {
                        sof.setErrCode(errorCode.SOR_AlgoTypeErr);
                        return 0;
                    }
                }
            }
        }
        return signMethod;
    }

    /**
     * Same pattern as the sign method setter: unsupported values set SOR_AlgoTypeErr, throw, and
     * leave the stored method untouched.
     */
    public void SOF_setEncryptMethod(long encryptMethod) throws Exception {
        if (encryptMethod != SvsOidEnum.SGD_SM1_ECB) {
            if (encryptMethod != SvsOidEnum.SGD_SM4_ECB) {
                if (encryptMethod != SvsOidEnum.SGD_AES_ECB) {
                    sof.setErrCode(errorCode.SOR_AlgoTypeErr);
                    throw new SOR_ParameterNotSupportException("encMethod is error");
                }
            }
        }
        sof.setEncMethod(encryptMethod);
    }

    /**
     * Returns 0 with SOR_AlgoTypeErr when the stored encryption method is not one of the three
     * accepted values.
     */
    public long SOF_getEncryptMethod() {
        long encryptMethod = sof.getEncMethod();
        if (encryptMethod != SvsOidEnum.SGD_SM1_ECB) {
            if (encryptMethod != SvsOidEnum.SGD_SM4_ECB) {
                if (encryptMethod != SvsOidEnum.SGD_AES_ECB) {
                    sof.setErrCode(errorCode.SOR_AlgoTypeErr);
                    return 0;
                }
            }
        }
        return sof.getEncMethod();
    }



    /**
     * Requires an application name first, then returns the Base64 of the signing certificate's
     * encoded bytes.
     */
    public String SOF_getServerCertificate() {
        if (!judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }
        try{
            // If no signing certificate is loaded, calling getEncoded on the null reference throws
            // and the catch reports SOR_ObjErr rather than SOR_CertNotFountErr.
            byte[] cert = sof.getSignCert().getEncoded();
            if (!judgeInputNotEmpty(cert)) {
                sof.setErrCode(errorCode.SOR_CertNotFountErr);
                return null;
            }
            return Base64Utils.encode(cert);
        }catch (Exception e){
            sof.setErrCode(errorCode.SOR_ObjErr);
            return null;
        }
    }

    /**
     * Usage 1 selects the encryption certificate and usage 2 the signing certificate; any other
     * value sets SOR_IndataErr. A missing selected certificate yields SOR_CertNotFountErr and an
     * encoding failure SOR_ObjErr.
     */
    public String SOF_getServerCertificateByUsage(short certUsage) {
        if (!judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }
        if(certUsage == 1){
            if(!judgeInputNotEmpty(sof.getEncCert())){
                sof.setErrCode(errorCode.SOR_CertNotFountErr);
                return null;
            }
            try{
                return Base64Utils.encode(sof.getEncCert().getEncoded());
            }catch (Exception e){
                sof.setErrCode(errorCode.SOR_ObjErr);
                return null;
            }
        }else if(certUsage == 2) {
            if (!judgeInputNotEmpty(sof.getSignCert())) {
                sof.setErrCode(errorCode.SOR_CertNotFountErr);
                return null;
            }
            try {
                return Base64Utils.encode(sof.getSignCert().getEncoded());
            } catch (Exception e) {
                sof.setErrCode(errorCode.SOR_ObjErr);
                return null;
            }
        }else{
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
    }

    /**
     * Requests randomLen random bytes from the server and returns them Base64-encoded. Lengths
     * outside 1 to 4096 are refused before any network call, and since the parameter is a short,
     * negative values are refused too.
     */
    public String SOF_genRandom(short randomLen) {
        if(!judgeInputLength(randomLen,1,4096)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        try{
            GenRandomReq genRandomReq = new GenRandomReq(randomLen);
            SvsRequest svsRequest = new SvsRequest(ApiMethodId.GEN_RANDOM_REQ.value(),genRandomReq);
            // A null sequence ends the call with null; no error code is set at this point, so
            // whatever SocketFactory recorded stays as the last error.
            ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof,"SOF_genRandom",svsRequest.getEncoded());
            if(sequence == null){
                return null;
            }
            // The reply sequence carries the method-specific response body at index 2; a non-zero
            // response value or missing data both map to SOR_GenRandErr.
            GenRandomResp genRandomResp = new GenRandomResp(sequence.getObjectAt(2));
            if(genRandomResp.getRespValue().getValue().intValue() != 0){
                sof.setErrCode(errorCode.SOR_GenRandErr);
                return null;
            }
            if(genRandomResp.getData() == null){
                sof.setErrCode(errorCode.SOR_GenRandErr);
                return null;
            }
            return Base64Utils.encode(genRandomResp.getData().getOctets());
        }catch (Exception e){
            sof.setErrCode(errorCode.SOR_ObjErr);
            return null;
        }
    }


    /**
     * Asks the server to parse a Base64 certificate and returns one field as text, selected by
     * type; the input must pass the empty and Base64 checks and the type must appear in the list
     * below.
     */
    public String SOF_getCertInfo(String base64EncodeCert, int type) {
        if(!judgeInputNotEmpty(base64EncodeCert)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        if(!judgeisBase64(base64EncodeCert)){
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return null;
        }
        // Types outside this list are refused with SOR_NotSupportYetErr before any request; every
        // listed value is at most 52.
        int[] types = {1,2,5,6,7,8,9,17,18,19,20,21,22,23,24,25,26,28,33,34,35,49,50,51,52};
        int flag = 0;
        for (int i=0 ;i < types.length;i++){
            if(type == types[i]) {
                if(type > 52){
                    sof.setErrCode(errorCode.SOR_NotSupportYetErr);
                    return null;
                }else {
                    flag = 1; break;
                }
            }
        }
        if(flag == 0){
            sof.setErrCode(errorCode.SOR_NotSupportYetErr);
            return null;
        }
        try{
            ParseCertReq parseCertReq = new ParseCertReq(type,Base64Utils.decode(base64EncodeCert));
            SvsRequest svsRequest = new SvsRequest(ApiMethodId.PARSE_CERT.value(),parseCertReq);
            ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof,"SOF_getCertInfo",svsRequest.getEncoded());
            if(sequence == null){
                return null;
            }
            ParseCertResp parseCertResp = new ParseCertResp(sequence.getObjectAt(2));
            if(parseCertResp.getRespValue().getValue().intValue() != 0){
                sof.setErrCode(errorCode.SOR_PARAMETERNOTSUPPORTErr);
                return null;
            }
            if(parseCertResp.getData() == null){
                sof.setErrCode(errorCode.SOR_CertNotFountErr);
                return null;
            }
            // Only types 1, 2, 5, 6, 7, 8 and 9 produce text; the other listed types are sent to
            // the server but then reach the default branch, which sets SOR_PARAMETERNOTSUPPORTErr
            // and the method returns null.
            switch(type){
                case 1:{
                    // The returned integer is shifted by one for values 0 and 1, and everything
                    // else collapses to 3. For example a server value 0 gives "1", 1 gives "2",
                    // and 2 or 5 both give "3".
                    int i = ASN1Integer.getInstance(parseCertResp.getData().getOctets()).getValue().intValue();
                    if (i == 0){
                        return String.valueOf(1);
                    }else if(i == 1){
                        return String.valueOf(2);
                    }else{
                        return String.valueOf(3);
                    }
                }
                case 2:{
                    return String.valueOf(ASN1Integer.getInstance(parseCertResp.getData().getOctets()));
                }
                case 5:
                case 7:{
                    // Types 5 and 7 share this branch; the data is decoded as an X.500 name and
                    // returned in its string form.
                    return String.valueOf(X500Name.getInstance(parseCertResp.getData().getOctets()));
                }
                case 6:{
                    return DateObject.getInstance(parseCertResp.getData().getOctets()).toString();
                }
                case 8:{
                    // Types 8 and 9 return the raw data bytes unchanged, rendered as hex text.
                    return Functions.toHexString(parseCertResp.getData().getOctets());
                }
                case 9:{
                    return Functions.toHexString(parseCertResp.getData().getOctets());
                }
                default:{
                    sof.setErrCode(errorCode.SOR_PARAMETERNOTSUPPORTErr);break;
                }
            }
            return null;
        }catch (Exception e){
            sof.setErrCode(errorCode.SOR_ObjErr);
            return null;
        }
    }

    /**
     * Reads one certificate extension locally, without a server call, and returns its bytes as hex
     * text; both the certificate and the OID string must be non-empty.
     */
    public String SOF_getCertInfoByOid(String base64EncodeCert, String oid) {
        if(!judgeInputNotEmpty(base64EncodeCert) || !judgeInputNotEmpty(oid)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        if (!judgeisBase64(base64EncodeCert)){
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return null;
        }
        // A certificate that cannot be parsed returns null here and is reported as
        // SOR_CERTENCODEErr by the check that follows.
        X509Certificate x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64Utils.decode(base64EncodeCert));
        if(!judgeInputNotEmpty(x509Certificate)){
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return null;
        }
        // The standard X509Certificate API returns the extension as a DER-encoded OCTET STRING, so
        // the hex text includes that outer tag and length; an absent extension gives null,
        // reported as SOR_NotSupportYetErr.
        byte[] extensionValue = x509Certificate.getExtensionValue(oid);
        if(!judgeInputNotEmpty(extensionValue)){
            sof.setErrCode(errorCode.SOR_NotSupportYetErr);
            return null;
        }
        return Functions.toHexString(extensionValue);
    }

    /**
     * Returns 1 for a valid certificate and negative codes otherwise: -1, -2, -3 or -5 for
     * specific server results, and -6 for bad input, parse errors, transport failure or any
     * unrecognized result.
     */
    public int SOF_validateCert(String base64EncodeCert) {
        if(!judgeInputNotEmpty(base64EncodeCert)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return -6;
        }
        if (!judgeisBase64(base64EncodeCert)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return -6;
        }
        ValidateCertResp validateCertResp = null;
        try{
            X509Certificate x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64Utils.decode(base64EncodeCert));
            if(x509Certificate == null){
                sof.setErrCode(errorCode.SOR_CERTENCODEErr);
                return -6;
            }
            // The current OCSP flag goes into the request, and the same flag later decides how the
            // reply is interpreted.
            ValidateCertReq validateCertReq = new ValidateCertReq(x509Certificate,sof.getOcsp());
            SvsRequest svsRequest = new SvsRequest(ApiMethodId.VALIDATE_CERT.value(),validateCertReq);
            // A null reply returns -6 without setting an error code here.
            ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof,"SOF_validateCert",svsRequest.getEncoded());
            if(sequence == null){
                return -6;
            }
            validateCertResp = new ValidateCertResp(sequence.getObjectAt(2));
        }catch (CertificateException e){
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return -6;
        }catch (NoSuchProviderException e) {
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return -6;
        }catch (Exception e) {
            sof.setErrCode(errorCode.SOR_ObjErr);
            return -6;
        }
        // A non-zero response value is mapped through one of two tables chosen by the OCSP flag; a
        // zero response value is read from the state field only when OCSP is on, and otherwise
        // falls through to return 1.
        if(validateCertResp.getRespValue().getValue().intValue() != 0){
            if(!sof.getOcsp()){
                // Without OCSP, four specific server codes map to -2, -3, -5 and -1 with matching
                // error codes; any other non-zero code yields SOR_VeryPolicyErr and -6.
                switch(validateCertResp.getRespValue().getValue().intValue()){
                case 0:{
                    return 1;
                }
                case 67108873:{
                    sof.setErrCode(errorCode.SOR_CERTHASEXPIREDErr);
                    return -2;
                }
                case 67108875:{
                    sof.setErrCode(errorCode.SOR_CERTREVOKEDErr);
                    return -3;
                }
                case 67108874:{
                    sof.setErrCode(errorCode.SOR_CERTHASEXPIREDErr);
                    return -5;
                }
                case 67108876:{
                    sof.setErrCode(errorCode.SOR_CERTINVALIDErr);
                    return -1;
                }
                default:{
                    sof.setErrCode(errorCode.SOR_VeryPolicyErr);
                    return -6;
                }
            }
        } else{
            // With OCSP on and a non-zero response value, only one server code maps to -3; every
            // other code gives -6.
            switch(validateCertResp.getRespValue().getValue().intValue()){
                case 67108871:{
                    sof.setErrCode(errorCode.SOR_CERTREVOKEDErr);
                    return -3;
                }
                default:{
                    sof.setErrCode(errorCode.SOR_VeryPolicyErr);
                    return -6;
                }
           }
        }
    }else if(sof.getOcsp()){
            // With OCSP on and a zero response value, the state field decides: 0 means valid, 1
            // means revoked (-3), and any other value gives -6.
            switch(validateCertResp.getState().getValue().intValue()){
                case 0:{
                    return 1;
                }
                case 1:{
                    sof.setErrCode(errorCode.SOR_CERTREVOKEDErr);
                    return -3;
                }
                default:{
                    sof.setErrCode(errorCode.SOR_VeryPolicyErr);
                    return -6;
                }
            }
        }
    // Reached when the response value is zero and OCSP is off, which counts as a valid
    // certificate.
    return 1;
    }

    /*
     *判断数据length是否超过定值
     */
    public String SOF_SignData(byte[] inData) {
        // Checks run in order: application name, configured sign method, then non-empty input; the
        // first failing check sets its own error code.
        if (!judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }
        if (!judgeSignMethod(sof.getSignMethod())){
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;
        }
        if(!judgeInputNotEmpty(inData)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        try{
            // Inputs larger than 4096 bytes go through the multi-part signer, so exactly 4096
            // bytes still use the single-shot path; a null signature from either path returns null
            // without a new error code.
            if(inData.length > 4096){
                byte[] signature = signedVerifyUtils.signedDataMulti(sof, inData);
                if (signature == null) {return null;}
                return Base64Utils.encode(signature);
            }
            byte[] signature = signedVerifyUtils.signedData(sof, inData);
            if (signature == null) {return null;}
            return Base64Utils.encode(signature);
        }catch (Exception e){
            sof.setErrCode(errorCode.SOR_ObjErr);
            return null;
        }
    }

    /*
     *判断数据length是否超过定值
     */
    public boolean SOF_verifySignedData(String base64EncodeCert,String inData, String signature) {
        // The sign method is checked before any input, so a bad method reports SOR_AlgoTypeErr
        // even when the arguments are also invalid; all remaining input and verify-level failures
        // share SOR_IndataErr.
        if (!judgeSignMethod(sof.getSignMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return false;
        }
        if(!judgeInputNotEmpty(base64EncodeCert)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  false;
        }
        if(!judgeisBase64(base64EncodeCert)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  false;
        }
        if(!judgeInputNotEmpty(inData)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  false;
        }
        if(!judgeInputNotEmpty(signature)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  false;
        }
        if(!judgeisBase64(signature)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  false;
        }
        if (!judgeVerifylevel(sof.getVerifylevel())){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  false;
        }
        try {
            // The threshold counts characters of the string, not encoded bytes, so text with
            // multi-byte characters can pass 4096 bytes while still taking the single-shot path.
            if(inData.length() > 4096){
                if(signedVerifyUtils.verifySignedDataMulti(sof,base64EncodeCert,inData,signature)){return true;} return  false;
            }
            if( !signedVerifyUtils.verifySignedData(sof,base64EncodeCert,inData,signature)){return false;}
            return true;
        }catch (Exception e){
            sof.setErrCode(errorCode.SOR_VERIFYSIGNDATAErr);
            return  false;
        }
    }

    /*
     *文件需要分段读取，然后摘要
     */
    public String SOF_signFile(String inFile) {
        System.out.println(sof);
        // The application name, file path, file existence and sign method must all check out
        // before signing starts; the file is read in pieces so its size is not bounded here.
        if (!judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }
        if(!judgeInputNotEmpty(inFile)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        File file = new File(inFile);
        if(!file.exists()){
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return null;
        }
        if (!judgeSignMethod(sof.getSignMethod())){
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;
        }
        // The same hash buffer is passed to every update call and then to the final call, so it
        // carries state across the whole read loop.
        byte[] hash = new byte[32];
        byte[] inData = new byte[4096];
        int len = 0;
        try {
            // Initialization must succeed before any file bytes are read; a failed init returns
            // null without setting a new error code here.
            if ( signedVerifyUtils.signedDataInit(sof,inData) != errorCode.SOR_OK) {
                return null;
            }
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(inFile))) {
                // Each read fills at most 4096 bytes and len tells the update call how many are
                // valid, so a short last chunk is not padded with stale bytes from the previous
                // read.
                while((len = in.read(inData, 0, inData.length)) != -1){
                    if (signedVerifyUtils.signedDataUpdate(sof,inData, len, hash) != errorCode.SOR_OK){
                        sof.setErrCode(errorCode.SOR_SIGNDATAErr);
                        return null;
                    }
                    if (len < 0) {break;}
                }
            }
            // An empty or null final signature is reported as SOR_SIGNDATAErr.
            byte[] signature = signedVerifyUtils.signedDataFinal(sof,hash);
            if (!judgeInputNotEmpty(signature)) {
                sof.setErrCode(errorCode.SOR_SIGNDATAErr);
                return null;
            }
            return Base64Utils.encode(signature);
        } catch (FileNotFoundException e) {
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return null;
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_SIGNDATAErr);
            return null;
        }
    }

    /*
     *分段读取摘要
     */
    public boolean SOF_verifySignedFile(String base64EncodeCert,String inFile, String signature) {
        // Verification mirrors file signing: certificate and signature must be non-empty Base64,
        // the file must exist, and the sign method must be valid before the init, update and final
        // sequence runs.
        if(!judgeInputNotEmpty(base64EncodeCert)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if(!judgeisBase64(base64EncodeCert)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        File file = new File(inFile);
        if(!file.exists()){
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return false;
        }
        if(!judgeInputNotEmpty(signature)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if(!judgeisBase64(signature)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if (!judgeSignMethod(sof.getSignMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return false;
        }
        byte[] hash = new byte[32];
        byte[] inData = new byte[4096];
        int len = 0;
        try {
            // The certificate is given to init so later update calls can work against it; a failed
            // init or update returns false without a new error code here.
            if (signedVerifyUtils.verifySignedDataInit(sof,base64EncodeCert) != errorCode.SOR_OK) {
                return false;
            }
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(inFile))) {
                while((len = in.read(inData, 0, inData.length)) != -1){
                    if (signedVerifyUtils.verifySignedDataUpdate(sof,inData, len, hash) != errorCode.SOR_OK){
                        return  false;
                    }
                    if (len < 0) {break;}
                }
            }
            // The final step receives the certificate, the buffer contents as a string and the
            // Base64 signature, and its boolean decides the result.
            if(!signedVerifyUtils.verifySignedDataFinal(sof,base64EncodeCert,new String(inData),signature)){return false;}
            return true;
        }catch (FileNotFoundException fileerror) {
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return false;
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_VERIFYSIGNDATAErr);
            return false;
        }
    }

    /*
     *单次还是多次，判断data长度
     */
    public String SOF_encryptData(String base64EncodeCert,byte[] inData) {
        // Encrypts data to the holder of the given Base64 certificate and returns the encrypted
        // result as text; the certificate must decode and parse before any encryption happens.
        EncryptDataApi encryptDataApi = new EncryptDataApi();

        if(!judgeInputNotEmpty(base64EncodeCert) || !judgeisBase64(base64EncodeCert)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        X509Certificate x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64Utils.decode(base64EncodeCert));
        if(!judgeInputNotEmpty(x509Certificate)){
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return null;
        }

        if(x509Certificate != null){
            System.out.println("encryptData------------x509 cert :" + x509Certificate.toString());
        }
        // Up to 4096 bytes are encrypted in one step and packed here; larger inputs are handed to
        // the multi-part path, which returns its own text.
        if (inData.length <= 4096) {
            EncryptDataDto encryptDataDto = encryptDataApi.encryptDataSingle(sof,x509Certificate,inData);
            if (encryptDataDto == null) {return null;}

            ASN1OctetString cipherText = encryptDataDto.getCipherText();

            ASN1OctetString symKeyText = encryptDataDto.getSymKey();

            ASN1OctetString iv = encryptDataDto.getIv();
            // The envelope is assembled from the recipient certificate, the encrypted symmetric
            // key, the ciphertext, the IV and the configured encryption method, so all four parts
            // from the single-step call are needed.
            return Asn1Util.packEnvelopedData(
                    x509Certificate, symKeyText.getOctets(), cipherText.getOctets(), iv, sof.getEncMethod());
        }
        return encryptDataApi.encryptDataMulti(sof,x509Certificate,inData);
    }

    /*
     *单次还是多次，判断data长度
     */
    public byte[] SOF_decryptData(String containerName, String  inData) {
        // Decrypts with the key material of a named container, which must belong to the current
        // application.
        if (!judgeInputNotEmpty(containerName)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        // Container names longer than 60 characters give SOR_IndataLenErr; empty names never reach
        // this check because the previous one rejects them.
        if(!judgeInputLength(containerName.length(), 0, 60)){
            sof.setErrCode(errorCode.SOR_IndataLenErr);
            return null;
        }
        if (!judgeEncMethod(sof.getEncMethod())){
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;
        }
        if (!judgeInputNotEmpty(inData)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        if (!judgeisBase64(inData)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        try {
            // The container's JSON configuration must name the same application as the current
            // state; a missing config, missing key or mismatch all report SOR_IndataErr.
            String appName = ReadJsonConfig.ReadJsonConfig(containerName).get("appName").toString();
            if(!judgeInputNotEmpty(appName)) {
                sof.setErrCode(errorCode.SOR_IndataErr);
                return null;
            }
            if(!appName.equals(sof.getAppName())){
                sof.setErrCode(errorCode.SOR_IndataErr);
                return null;
            }
        } catch (Exception e1) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        // The size threshold applies to the Base64 text length, and the helpers receive the UTF-8
        // bytes of that text, not decoded bytes.
        if (inData.length() <= 4096) {
            return EncryptDecryptUtils.singleDecryptData(sof, inData.getBytes(StandardCharsets.UTF_8));
        }
        return EncryptDecryptUtils.multiDecryptData(sof, inData.getBytes(StandardCharsets.UTF_8));
    }

    /*
     *判断数据length是否超过定值
     */
    public boolean SOF_encryptFile(String base64Cert,String inFile, String outFile) {
        // Encrypts a file of at most 4096 bytes into a new file for the holder of the given
        // certificate; the output path must not already exist, so existing files are never
        // overwritten.
        if (!judgeInputNotEmpty(base64Cert)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if(!judgeisBase64(base64Cert)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if (!judgeInputNotEmpty(inFile) || !judgeInputNotEmpty(outFile)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if (!judgeEncMethod(sof.getEncMethod())){
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return false;
        }
        File infile = new File(inFile);
        if (!infile.exists()){
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return false;
        }
        // Inputs over 4096 bytes are refused with SOR_READFILEErr rather than a length error.
        if((infile.length()) > 4096) {
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return false;
        }
        File outfile = new File(outFile);
        // An existing output file is refused with SOR_WRITEFILEErr before the certificate is even
        // parsed.
        if (outfile.exists()){
            sof.setErrCode(errorCode.SOR_WRITEFILEErr);
            return false;
        }
        X509Certificate x509Certificate = ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64Utils.decode(base64Cert));
        if(!judgeInputNotEmpty(x509Certificate)){
            sof.setErrCode(errorCode.SOR_CERTENCODEErr);
            return false;
        }
        if(!EncryptDecryptUtils.fileEncrypted(sof,inFile,outFile,x509Certificate)) {
            return false;
        }
        return true;
    }

    /*
     *判断数据length是否超过定值
     */
    public boolean SOF_decryptFile(String containerName,String inFile,String outFile)  {
        // Decrypts a file of at most 4096 bytes into a new file using the named container, with
        // the same existence and size rules as file encryption plus a check that the output's
        // parent directory exists.
        if (!judgeInputNotEmpty(containerName)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if (!judgeInputNotEmpty(inFile) || !judgeInputNotEmpty(outFile)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if (!judgeEncMethod(sof.getEncMethod())){
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return false;
        }
        File infile = new File(inFile);
        if (!infile.exists()){
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return false;
        }
        if((infile.length()) > 4096) {
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return false;
        }
        File outfile = new File(outFile);
        if (outfile.exists()){
            sof.setErrCode(errorCode.SOR_WRITEFILEErr);
            return false;
        }
        // The absolute path is used so that a bare file name resolves against the working
        // directory and still has a parent to check.
        File outfilepath = outfile.getAbsoluteFile().getParentFile();
        if (!outfilepath.exists()){
            sof.setErrCode(errorCode.SOR_WRITEFILEErr);
            return false;
        }
        try {
            // The container must belong to the current application, as in data decryption; any
            // lookup failure reports SOR_IndataErr.
            String appName = ReadJsonConfig.ReadJsonConfig(containerName).get("appName").toString();
            if(!judgeInputNotEmpty(appName) || !appName.equals(sof.getAppName())) {
                sof.setErrCode(errorCode.SOR_IndataErr);
                return false;
            }
        } catch (Exception e1) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        if (!EncryptDecryptUtils.fileDecrypted(sof,inFile,outFile)){
            return false;
        }
        return true;
    }

    /*
     *判断数据length是否超过定值
     */
    public String SOF_SignMessage(byte[] inData) {
        // Produces an attached signed message for 1 to 4096 bytes of data using the loaded signing
        // certificate; a zero length is already refused by the empty check, so the effective
        // minimum is one byte.
        if (!judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }
        if(!judgeInputNotEmpty(inData)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        if (!judgeInputLength(inData.length, 0, 4096)) {
            sof.setErrCode(errorCode.SOR_IndataLenErr);
            return null;
        }
        if (!judgeSignMethod(sof.getSignMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;
        }
        if (!judgeInputNotEmpty(sof.getSignCert())){
            sof.setErrCode(errorCode.SOR_CertNotFountErr);
            return null;
        }
        // The configured method must match the certificate key type: an RSA key needs one of the
        // three RSA methods and an EC key needs SM3_SM2. For example an RSA certificate with
        // SM3_SM2 configured fails with SOR_AlgoTypeErr; keys of other algorithms skip this check.
        if( sof.getSignCert().getPublicKey().getAlgorithm().equals("RSA") ) {
            long signMethod = sof.getSignMethod();
            if( signMethod != SvsOidEnum.SM3_RSA && signMethod != SvsOidEnum.SHA1_RSA
                    && signMethod != SvsOidEnum.SHA256_RSA ){
                sof.setErrCode(errorCode.SOR_AlgoTypeErr);
                return null;
            }
        }else if(sof.getSignCert().getPublicKey().getAlgorithm().equals("EC")){
            if(sof.getSignMethod() != SvsOidEnum.SM3_SM2){
                sof.setErrCode(errorCode.SOR_AlgoTypeErr);
                return null;
            }
        }
        // The helper's result is returned directly, so a null from it leaves any error code to the
        // helper.
        return signedVerifyUtils.signMessage(sof,inData);
    }

    public boolean SOF_verifySignedMessage(String signedMessage) {
        // Verifies an attached signed message on the server after extracting its content locally;
        // the input must be non-empty Base64 and the stored verify level must be valid.
        if(!judgeInputNotEmpty(signedMessage)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  false;
        }
        if(!judgeVerifylevel(sof.getVerifylevel())){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  false;
        }
        if (!judgeisBase64(signedMessage)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
        byte[] original = null;
        byte[] signValue = null;
        try {
            signValue = Base64Utils.decode(signedMessage);
            // The message is first read as a standard CMS ContentInfo wrapping SignedData, and the
            // encapsulated content is re-encoded as DER.
            ASN1Encodable realSignData = ContentInfo.getInstance(signValue).getContent();
            SignedData signedData = SignedData.getInstance(realSignData);
            original = signedData.getEncapContentInfo().getContent().toASN1Primitive().getEncoded();
            if (original == null) {
                sof.setErrCode(errorCode.SOR_PKCS7ENCODEErr);
                return false;
            }
        }catch(IOException ex){
            // An IOException from the standard parse is reported as SOR_ObjErr without trying the
            // GMT0010 form.
            sof.setErrCode(errorCode.SOR_ObjErr);
            return false;
        }catch (Exception e){
            // Any other failure in the standard parse triggers a second attempt as a GMT0010
            // signed data structure; if that also fails, SOR_PKCS7ENCODEErr is set.
            try {
                GMT0010_SignedData gmt0010SignedData = GMT0010_SignedData.getInstance(signValue);
                original = gmt0010SignedData.getGmt0010ContentInfo().getContent().toASN1Primitive().getEncoded();
            } catch (Exception e1) {
                sof.setErrCode(errorCode.SOR_PKCS7ENCODEErr);
                return false;
            }
            if (original == null) {
                sof.setErrCode(errorCode.SOR_PKCS7ENCODEErr);
                return false;
            }
        }
        try {
            // The DER encoding still has its outer tag and length, so the first TLV's value is
            // taken as the original data. For example the bytes 04 03 61 62 63 unpack to the three
            // bytes 61 62 63.
            byte[] value = TLVTools.unpack(TLVTools.bytesToHex(original)).get(0).getValue();
            // The request carries the original data with its length and the full decoded signed
            // message, plus fixed boolean options.
            VerifySignedMessageReq verifySignedMessageReq = new VerifySignedMessageReq(value.length, value, signValue, false, true, true, false, false);
            SvsRequest svsRequest = new SvsRequest(ApiMethodId.VERIFY_SIGNED_MESSAGE.value(), verifySignedMessageReq);
            ASN1Sequence sequence = SocketFactory.sendAndReceiveBody(sof, "SOF_verifySignedMessage", svsRequest.getEncoded());
            if (sequence == null) {return false;}
            VerifySignedMessageResp verifySignedMessageResp = new VerifySignedMessageResp(sequence.getObjectAt(2));
            // A zero response value means the server accepted the signature; any other value
            // records SOR_VERIFYSIGNDATAErr.
            if (verifySignedMessageResp.getRespValue().getValue().intValue() == 0) {return true;}
            sof.setErrCode(errorCode.SOR_VERIFYSIGNDATAErr);
            return false;
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_ObjErr);
            return false;
        }

    }


    public byte[] SOF_getInfoFromSignedMessage(String signedMessage, short type) {
        // Extracts one part of an attached signed message locally: type 1 gives the content bytes,
        // type 2 the first certificate's DER encoding, and type 3 the first signer's signature
        // value.
        if(!judgeInputNotEmpty(signedMessage)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  null;
        }
        if(!judgeTypelevel(type)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  null;
        }
        if (!judgeisBase64(signedMessage)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        if (!judgeInputLength(type, 1, 3)) {
            sof.setErrCode(errorCode.SOR_PARAMETERNOTSUPPORTErr);
            return null;
        }
        byte[] octets = null;
        byte[] signMessage = null;
        try{
            signMessage = Base64Utils.decode(signedMessage);
            ASN1Encodable realSignData = ContentInfo.getInstance(signMessage).getContent();
            // The standard CMS form is tried first; only the first certificate and first signer
            // are ever read.
            SignedData signedData = SignedData.getInstance(realSignData);
            switch (type){
                case 1:
                    octets = DEROctetString.getInstance(signedData.getEncapContentInfo().getContent()).getOctets();
                    return octets;
                case 2:
                    octets = signedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
                    return octets;
                case 3:
                    SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
                    octets = signerInfo.getEncryptedDigest().getOctets();
                    return octets;
                default:return  null;
            }
        }catch(IOException ex){
            // An IOException during the standard parse reports SOR_ObjErr directly, without the
            // GMT0010 fallback.
            sof.setErrCode(errorCode.SOR_ObjErr);
            return  null;
        }catch (Exception e){
            // Other failures retry with the GMT0010 layout using the same three type meanings; any
            // failure there also reports SOR_ObjErr.
            try{
                GMT0010_SignedData gmt0010SignedData = GMT0010_SignedData.getInstance(signMessage);
                try{
                    switch (type){
                        case 1:
                            octets = DEROctetString.getInstance(gmt0010SignedData.getGmt0010ContentInfo().getContent()).getOctets();
                            return octets;
                        case 2:
                            octets = gmt0010SignedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
                            return octets;
                        case 3:
                            octets = GMT0010_SignerInfo.getInstance(gmt0010SignedData.getSignerInfos().getObjectAt(0)).getEncryptedDigest().getOctets();
                            return octets;
                        default:   return null;
                    }
                }catch (Exception ex) {
                    sof.setErrCode(errorCode.SOR_ObjErr);
                    return null;
                }
            }catch (Exception e1) {
                sof.setErrCode(errorCode.SOR_ObjErr);
                return null;
            }
        }
    }


    public String SOF_signMessageDetach(byte[] inData) {
        // Produces a detached signature over the data and returns it in Base64; here the input is
        // checked before the sign method and the application name.
        if (!judgeInputNotEmpty(inData)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        if (!judgeSignMethod(sof.getSignMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;
        }
        if (!judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }
        try{
            byte[] signValue = signedVerifyUtils.signedMessageDetach(sof,inData);
            if(!judgeInputNotEmpty(signValue)){return null;}
            return Base64Utils.encode(signValue);
        }catch (Exception e){
            sof.setErrCode(errorCode.SOR_ObjErr);
            return null;
        }
    }


    public boolean SOF_verifySignedMessageDetach(byte[] inData,String signedMessage) {
        // The Base64 signed message is decoded before the helper call, while the original data is
        // passed as raw bytes; any exception during verification reports SOR_VERIFYSIGNDATAErr.
        if (!judgeSignMethod(sof.getSignMethod())) {
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return false;
        }
        if(!judgeInputNotEmpty(inData)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  false;
        }
        if(!judgeInputNotEmpty(signedMessage)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  false;
        }
        if(!judgeisBase64(signedMessage)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  false;
        }
        try {
            byte[] signMessage = Base64Utils.decode(signedMessage);
            if (signedVerifyUtils.verifySignedMessageDetach(sof,inData,signMessage)){return true;}return  false;
        }catch (Exception e){
            sof.setErrCode(errorCode.SOR_VERIFYSIGNDATAErr);
            return  false;
        }
    }

    public String SOF_signDataXML(String inData) {
        // Signs XML text and wraps the signature into an XML result; a missing input or
        // application name both report SOR_IndataErr, and a missing signing certificate reports
        // SOR_CertNotFountErr.
        if(!judgeInputNotEmpty(inData) || !judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        if (!judgeInputNotEmpty(sof.getSignCert())) {
            sof.setErrCode(errorCode.SOR_CertNotFountErr);
            return null;
        }
        // Only XML types 0, 1 and 2 are accepted.
        if (sof.getXMLType() != 0 && sof.getXMLType() != 1&& sof.getXMLType() != 2){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        // The parse result is discarded; this call only confirms the input is well-formed XML
        // before signing.
        try {XmlUtil.parseXml(inData);
        }catch (Exception e){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        try{
            // The signature is computed over the UTF-8 bytes of the whole XML text, then its
            // Base64 form is embedded by the XML helper together with the original text.
            byte[] signature = signedVerifyUtils.signedData(sof, inData.getBytes(StandardCharsets.UTF_8));
            if (signature == null) {return null;}
            String xmlSignValue = XMLSignedVerifyUtils.signedXML(sof,inData,Base64Utils.encode(signature));
            if (xmlSignValue.equals(null)) {return null;}
            return xmlSignValue;
        }catch (Exception e){
            sof.setErrCode(errorCode.SOR_ObjErr);
            return null;
        }
    }

    public static void main(String[] args) {
        // Prints the result of signing a small XML fragment with a freshly created instance to
        // standard output.
        System.out.print(new SvsSofInstance().SOF_signDataXML("<name>abc</name>"));
    }

    public boolean SOF_verifySignedDataXML(String xmlSignedData) {
        // The parser disables external general entities, external parameter entities and external
        // DTD loading before reading the document.
        try{
            SAXReader reader = new SAXReader();
            // 禁止加载外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document document= reader.read(new StringReader(xmlSignedData));//加载一个xml文档
            // The certificate, original text and signature value are pulled from the document and
            // passed to SOF_verifySignedData, so its sign method, verify level and Base64 rules
            // apply to the extracted fields.
            return SOF_verifySignedData(XMLSignedVerifyUtils.field(document, XMLSignedVerifyUtils.CERTIFICATE),
                    XMLSignedVerifyUtils.field(document, XMLSignedVerifyUtils.ORIGINAL),
                    XMLSignedVerifyUtils.field(document, XMLSignedVerifyUtils.SIGNATURE_VALUE));
        }catch (DocumentException | SAXException e){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return false;
        }
    }

    public String SOF_getXMLSignatureInfo(String xmlSignedData, short type) {
        // Reads one item from a signed XML document: 1 original text, 2 Base64 digest of the
        // original, 3 signature value, 4 certificate, 5 digest algorithm name, 6 signature
        // algorithm name.
        try {
            Document document = XMLSignedVerifyUtils.parse(xmlSignedData);
            String original = XMLSignedVerifyUtils.field(document, XMLSignedVerifyUtils.ORIGINAL);
            // The sign method field is parsed before the switch, so even type 1 fails with
            // SOR_IndataErr if that field is missing or not a number.
            long signMethod = Long.parseLong(XMLSignedVerifyUtils.field(document, XMLSignedVerifyUtils.SIGN_METHOD));
            switch (type) {
                case 1: return original;
                // The digest is recomputed here over the UTF-8 bytes of the original text using
                // the Bouncy Castle provider, with the digest name chosen from the stored sign
                // method.
                case 2: return Base64Utils.encode(MessageDigest.getInstance(SvsOidEnum.digestName(signMethod), "BC")
                        .digest(original.getBytes(StandardCharsets.UTF_8)));
                case 3: return XMLSignedVerifyUtils.field(document, XMLSignedVerifyUtils.SIGNATURE_VALUE);
                case 4: return XMLSignedVerifyUtils.field(document, XMLSignedVerifyUtils.CERTIFICATE);
                case 5: return SvsOidEnum.digestName(signMethod);
                case 6: return SvsOidEnum.signatureName(signMethod);
                default:
                    sof.setErrCode(errorCode.SOR_IndataErr);
                    return null;
            }
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
    }

    public String SOF_createTimeStampRequest(byte[] inData) {
        // Builds a timestamp request over the data using the configured sign method and the
        // certificate-request flag from the state.
        if(!judgeInputNotEmpty(inData)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        long signMethod = sof.getSignMethod();
        if(!judgeSignMethod(signMethod)){
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;
        }

        CreateTimeStampReq createTimeStampReq = new CreateTimeStampReq();
        // An empty or null request text is reported as SOR_HashErr, and a status line is written
        // to standard output in both outcomes.
        String timeStampReq = createTimeStampReq.createTimeStampReq(inData,signMethod,sof.isCertReq());
        if(!judgeInputNotEmpty(timeStampReq)){
            sof.setErrCode(errorCode.SOR_HashErr);
            System.out.println("时间戳请求创建失败");
            return null;
        }
        System.out.println("时间戳请求创建成功");
        return timeStampReq;
    }

    public String SOF_createTimeStampResponse(String timeStampRequest) {
        // Sends a Base64 timestamp request to the server and returns the response as text; the
        // application name and sign method must be valid first.
        if (!judgeInputNotEmpty(sof.getAppName())) {
            sof.setErrCode(errorCode.SOR_APPNOTFOUND);
            return null;
        }
        if(!judgeInputNotEmpty(timeStampRequest)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        if(!judgeisBase64(timeStampRequest)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        if (!judgeSignMethod(sof.getSignMethod())){
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return null;
        }
        TimeStampApi timeStampApi = new TimeStampApi();
        CreateTimeStampRespResp timeStampResponse = timeStampApi.createTimeStampResponse(sof,timeStampRequest);
        if (timeStampResponse == null) {return null;}
        // The response octets are turned into a string with the platform default charset, and an
        // empty result returns null without setting an error code.
        String result = new String(timeStampResponse.getTsResp().getOctets());
        if(!judgeInputNotEmpty(result)){System.out.println("时间戳请求响应-------回应异常"); return null;}
        return result;
    }

    public boolean SOF_verifyTimeStamp(String inData,String tsResponseData) {
        // Empty data, an empty response or an invalid verify level all share SOR_IndataErr.
        if(!judgeInputNotEmpty(inData)||!judgeInputNotEmpty(tsResponseData)||!judgeVerifylevel(sof.getVerifylevel())){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  false;
        }
        if (!judgeSignMethod(sof.getSignMethod())){
            sof.setErrCode(errorCode.SOR_AlgoTypeErr);
            return false;
        }
        TimeStampApi timeStampApi = new TimeStampApi();
        // The response text is not Base64-checked or decoded here; its default-charset bytes are
        // wrapped in an OCTET STRING and passed on with the data.
        ASN1OctetString octetString = new DEROctetString(tsResponseData.getBytes());
        return timeStampApi.verifyTimeStamp(sof,inData,octetString);
    }


    public String SOF_getTimeStampInfo(String tsResponseData, short type) {
        // Decodes a Base64 timestamp response locally and returns one part of its token: type 1
        // the content, type 2 the first signer's Base64 signature, type 3 the first certificate in
        // Base64.
        if (!judgeInputNotEmpty(tsResponseData) || !judgeisBase64(tsResponseData)) {
            sof.setErrCode(errorCode.SOR_IndataErr);
            return null;
        }
        if(!judgeTypelevel(type)){
            sof.setErrCode(errorCode.SOR_IndataErr);
            return  null;
        }
        try {
            TimeStampResp response = TimeStampResp.getInstance(Base64Utils.decode(tsResponseData));
            // Statuses 0 and 1, and any value outside 0 to 5, are read further; statuses 2 to 5
            // skip the token and end in null without an error code.
            int status = response.getStatus().getStatus().intValue();
            // 状态 2..5 视为失败
            if (status == 0 || status == 1 || status > 5 || status < 0) {
                // The token's content type selects the parser: the GMT0010 signed data identifier
                // uses the GMT0010 classes, the PKCS signed data identifier uses standard CMS
                // classes, and any other type returns null.
                if (response.getTimeStampToken().getContentType().equals(SvsOidEnum.signedData)) {
                    GMT0010_SignedData instance = GMT0010_SignedData.getInstance(response.getTimeStampToken().getContent());
                    switch (type) {
                        case 1:
                            byte[] origin = instance.getGmt0010ContentInfo().getContent().toASN1Primitive().getEncoded();
                            // The DER encoding of the content, including its tag and length, is
                            // turned into a string with the platform default charset.
                            return new String(origin);
                        case 2:
                            byte[] signValue = GMT0010_SignerInfo.getInstance(instance.getSignerInfos().getObjectAt(0)).getEncryptedDigest().getOctets();
                            return Base64Utils.encode(signValue);
                        case 3:
                            byte[] cert = instance.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
                            return Base64Utils.encode(cert);
                        default:
                            return null;
                    }
                } else {
                    if (response.getTimeStampToken().getContentType().equals(PKCSObjectIdentifiers.signedData)) {
                        SignedData signedData = SignedData.getInstance(response.getTimeStampToken().getContent());
                        switch (type) {
                            case 1:
                                byte[] origin = signedData.getEncapContentInfo().getContent().toASN1Primitive().getEncoded();
                                return new String(origin);
                            case 2:
                                byte[] signValue = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0)).getEncryptedDigest().getOctets();
                                return Base64Utils.encode(signValue);
                            case 3:
                                byte[] cert = signedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
                                return Base64Utils.encode(cert);
                            default:
                                return null;
                        }
                    }else {return null;}
                }
            }
        } catch (Exception e) {sof.setErrCode(errorCode.SOR_IndataErr); return null;}
        // Reached only when the status falls in the 2 to 5 range.
        return null;
    }

    public void close_socket() {
        // Releases the socket resource tied to the current session; nothing happens when no
        // session is set.
        if (sof.getxSession() != null) {
            SocketFactory.releaseSocketResource(sof.getxSession());
        }
    }

    public long SOF_getLastError() {
        // No method in this class sets the error code on success, so the value reported here can
        // come from an earlier failed call; a stored 0 is reported as SOR_OK.
        if(sof.getErrCode() == 0){
            return errorCode.SOR_OK;
        }else{
            return sof.getErrCode();
        }
    }
}
