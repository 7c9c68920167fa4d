/*
 * Decrypts digital envelopes through the server and encrypts or decrypts files. An envelope is
 * parsed first as a CMS EnvelopedData and, if that fails, as a GM/T 0010 one. Its method number,
 * wrapped key and cipher text then go to the server, either in one DECRYPT_DATA request or as an
 * Init step followed by Update and Final steps. Failures return null or false, and error codes are
 * left on the SofInstance for the caller to read.
 */
package utils;

import com.ralvalor.svs.encryptdata.EncryptDataApi;
import com.ralvalor.svs.encryptdata.EncryptDataDto;

import common.ApiMethodId;
import common.SofInstance;

import encapsulation.GMT0010_EncryptedContentInfo;
import encapsulation.GMT0010_EnvelopedData;
import encapsulation.GMT0010_RecipientInfo;

import execption.errorCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;

import protocol.request.DecryptDataInitReq;
import protocol.request.DecryptDataReq;
import protocol.response.DataResp;

import socket.SocketFactory;

/**
 * 数字信封解密（服务端用应用的加密私钥打开对称密钥）与文件加解密
 */
public class EncryptDecryptUtils {

    /**
     * 读取数字信封：RSA为CMS EnvelopedData，SM2为GM/T 0010 EnvelopedData；
     * 对称加密方法取内容加密算法OID的最后一段
     */
    private static EncryptDataDto readEnvelope(byte[] envelope) {
        try {
            // If the bytes do not parse as CMS, getInstance or a cast throws
            // IllegalArgumentException or ClassCastException, and the GM/T 0010 parse below is
            // tried. Other exceptions pass to the caller.
            EnvelopedData envelopedData = EnvelopedData.getInstance(envelope);
            // Only the first recipient is used, and it must be a key-transport recipient.
            KeyTransRecipientInfo recipientInfo = KeyTransRecipientInfo.getInstance(
                    RecipientInfo.getInstance(envelopedData.getRecipientInfos().getObjectAt(0)).getInfo());
            EncryptedContentInfo contentInfo = envelopedData.getEncryptedContentInfo();
            // The IV is left null. The method number is the last OID arc, so an OID ending in .4
            // gives 4.
            return new EncryptDataDto(lastArc(contentInfo.getContentEncryptionAlgorithm().getAlgorithm().getId()),
                    recipientInfo.getEncryptedKey(), contentInfo.getEncryptedContent(), null);
        } catch (IllegalArgumentException | ClassCastException e) {
            GMT0010_EnvelopedData envelopedData = GMT0010_EnvelopedData.getInstance(envelope);
            GMT0010_EncryptedContentInfo contentInfo = envelopedData.getEncryptedContentInfo();
            return new EncryptDataDto(lastArc(contentInfo.getContentEncryptionAlgorithm().getAlgorithm().getId()),
                    GMT0010_RecipientInfo.getInstance(envelopedData.getRecipientInfos().getObjectAt(0)).getEncryptedKey(),
                    contentInfo.getEncryptedContent(), null);
        }
    }

    private static long lastArc(String oid) {
        // For a string without a dot, lastIndexOf returns -1 and the whole string is parsed. A
        // non-numeric arc throws NumberFormatException.
        return Long.parseLong(oid.substring(oid.lastIndexOf('.') + 1));
    }

    /**
     * 单次解密
     * @param inData 数字信封的Base64
     * @return 明文，失败返回null并设置错误码
     */
    public static byte[] singleDecryptData(SofInstance sof, byte[] inData) {
        try {
            // inData is Base64 text and is decoded before parsing.
            EncryptDataDto envelope = readEnvelope(Base64Utils.decode(inData));
            ASN1Sequence body = SocketFactory.exchange(sof, ApiMethodId.DECRYPT_DATA, new DecryptDataReq(sof.getAppName(), sof.getKeyValue(),
                    envelope.getEncMethod(), envelope.getSymKey().getOctets(), envelope.getCipherText().getOctets()), errorCode.SOR_DECRYPTDATAErr);
            // A null body means the exchange already failed. A success reply without data makes
            // getData null, and the resulting NullPointerException is caught below as a decryption
            // error.
            return body == null ? null : new DataResp(body).getData().getOctets();
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_DECRYPTDATAErr);
            return null;
        }
    }

    /**
     * 分段解密，密文每段不超过4096字节
     */
    public static byte[] multiDecryptData(SofInstance sof, byte[] inData) {
        try {
            EncryptDataDto envelope = readEnvelope(Base64Utils.decode(inData));
            // Init sends only the wrapped key, so the server can open it before any cipher text
            // arrives.
            if (SocketFactory.exchange(sof, ApiMethodId.DECRYPT_DATA_INIT, new DecryptDataInitReq(sof.getAppName(), sof.getKeyValue(),
                    envelope.getEncMethod(), envelope.getSymKey().getOctets()), errorCode.SOR_DECRYPTDATAErr) == null) {
                return null;
            }
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            // parts gets the Update and Final method ids along with the plain buffer. A null
            // return is failure; otherwise the returned body's data is added after what plain
            // already holds.
            ASN1Sequence body = EncryptDataApi.parts(sof, ApiMethodId.DECRYPT_DATA_UPDATE, ApiMethodId.DECRYPT_DATA_FINAL,
                    envelope.getCipherText().getOctets(), plain, errorCode.SOR_DECRYPTDATAErr);
            if (body == null) {
                return null;
            }
            // Appended last, so the Final piece follows the earlier pieces in order.
            plain.write(new DataResp(body).getData().getOctets());
            return plain.toByteArray();
        } catch (Exception e) {
            sof.setErrCode(errorCode.SOR_DECRYPTDATAErr);
            return null;
        }
    }

    /**
     * 加密文件，把数字信封的Base64写入outFile
     */
    public static boolean fileEncrypted(SofInstance sof, String inFile, String outFile, X509Certificate x509Certificate) {
        byte[] data;
        try {
            // The whole input file is read into memory.
            data = Files.readAllBytes(new File(inFile).toPath());
        } catch (IOException e) {
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return false;
        }
        EncryptDataDto encryptDataDto = new EncryptDataApi().encryptDataSingle(sof, x509Certificate, data);
        // No error code is set here for a null result.
        if (encryptDataDto == null) {
            return false;
        }
        // The envelope is built from the certificate, the wrapped key, the cipher text, the IV and
        // the session's encryption method. A null result becomes SOR_ENCRYPTDATAErr.
        String envelope = Asn1Util.packEnvelopedData(x509Certificate, encryptDataDto.getSymKey().getOctets(),
                encryptDataDto.getCipherText().getOctets(), encryptDataDto.getIv(), sof.getEncMethod());
        if (envelope == null) {
            sof.setErrCode(errorCode.SOR_ENCRYPTDATAErr);
            return false;
        }
        // The envelope is written as US-ASCII Base64 text, which is the form fileDecrypted reads
        // back and singleDecryptData decodes.
        return write(sof, outFile, envelope.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * 解密文件：读取数字信封的Base64，把明文写入outFile
     */
    public static boolean fileDecrypted(SofInstance sof, String inFile, String outFile) {
        byte[] envelope;
        try {
            envelope = Files.readAllBytes(new File(inFile).toPath());
        } catch (IOException e) {
            sof.setErrCode(errorCode.SOR_READFILEErr);
            return false;
        }
        // The file bytes are passed as-is as Base64 text, and singleDecryptData sets the code on
        // failure.
        byte[] plain = singleDecryptData(sof, envelope);
        // Because of the short-circuit, nothing is written when decryption fails.
        return plain != null && write(sof, outFile, plain);
    }

    private static boolean write(SofInstance sof, String outFile, byte[] data) {
        try {
            // Files.write creates outFile or truncates an existing one.
            Files.write(new File(outFile).toPath(), data);
            return true;
        } catch (IOException e) {
            sof.setErrCode(errorCode.SOR_WRITEFILEErr);
            return false;
        }
    }
}
