package neo.nursery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * N3: RMIInitialization and RMIBootstrap publish a remote object, configured as bus components
 * under /infra/rmi. The RMI socket factory can be set only once per JVM and its settings are
 * read when the classes load, so the publishing runs in its own JVM with the -D flags of the
 * README, on 127.0.0.1 only.
 */
public class RmiPublishTest {

    public interface Echo extends Remote {
        String getValue() throws RemoteException;
    }

    /** The exported object: /infra/rmi/Echo sets its value. */
    public static class EchoImpl extends UnicastRemoteObject implements Echo {
        private String value;

        public EchoImpl() throws RemoteException {
        }

        public String getValue() {
            return value;
        }

        public void setValue(String pValue) {
            value = pValue;
        }
    }

    /** The subprocess: publish through GlobalBus, then call the object as a client would. */
    public static void main(String[] args) throws Exception {
        GlobalBus.lookupSafe("/infra/rmi/Bootstrap");
        Echo echo = (Echo) LocateRegistry.getRegistry("127.0.0.1", Integer.getInteger("infra.rmi.port").intValue())
                .lookup("infra-echo");
        System.out.println("remote value: " + echo.getValue());
        System.exit(0); // the exported objects would keep this JVM alive
    }

    static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    @Test
    public void busPublishesRemoteObjectOnLoopback() throws Exception {
        int server = freePort();
        int client = freePort();
        String p = "-Dneo.util.cache.IOSocketFactory.";
        File dir = Files.createTempDirectory("rmi").toFile();
        File out = new File(dir, "out.txt");
        Process proc = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.rmi.server.hostname=127.0.0.1", p + "bindName=127.0.0.1",
                p + "serverMinimum=" + server, p + "serverMaximum=" + (server + 10),
                p + "clientMinimum=" + client, p + "clientMaximum=" + (client + 10),
                "-Dinfra.rmi.port=" + freePort(), RmiPublishTest.class.getName())
                .directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        try {
            assertTrue("subprocess timed out", proc.waitFor(30, TimeUnit.SECONDS));
            String text = new String(Files.readAllBytes(out.toPath()), "UTF-8");
            assertTrue(text, text.contains("remote value: published"));
            assertEquals(text, 0, proc.exitValue());
        } finally {
            proc.destroyForcibly();
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
            dir.delete();
        }
    }
}
