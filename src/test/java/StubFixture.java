import com.ralvalor.svs.SvsSofInstance;

import java.io.File;
import java.nio.file.Files;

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
        if (stub == null) {
            certs = Files.createTempDirectory("svs-stub").toFile();
            stub = new SvsServerStub(0, certs);
        }
    }

    @Before
    public void connect() throws Exception {
        sm2 = Example.connect("sm2Container", certs, stub.getPort());
        rsa = Example.connect("rsaContainer", certs, stub.getPort());
    }

    @After
    public void close() {
        sm2.close_socket();
        rsa.close_socket();
    }

    protected static String cert(String name) throws Exception {
        return Example.read(certs, name);
    }
}
