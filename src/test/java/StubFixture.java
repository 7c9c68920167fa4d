/*
 * Gives each test class an sm2 and an rsa instance connected to one stub server, plus helpers for
 * certificates from the stub's directory and for foreign self-signed ones. The stub and its
 * certificate directory are static and created once. Connections are opened before and closed
 * after every test.
 */
import com.ralvalor.svs.SvsSofInstance;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import stub.SvsServerStub;

/**
 * Starts the server stand-in in-process, once, on a free port, and connects both apps as the example does.
 */
public abstract class StubFixture {
    protected static SvsServerStub stub;
    protected static File certs;
    protected SvsSofInstance sm2;
    protected SvsSofInstance rsa;

    @BeforeClass
    public static void startStub() throws Exception {
        // BeforeClass runs once per class, so the null check keeps one stub for every subclass run
        // in the same JVM.
        if (stub == null) {
            certs = Files.createTempDirectory("svs-stub").toFile();
            // Port 0 lets the stub bind a free port, which connect reads back through getPort.
            stub = new SvsServerStub(0, certs);
        }
    }

    @Before
    public void connect() throws Exception {
        // Fresh instances per test, so settings changed in one test do not carry into the next.
        sm2 = Example.connect("sm2Container", certs, stub.getPort());
        rsa = Example.connect("rsaContainer", certs, stub.getPort());
    }

    @After
    public void close() {
        sm2.close_socket();
        rsa.close_socket();
    }

    /**
     * Reads the named certificate from the directory given to the stub, as Base64 text.
     */
    protected static String cert(String name) throws Exception {
        return Example.read(certs, name);
    }

    /** A self-signed certificate from elsewhere, for the given keys. */
    protected static X509Certificate elsewhere(KeyPair keys) throws Exception {
        // Issuer and subject are the same name; the certificate has serial 1, is valid from now
        // for 100 seconds, and is signed with the pair's own private key.
        X500Name name = new X500Name("CN=elsewhere");
        return SvsServerStub.sign(new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(),
                new Date(System.currentTimeMillis() + 100000), name, keys.getPublic()), keys.getPrivate());
    }
}
