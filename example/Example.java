/*
 * Runs the SOF jobs of SvsSofInstance one after another against a live server and prints each
 * result, as a walk-through of the library. main gets a session from connect, which opens the
 * socket and fills the shared sof state from the container's JSON entry and from certificate files
 * loaded by read. The jobs then run in blocks on that one session: certificates, signing, signed
 * messages, envelopes, XML signatures and time stamps. Each return value goes to show, which
 * prints it and, when it counts as a failure, the session's last error. Settings changed within a
 * block, such as the OCSP flag and the encryption method, are set back before the next block, so
 * later jobs see the values connect chose.
 */
import cn.hutool.core.util.XmlUtil;
import cn.hutool.json.JSONObject;

import com.ralvalor.svs.SvsSofInstance;

import common.ConvertPublicKeyFrombyte;
import common.ReadJsonConfig;
import common.SvsOidEnum;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import socket.SocketFactory;

import utils.Base64Utils;

/**
 * The library's example. It connects as one container of svs-container.json to the server (here
 * its stand-in, stubs/stub/SvsServerStub), takes the app's certificates from the folder that the
 * stand-in wrote, and calls the jobs on the given text.
 * Arguments: [container (sm2Container)] [certificate folder (target/svs-stub)] [text] [sign method,
 * e.g. 0x00010001 for SM3_RSA; default SM3_SM2 on an SM2 app, SHA256_RSA on an RSA app]
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Arguments are read by position, so a later one can only be given together with all
        // earlier ones; any that are missing fall back to the defaults here.
        String container = args.length > 0 ? args[0] : "sm2Container";
        File certs = new File(args.length > 1 ? args[1] : "target/svs-stub");
        String text = args.length > 2 ? args[2] : "Security example text";
        // The port comes from the container's config entry; connect reads the same entry again for
        // host, time-out and the app settings.
        SvsSofInstance svs = connect(container, certs, ReadJsonConfig.ReadJsonConfig(container).getInt("port"));
        if (args.length > 3) {
            // Long.decode accepts a 0x prefix, so "0x00010001" gives the value of
            // SvsOidEnum.SM3_RSA, and text it cannot read throws NumberFormatException; without
            // this argument the method connect chose from the certificate's key stays set.
            svs.SOF_setSignMethod(Long.decode(args[3]));
        }
        // The certificate returned here is reused as the signer's certificate by the info,
        // validation and verification calls below.
        String signCert = svs.SOF_getServerCertificate();
        show(svs, "SOF_getSignMethod", svs.SOF_getSignMethod());
        show(svs, "SOF_getServerCertificateByUsage(1)", svs.SOF_getServerCertificateByUsage((short) 1));
        show(svs, "SOF_genRandom(16)", svs.SOF_genRandom((short) 16));
        // A length of zero is asked for on purpose, to show how the job answers an empty request.
        show(svs, "SOF_genRandom(0)", svs.SOF_genRandom((short) 0));
        for (int type : new int[] {1, 2, 5, 6, 7, 8, 9, 3}) {
            show(svs, "SOF_getCertInfo(sign, " + type + ")", svs.SOF_getCertInfo(signCert, type));
        }
        show(svs, "SOF_getCertInfoByOid(sign, 2.5.29.15)", svs.SOF_getCertInfoByOid(signCert, "2.5.29.15"));
        // Each name is read from the certificate folder as name plus .cer, so the folder must hold
        // ca.cer, revoked.cer and expired.cer.
        for (String name : new String[] {"ca", "revoked", "expired"}) {
            show(svs, "SOF_validateCert(" + name + ")", svs.SOF_validateCert(read(certs, name)));
        }
        show(svs, "SOF_validateCert(sign)", svs.SOF_validateCert(signCert));
        // The OCSP flag lives on the shared sof state, so it is switched on for this one check and
        // off right after; left on, it would carry into every later call on this session.
        svs.sof.setOcsp(true);
        show(svs, "SOF_validateCert(revoked) by OCSP", svs.SOF_validateCert(read(certs, "revoked")));
        svs.sof.setOcsp(false);

        // data is the UTF-8 form of text; the bytes are what get signed, while the verify calls
        // below receive the String.
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        String signature = svs.SOF_SignData(data);
        show(svs, "SOF_SignData", signature);
        show(svs, "SOF_verifySignedData", svs.SOF_verifySignedData(signCert, text, signature));
        // Appending one character gives text that no longer matches the signed bytes, to show the
        // answer for altered input.
        show(svs, "SOF_verifySignedData(changed text)", svs.SOF_verifySignedData(signCert, text + "!", signature));
        // The repeat count makes big longer than 10000 bytes: for the default 21-byte text it is
        // 10000 / 21 + 1 = 477 copies, 10017 bytes. An empty text makes data.length zero, and this
        // division throws ArithmeticException.
        String big = text.repeat(10000 / data.length + 1);
        byte[] bigData = big.getBytes(StandardCharsets.UTF_8);
        String bigSignature = svs.SOF_SignData(bigData);
        show(svs, "SOF_SignData(" + bigData.length + " bytes, multi-part)", bigSignature);
        show(svs, "SOF_verifySignedData(" + bigData.length + " bytes, multi-part)", svs.SOF_verifySignedData(signCert, big, bigSignature));
        // The temporary file gets exactly the bytes of bigData, so the file signature and the data
        // signature cover the same content.
        File file = File.createTempFile("svs-example", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), bigData);
        String fileSignature = svs.SOF_signFile(file.getPath());
        show(svs, "SOF_signFile", fileSignature);
        show(svs, "SOF_verifySignedFile", svs.SOF_verifySignedFile(signCert, file.getPath(), fileSignature));
        // bigSignature came from SOF_SignData over the same bytes the file holds, so this pairs a
        // data signature with the file.
        show(svs, "SOF_verifySignedFile(the data's signature)", svs.SOF_verifySignedFile(signCert, file.getPath(), bigSignature));
        // The path does not exist, so this prints how SOF_signFile reports a missing file.
        show(svs, "SOF_signFile(missing file)", svs.SOF_signFile(file.getPath() + ".missing"));

        String message = svs.SOF_SignMessage(data);
        show(svs, "SOF_SignMessage", message);
        show(svs, "SOF_verifySignedMessage", svs.SOF_verifySignedMessage(message));
        for (short type = 1; type <= 4; type++) {
            show(svs, "SOF_getInfoFromSignedMessage(" + type + ")", svs.SOF_getInfoFromSignedMessage(message, type));
        }
        show(svs, "SOF_SignMessage(" + bigData.length + " bytes)", svs.SOF_SignMessage(bigData));
        String detached = svs.SOF_signMessageDetach(data);
        show(svs, "SOF_signMessageDetach", detached);
        show(svs, "SOF_verifySignedMessageDetach", svs.SOF_verifySignedMessageDetach(data, detached));
        // The detached signature was made over data, so checking it against bigData shows the
        // answer for content it does not cover.
        show(svs, "SOF_verifySignedMessageDetach(other data)", svs.SOF_verifySignedMessageDetach(bigData, detached));

        // This is the same call printed near the top; the envelopes below are made for the
        // certificate it returns and opened under this program's own container name.
        String encCert = svs.SOF_getServerCertificateByUsage((short) 1);
        // Any container name other than sm2Container maps to sm2Container, so other always differs
        // from container.
        String other = container.equals("sm2Container") ? "rsaContainer" : "sm2Container";
        // Each method is set on the session before encrypting, and each is tried with both the
        // short data and bigData.
        for (long method : new long[] {SvsOidEnum.SGD_SM4_ECB, SvsOidEnum.SGD_AES_ECB, SvsOidEnum.SGD_SM1_ECB}) {
            svs.SOF_setEncryptMethod(method);
            for (byte[] plain : new byte[][] {data, bigData}) {
                String envelope = svs.SOF_encryptData(encCert, plain);
                show(svs, "SOF_encryptData(" + plain.length + " bytes, method 0x" + Long.toHexString(method) + ")", envelope);
                byte[] opened = svs.SOF_decryptData(container, envelope);
                // A null from decryption is passed on as null, so show reports the failure with
                // its error code; otherwise the opened bytes are compared with the plain input.
                show(svs, "SOF_decryptData gives the same bytes", opened == null ? null : Arrays.equals(plain, opened));
            }
        }
        // The loop leaves SGD_SM1_ECB set, so the method is put back to the one connect chose.
        svs.SOF_setEncryptMethod(SvsOidEnum.SGD_SM4_ECB);
        // The envelope is made for encCert but opened under the other container's name, to show
        // decryption from a different container.
        show(svs, "SOF_decryptData(" + other + ")", svs.SOF_decryptData(other, svs.SOF_encryptData(encCert, data)));
        File plainFile = File.createTempFile("svs-example", ".txt");
        // The envelope and output paths are derived from the temporary name but are not created
        // here; deleteOnExit is registered for them anyway, which covers the files the jobs write
        // later.
        File envelopeFile = new File(plainFile.getPath() + ".env");
        File openedFile = new File(plainFile.getPath() + ".out");
        for (File f : new File[] {plainFile, envelopeFile, openedFile}) {
            f.deleteOnExit();
        }
        // Only the first 1000 bytes of bigData go into the file; bigData is always longer than
        // 10000 bytes, so copyOf never pads with zeros.
        Files.write(plainFile.toPath(), Arrays.copyOf(bigData, 1000));
        show(svs, "SOF_encryptFile", svs.SOF_encryptFile(encCert, plainFile.getPath(), envelopeFile.getPath()));
        show(svs, "SOF_decryptFile", svs.SOF_decryptFile(container, envelopeFile.getPath(), openedFile.getPath()));
        show(svs, "SOF_decryptFile gives the same bytes", Arrays.equals(Files.readAllBytes(plainFile.toPath()), Files.readAllBytes(openedFile.toPath())));
        // The output file already exists from the previous decryption, so this shows how
        // SOF_decryptFile treats an existing target.
        show(svs, "SOF_decryptFile(existing out file)", svs.SOF_decryptFile(container, envelopeFile.getPath(), openedFile.getPath()));

        // Declared outside the loop so that, once the loop ends, it holds the result for the last,
        // order document.
        String signedXml = null;
        // XmlUtil.escape turns characters such as < and & in the text into entities, so any text
        // keeps the second document well-formed.
        for (String xml : new String[] {"<name>abc</name>", "<order id=\"7\"><item qty=\"2\">" + XmlUtil.escape(text) + "</item></order>"}) {
            signedXml = svs.SOF_signDataXML(xml);
            show(svs, "SOF_signDataXML", signedXml);
            show(svs, "SOF_verifySignedDataXML", svs.SOF_verifySignedDataXML(signedXml));
        }
        // Every "qty" in the last signed XML becomes "qtx"; this relies on the loop having run,
        // since signedXml starts as null.
        show(svs, "SOF_verifySignedDataXML(changed original)", svs.SOF_verifySignedDataXML(signedXml.replace("qty", "qtx")));
        for (short type = 1; type <= 7; type++) {
            show(svs, "SOF_getXMLSignatureInfo(" + type + ")", svs.SOF_getXMLSignatureInfo(signedXml, type));
        }
        // Plain text is passed where XML is expected, to show the answer for input that does not
        // parse as XML.
        show(svs, "SOF_signDataXML(text that isn't XML)", svs.SOF_signDataXML(text));

        String tsRequest = svs.SOF_createTimeStampRequest(data);
        show(svs, "SOF_createTimeStampRequest", tsRequest);
        String tsResponse = svs.SOF_createTimeStampResponse(tsRequest);
        show(svs, "SOF_createTimeStampResponse", tsResponse);
        // The request was made over data, the UTF-8 bytes of text, so text is the matching input
        // here and text plus "!" in the next call is not.
        show(svs, "SOF_verifyTimeStamp", svs.SOF_verifyTimeStamp(text, tsResponse));
        show(svs, "SOF_verifyTimeStamp(other data)", svs.SOF_verifyTimeStamp(text + "!", tsResponse));
        for (short type = 1; type <= 4; type++) {
            show(svs, "SOF_getTimeStampInfo(" + type + ")", svs.SOF_getTimeStampInfo(tsResponse, type));
        }
        // An empty byte array shows how a request with no data is answered.
        show(svs, "SOF_createTimeStampRequest(no data)", svs.SOF_createTimeStampRequest(new byte[0]));
        // The socket is closed last, after all jobs have used it.
        svs.close_socket();
    }

    /**
     * Connects as the container to the server on the given port and fills sof as a caller does.
     */
    public static SvsSofInstance connect(String container, File certs, int port) throws Exception {
        // The entry is read again here; host and timeOut come from it, while the port is the
        // caller's.
        JSONObject config = ReadJsonConfig.ReadJsonConfig(container);
        SvsSofInstance svs = new SvsSofInstance();
        svs.sof.setxSession(SocketFactory.getSocketConnection(config.getStr("host"), port, config.getInt("timeOut")));
        // A null socket is treated as no server answering at that address and stops the program.
        if (svs.sof.getxSession() == null) {
            throw new IllegalStateException("no server on " + config.getStr("host") + ":" + port);
        }
        String appName = config.getStr("appName");
        svs.sof.setAppName(appName);
        svs.sof.setKeyValue(config.getStr("keyValue"));
        // Certificate files hold Base64 text, which is decoded to DER and parsed with Bouncy
        // Castle; a sign certificate that does not parse becomes null, and the key check below
        // then throws NullPointerException.
        svs.sof.setSignCert(ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64Utils.decode(read(certs, appName + "-sign"))));
        svs.sof.setEncCert(ConvertPublicKeyFrombyte.readCertificateFromCerByte(Base64Utils.decode(read(certs, appName + "-enc"))));
        // SM2 keys are EC keys, so an EC key selects SM3_SM2 and any other key selects SHA256_RSA.
        boolean sm2 = svs.sof.getSignCert().getPublicKey().getAlgorithm().equals("EC");
        svs.SOF_setSignMethod(sm2 ? SvsOidEnum.SM3_SM2 : SvsOidEnum.SHA256_RSA);
        // SGD_SM4_ECB is the starting encryption method; main sets it back to this after trying
        // the others.
        svs.SOF_setEncryptMethod(SvsOidEnum.SGD_SM4_ECB);
        return svs;
    }

    /** A certificate that the stand-in wrote, as Base64. */
    public static String read(File certs, String name) throws Exception {
        // Trimming drops surrounding whitespace, such as a final line break, that would otherwise
        // become part of the Base64 text.
        return new String(Files.readAllBytes(new File(certs, name + ".cer").toPath())).trim();
    }

    private static void show(SvsSofInstance svs, String job, Object result) {
        // Byte arrays are printed as Base64 behind a marker, since their own toString shows no
        // content.
        if (result instanceof byte[]) {
            result = "(Base64) " + Base64Utils.encode((byte[]) result);
        }
        // Failure means null, Boolean.FALSE or a negative Integer such as -1, and only then is
        // SOF_getLastError read; the job ran before show was called, so the error belongs to that
        // job.
        boolean failed = result == null || Boolean.FALSE.equals(result) || (result instanceof Integer && (Integer) result < 0);
        System.out.println("== " + job + " -> " + result + (failed ? " (SOF_getLastError 0x" + Long.toHexString(svs.SOF_getLastError()) + ")" : ""));
    }
}
