/*
 * Answers DER envelopes. serve passes the method id at index 1 and the body at index 2 to handle.
 * It sends the result after a respValue of 0, only the Refused code on a refusal, or
 * ERR_BAD_REQUEST for any other exception. Each connection keeps one Session, so an INIT call must
 * come before its UPDATE and FINAL calls on the same connection. The certificate checks in
 * verifyInit, verifyMessage and validateCert go through checkCert, which tests the CA signature,
 * the validity dates and the revoked serials.
 */
package stub;

import common.ApiMethodId;
import common.ReadJsonConfig;
import common.SvsOidEnum;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.hutool.json.JSONObject;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.jcajce.provider.asymmetric.rsa.DigestSignatureSpi;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.util.encoders.Base64;

/**
 * Stand-in for the signature verification server (SVS), which cannot be had here.
 * It listens on 127.0.0.1, reads one DER request at a time on each connection and answers in the
 * envelope of the wire protocol. At start it creates a CA, an SM2 app and an RSA app (a signing
 * and an encryption key pair each, with their certificates), a time-stamp authority, one revoked
 * and one expired user certificate, and writes every certificate as Base64 DER into a folder.
 * Every answer is computed from the request with Bouncy Castle.
 */
public class SvsServerStub {
    /** respValue codes */
    private static final int ERR_NOT_SUPPORTED = 0x04000002;
    private static final int ERR_BAD_REQUEST = 0x04000003;
    private static final int ERR_KEY_VALUE = 0x04000004;
    private static final int ERR_VERIFY = 0x04000005;
    private static final int ERR_NO_APP = 0x04000006;
    private static final int ERR_CERT_EXPIRED = 0x04000009;
    private static final int ERR_CERT_NOT_YET_VALID = 0x0400000A;
    private static final int ERR_CERT_REVOKED = 0x0400000B;
    private static final int ERR_CERT_UNTRUSTED = 0x0400000C;

    static {
        Security.addProvider(new BouncyCastleProvider());
        ((BouncyCastleProvider) Security.getProvider("BC")).addAlgorithm("Signature.SM3WITHRSA", SM3withRSA.class.getName());
    }

    /** Bouncy Castle 1.70 has no SM3withRSA Signature: this is its PKCS#1 v1.5 RSA digest signature over SM3. */
    public static class SM3withRSA extends DigestSignatureSpi {
        public SM3withRSA() {
            super(GMObjectIdentifiers.sm3, new SM3Digest(), new PKCS1Encoding(new RSABlindedEngine()));
        }
    }

    /** An application of the server: its key password, signing and encryption keys. */
    private static class App {
        final String keyValue;
        final KeyPair signKeys;
        final KeyPair encKeys;

        App(String keyValue, KeyPair signKeys, KeyPair encKeys) {
            this.keyValue = keyValue;
            this.signKeys = signKeys;
            this.encKeys = encKeys;
        }
    }

    /** A refusal: the response carries only this respValue. */
    private static class Refused extends Exception {
        final int code;

        Refused(int code) {
            this.code = code;
        }
    }

    /** The multi-part context of one connection. */
    private static class Session {
        Signature signature;
        MessageDigest digest;
        Cipher cipher;
        byte[] encryptedKey;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, App> apps = new HashMap<>();
    private final Set<BigInteger> revoked = new HashSet<>();
    private final KeyPair caKeys;
    private final X509Certificate caCert;
    private final KeyPair tsaKeys;
    private final X509Certificate tsaCert;
    private final ServerSocket server;
    private long serial = 1;

    public SvsServerStub(int port, File outDir) throws Exception {
        caKeys = rsaKeys();
        caCert = issue("CN=SVS Stub CA", caKeys.getPublic(), new Date(), true, null);
        write(outDir, "ca", caCert);
        for (String container : new String[] {"sm2Container", "rsaContainer"}) {
            JSONObject config = ReadJsonConfig.ReadJsonConfig(container);
            boolean sm2 = container.startsWith("sm2");
            String name = config.getStr("appName");
            App app = new App(config.getStr("keyValue"), sm2 ? sm2Keys() : rsaKeys(), sm2 ? sm2Keys() : rsaKeys());
            apps.put(name, app);
            write(outDir, name + "-sign", issue("CN=" + name + " sign", app.signKeys.getPublic(), new Date(), false,
                    new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation)));
            write(outDir, name + "-enc", issue("CN=" + name + " enc", app.encKeys.getPublic(), new Date(), false,
                    new KeyUsage(KeyUsage.keyEncipherment | KeyUsage.dataEncipherment)));
        }
        tsaKeys = rsaKeys();
        tsaCert = issue("CN=SVS Stub TSA", tsaKeys.getPublic(), new Date(), false, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        write(outDir, "tsa", tsaCert);
        X509Certificate revokedCert = issue("CN=revoked user", rsaKeys().getPublic(), new Date(), false, null);
        revoked.add(revokedCert.getSerialNumber());
        write(outDir, "revoked", revokedCert);
        write(outDir, "expired", issue("CN=expired user", rsaKeys().getPublic(), new Date(0), false, null));
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "svs-stub");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : ReadJsonConfig.ReadJsonConfig("sm2Container").getInt("port");
        File outDir = new File(args.length > 1 ? args[1] : "target/svs-stub");
        SvsServerStub stub = new SvsServerStub(port, outDir);
        System.out.println("SVS stand-in listening on 127.0.0.1:" + stub.getPort() + ", certificates in " + outDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public static KeyPair rsaKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    public static KeyPair sm2Keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        return generator.generateKeyPair();
    }

    /** A certificate issued by the CA, or self-signed by the CA key when ca is true; valid for a year from notBefore. */
    private X509Certificate issue(String subject, PublicKey key, Date notBefore, boolean ca, ASN1Encodable extension) throws Exception {
        Date notAfter = new Date(notBefore.getTime() + 365L * 24 * 3600 * 1000);
        X500Name issuer = new X500Name(ca ? subject : caCert.getSubjectX500Principal().getName());
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(serial++),
                notBefore, notAfter, new X500Name(subject), key);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        if (extension instanceof KeyUsage) {
            builder.addExtension(Extension.keyUsage, true, extension);
        } else if (extension != null) {
            builder.addExtension(Extension.extendedKeyUsage, true, extension);
        }
        return sign(builder, caKeys.getPrivate());
    }

    public static X509Certificate sign(JcaX509v3CertificateBuilder builder, PrivateKey key) throws Exception {
        String algorithm = key.getAlgorithm().equals("RSA") ? "SHA256withRSA" : "SM3withSM2";
        return new JcaX509CertificateConverter().setProvider("BC")
                .getCertificate(builder.build(new JcaContentSignerBuilder(algorithm).setProvider("BC").build(key)));
    }

    private static void write(File outDir, String name, X509Certificate cert) throws Exception {
        outDir.mkdirs();
        Files.write(new File(outDir, name + ".cer").toPath(), Base64.toBase64String(cert.getEncoded()).getBytes(StandardCharsets.US_ASCII));
    }

    private void accept() {
        while (true) {
            try {
                Socket socket = server.accept();
                new Thread(() -> serve(socket), "svs-stub-connection").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Session session = new Session();
        try (Socket s = socket; ASN1InputStream in = new ASN1InputStream(s.getInputStream())) {
            OutputStream out = s.getOutputStream();
            ASN1Primitive request;
            while ((request = in.readObject()) != null) {
                ASN1Sequence envelope = ASN1Sequence.getInstance(request);
                ASN1Integer type = ASN1Integer.getInstance(envelope.getObjectAt(1));
                ASN1EncodableVector body = new ASN1EncodableVector();
                try {
                    ASN1Encodable[] result = handle(session, type.intValueExact(), ASN1Sequence.getInstance(envelope.getObjectAt(2)));
                    body.add(new ASN1Integer(0));
                    body.addAll(result);
                } catch (Refused e) {
                    body.add(new ASN1Integer(e.code));
                } catch (Exception e) {
                    body.add(new ASN1Integer(ERR_BAD_REQUEST));
                }
                out.write(new DERSequence(new ASN1Encodable[] {new ASN1Integer(0), type, new DERSequence(body),
                        new DERGeneralizedTime(new Date())}).getEncoded());
                out.flush();
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    private ASN1Encodable[] handle(Session session, int type, ASN1Sequence body) throws Exception {
        ApiMethodId method = null;
        for (ApiMethodId id : ApiMethodId.values()) {
            if (id.value() == type) {
                method = id;
            }
        }
        if (method == null) {
            throw new Refused(ERR_NOT_SUPPORTED);
        }
        switch (method) {
            case GEN_RANDOM_REQ:
                return genRandom(ASN1Integer.getInstance(body.getObjectAt(0)).intValueExact());
            case PARSE_CERT:
                return parseCert(ASN1Integer.getInstance(body.getObjectAt(0)).intValueExact(), octets(body, 1));
            case VALIDATE_CERT:
                return validateCert(Certificate.getInstance(body.getObjectAt(0)), ASN1Boolean.getInstance(body.getObjectAt(1)).isTrue());
            case SIGN_DATA:
                Signature signer = signInit(session, body);
                signer.update(octets(body, 3));
                return new ASN1Encodable[] {new DEROctetString(signer.sign())};
            case SIGN_DATA_INIT:
                signInit(session, body);
                return new ASN1Encodable[0];
            case VERIFY_SIGNED_DATA:
                Signature verifier = verifyInit(session, body);
                verifier.update(octets(body, 3));
                if (!verifier.verify(octets(body, 4))) {
                    throw new Refused(ERR_VERIFY);
                }
                return new ASN1Encodable[0];
            case VERIFY_SIGNED_DATA_INIT:
                verifyInit(session, body);
                return new ASN1Encodable[0];
            case SIGN_DATA_UPDATE:
            case VERIFY_SIGNED_DATA_UPDATE:
                session.signature.update(octets(body, 0));
                session.digest.update(octets(body, 0));
                return new ASN1Encodable[] {new DEROctetString(((MessageDigest) session.digest.clone()).digest())};
            case SIGN_DATA_FINAL:
                byte[] hash = octets(body, 0);
                byte[] digest = session.digest.digest();
                if (!Arrays.equals(digest, Arrays.copyOf(hash, digest.length))) {
                    throw new Refused(ERR_BAD_REQUEST);
                }
                return new ASN1Encodable[] {new DEROctetString(session.signature.sign())};
            case VERIFY_SIGNED_DATA_FINAL:
                if (!session.signature.verify(octets(body, 0))) {
                    throw new Refused(ERR_VERIFY);
                }
                return new ASN1Encodable[0];
            case VERIFY_SIGNED_MESSAGE:
                verifyMessage(octets(body, 1), octets(body, 2), ASN1Boolean.getInstance(body.getObjectAt(5)).isTrue(),
                        ASN1Boolean.getInstance(body.getObjectAt(6)).isTrue());
                return new ASN1Encodable[0];
            case ENCRYPT_DATA:
                encryptInit(session, body);
                return new ASN1Encodable[] {new DEROctetString(session.encryptedKey), new DEROctetString(session.cipher.doFinal(octets(body, 2)))};
            case ENCRYPT_DATA_INIT:
                encryptInit(session, body);
                return new ASN1Encodable[0];
            case ENCRYPT_DATA_UPDATE:
            case DECRYPT_DATA_UPDATE:
                byte[] piece = session.cipher.update(octets(body, 0));
                return new ASN1Encodable[] {new DEROctetString(piece == null ? new byte[0] : piece)};
            case ENCRYPT_DATA_FINAL:
                return new ASN1Encodable[] {new DEROctetString(session.encryptedKey), new DEROctetString(session.cipher.doFinal(octets(body, 0)))};
            case DECRYPT_DATA:
                decryptInit(session, body);
                return new ASN1Encodable[] {new DEROctetString(session.cipher.doFinal(octets(body, 4)))};
            case DECRYPT_DATA_INIT:
                decryptInit(session, body);
                return new ASN1Encodable[0];
            case DECRYPT_DATA_FINAL:
                return new ASN1Encodable[] {new DEROctetString(session.cipher.doFinal(octets(body, 0)))};
            case CREATE_TIME_STAMP_RESP:
                return new ASN1Encodable[] {new DEROctetString(Base64.encode(timeStamp(new TimeStampRequest(Base64.decode(octets(body, 0))))))};
            default:
                throw new Refused(ERR_NOT_SUPPORTED);
        }
    }

    /** The time-stamp authority: a standard CMS token signed with the TSA key, the certificate in it when asked for. */
    private byte[] timeStamp(TimeStampRequest request) throws Exception {
        TimeStampTokenGenerator generator = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().setProvider("BC").build("SHA256withRSA", tsaKeys.getPrivate(), tsaCert),
                new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
                new ASN1ObjectIdentifier("1.2.156.1.1.1"));
        generator.addCertificates(new JcaCertStore(Collections.singletonList(tsaCert)));
        return new TimeStampResponseGenerator(generator, TSPAlgorithms.ALLOWED).generate(request, new BigInteger(64, random), new Date()).getEncoded();
    }

    /** The symmetric algorithm of an encrypt method; SM1 exists only in hardware. */
    private static String symmetric(ASN1Encodable encMethod) throws Refused {
        long method = ASN1Integer.getInstance(encMethod).longValueExact();
        if (method == SvsOidEnum.SGD_SM4_ECB) {
            return "SM4";
        } else if (method == SvsOidEnum.SGD_AES_ECB) {
            return "AES";
        }
        throw new Refused(ERR_NOT_SUPPORTED);
    }

    /** The cipher that carries a symmetric key to an RSA or SM2 key. */
    private static Cipher keyCipher(Key key) throws Exception {
        return Cipher.getInstance(key.getAlgorithm().equals("RSA") ? "RSA/ECB/PKCS1Padding" : "SM2", "BC");
    }

    /** A fresh symmetric key for encMethod (0), encrypted to the certificate (1). */
    private void encryptInit(Session session, ASN1Sequence body) throws Exception {
        String algorithm = symmetric(body.getObjectAt(0));
        byte[] key = new byte[16];
        random.nextBytes(key);
        PublicKey recipient = x509(Certificate.getInstance(octets(body, 1))).getPublicKey();
        Cipher keyCipher = keyCipher(recipient);
        keyCipher.init(Cipher.ENCRYPT_MODE, recipient, random);
        session.encryptedKey = keyCipher.doFinal(key);
        session.cipher = Cipher.getInstance(algorithm + "/ECB/PKCS7Padding", "BC");
        session.cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm));
    }

    /** Opens the encrypted key (3) with the app's encryption key: appName, keyValue, encMethod (2). */
    private void decryptInit(Session session, ASN1Sequence body) throws Exception {
        String algorithm = symmetric(body.getObjectAt(2));
        PrivateKey own = app(body).encKeys.getPrivate();
        Cipher keyCipher = keyCipher(own);
        keyCipher.init(Cipher.DECRYPT_MODE, own);
        session.cipher = Cipher.getInstance(algorithm + "/ECB/PKCS7Padding", "BC");
        session.cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyCipher.doFinal(octets(body, 3)), algorithm));
    }

    /** Verifies the first signer info of a PKCS#7 signed message over the data, with the certificate in the message. */
    private void verifyMessage(byte[] data, byte[] message, boolean certificateChain, boolean crl) throws Exception {
        SignedData signedData = SignedData.getInstance(ContentInfo.getInstance(message).getContent());
        SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
        Certificate cert = Certificate.getInstance(signedData.getCertificates().getObjectAt(0));
        int code = certificateChain ? checkCert(cert, crl) : 0;
        if (code != 0) {
            throw new Refused(code);
        }
        ASN1ObjectIdentifier digest = signerInfo.getDigestAlgorithm().getAlgorithm();
        boolean rsa = cert.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption);
        Signature verifier = Signature.getInstance((digest.equals(GMObjectIdentifiers.sm3) ? "SM3"
                : digest.equals(NISTObjectIdentifiers.id_sha256) ? "SHA256" : "SHA1") + (rsa ? "withRSA" : "withSM2"), "BC");
        verifier.initVerify(x509(cert).getPublicKey());
        verifier.update(data);
        if (!verifier.verify(signerInfo.getEncryptedDigest().getOctets())) {
            throw new Refused(ERR_VERIFY);
        }
    }

    /** The app that the body names at 0, with its key password at 1. */
    private App app(ASN1Sequence body) throws Refused {
        App app = apps.get(DERUTF8String.getInstance(body.getObjectAt(0)).getString());
        if (app == null) {
            throw new Refused(ERR_NO_APP);
        }
        if (!app.keyValue.equals(DERUTF8String.getInstance(body.getObjectAt(1)).getString())) {
            throw new Refused(ERR_KEY_VALUE);
        }
        return app;
    }

    /** Starts a signature with the app's signing key: appName, keyValue, signMethod. */
    private Signature signInit(Session session, ASN1Sequence body) throws Exception {
        long method = ASN1Integer.getInstance(body.getObjectAt(2)).longValueExact();
        session.signature = Signature.getInstance(SvsOidEnum.signatureName(method), "BC");
        session.signature.initSign(app(body).signKeys.getPrivate());
        session.digest = MessageDigest.getInstance(SvsOidEnum.digestName(method), "BC");
        return session.signature;
    }

    /** Checks the certificate as the verify level asks and starts a verification: signMethod, cert, verifyLevel. */
    private Signature verifyInit(Session session, ASN1Sequence body) throws Exception {
        long method = ASN1Integer.getInstance(body.getObjectAt(0)).longValueExact();
        Certificate cert = Certificate.getInstance(octets(body, 1));
        int level = ASN1Integer.getInstance(body.getObjectAt(2)).intValueExact();
        int code = level > 0 ? checkCert(cert, level == 2) : 0;
        if (code != 0) {
            throw new Refused(code);
        }
        session.signature = Signature.getInstance(SvsOidEnum.signatureName(method), "BC");
        session.signature.initVerify(x509(cert).getPublicKey());
        session.digest = MessageDigest.getInstance(SvsOidEnum.digestName(method), "BC");
        return session.signature;
    }

    private static X509Certificate x509(Certificate cert) throws Exception {
        return new JcaX509CertificateConverter().setProvider("BC").getCertificate(new X509CertificateHolder(cert));
    }

    private static byte[] octets(ASN1Sequence body, int index) {
        return ASN1OctetString.getInstance(body.getObjectAt(index)).getOctets();
    }

    private ASN1Encodable[] genRandom(int length) throws Refused {
        if (length < 1 || length > 4096) {
            throw new Refused(ERR_BAD_REQUEST);
        }
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return new ASN1Encodable[] {new DEROctetString(bytes)};
    }

    private ASN1Encodable[] parseCert(int type, byte[] der) throws Exception {
        Certificate cert = Certificate.getInstance(der);
        ASN1Encodable field;
        switch (type) {
            case 1: field = cert.getVersion(); break;
            case 2: field = cert.getSerialNumber(); break;
            case 5: field = cert.getIssuer(); break;
            case 6: field = new DERSequence(new ASN1Encodable[] {cert.getStartDate(), cert.getEndDate()}); break;
            case 7: field = cert.getSubject(); break;
            case 8: field = cert.getSubjectPublicKeyInfo(); break;
            case 9: field = cert.getTBSCertificate().getExtensions(); break;
            default: throw new Refused(ERR_NOT_SUPPORTED);
        }
        if (field == null) {
            throw new Refused(ERR_NOT_SUPPORTED);
        }
        return new ASN1Encodable[] {new DEROctetString(field)};
    }

    private boolean issuedByCa(Certificate cert) {
        try {
            return new X509CertificateHolder(cert).isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider("BC").build(caCert));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks a certificate against the CA, its validity period and, when crl is set, the revoked list.
     * @return 0, or the respValue that tells what is wrong
     */
    private int checkCert(Certificate cert, boolean crl) {
        if (!issuedByCa(cert)) {
            return ERR_CERT_UNTRUSTED;
        }
        Date now = new Date();
        if (now.after(cert.getEndDate().getDate())) {
            return ERR_CERT_EXPIRED;
        }
        if (now.before(cert.getStartDate().getDate())) {
            return ERR_CERT_NOT_YET_VALID;
        }
        return crl && revoked.contains(cert.getSerialNumber().getValue()) ? ERR_CERT_REVOKED : 0;
    }

    private ASN1Encodable[] validateCert(Certificate cert, boolean ocsp) throws Exception {
        if (!ocsp) {
            int code = checkCert(cert, true);
            if (code != 0) {
                throw new Refused(code);
            }
            return new ASN1Encodable[0];
        }
        // an OCSP answer: the status of a certificate that the CA issued
        if (!issuedByCa(cert)) {
            throw new Refused(ERR_CERT_UNTRUSTED);
        }
        return new ASN1Encodable[] {new ASN1Integer(revoked.contains(cert.getSerialNumber().getValue()) ? 1 : 0)};
    }
}
