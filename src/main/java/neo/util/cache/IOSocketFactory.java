package neo.util.cache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

import neo.util.Log4j;

import org.apache.log4j.Category;

/**
 * This socket factory provides the following services:
 * - Minimum and maximum local ports are defined (compartmentalizes
 * for firewalls, clusters, VPNs, NATs and misbehaving RMI stubs ;-) )
 * - Provides support for binding on a given host/interface
 */
public class IOSocketFactory extends RMISocketFactory {
    // Minimum and maximum local ports for the CLient and the Server
    private static int SERVER_MIN = 8801;
    /**
     * The ranges are static and shared by every instance. The constructor and setters change them
     * for all factories at once.
     */
    private static int SERVER_MAX = 8820;
    private static int CLIENT_MIN = 8801;
    private static int CLIENT_MAX = 8820;

    // These cursors point to the currently free port.
    // They are increased each time a socket is created.
    // They wrap around to minCursor once they reach maxCursor.
    private int sServerNext = SERVER_MIN;
    /**
     * The cursors are per instance, so two factories may hand out the same ports.
     */
    private int sClientNext = CLIENT_MIN;

    // The inner RMISocket factory
    private static RMISocketFactory nextSocketFactory = null;

    // Bind to this NIC when creating sockets
    private static String bindName = null;

    private static final Category CAT = Category.getInstance(IOSocketFactory.class.getName());

    // initialising
    static {
        // initialize logging
        Log4j.initialize();

        // Initialize the socket factory according to system properties

        try {
            // A missing or non-numeric property makes parseInt throw, and the default is kept.
            CLIENT_MAX = Integer.parseInt(System.getProperty("neo.util.cache.IOSocketFactory.clientMaximum"));
        }
        catch (Exception e) {
            // nop
        }
        try {
            CLIENT_MIN = Integer.parseInt(System.getProperty("neo.util.cache.IOSocketFactory.clientMinimum"));
        }
        catch (Exception e) {
            // nop
        }
        try {
            SERVER_MAX = Integer.parseInt(System.getProperty("neo.util.cache.IOSocketFactory.serverMaximum"));
        }
        catch (Exception e) {
            // nop
        }
        try {
            SERVER_MIN = Integer.parseInt(System.getProperty("neo.util.cache.IOSocketFactory.serverMinimum"));
        }
        catch (Exception e) {
            // nop
        }
        try {
            String tmp = System.getProperty("neo.util.cache.IOSocketFactory.next");
            if (tmp != null) {
                // The named class needs a public no-argument constructor. On failure the factory
                // stays null and sockets are created here.
                nextSocketFactory = (RMISocketFactory) Class.forName(tmp).newInstance();
            }
        }
        catch (Exception e) {
            CAT.error("RMI Initialization failed: Unable to load next socket factory: " + e);
            CAT.error("RMI communication will not work");
            CAT.debug("Stack trace: ", e);
        }

        // Null means sockets use the default local address.
        bindName = System.getProperty("neo.util.cache.IOSocketFactory.bindName");
    }

    /**
     * Empty Constructor
     */
    public IOSocketFactory() {
    }

    /**
     * Constructor
     *
     * @param pClientMin LowerBound for generated client port numbers.
     * @param pClientMax UpperBound for generated client port numbers.
     * @param pServerMin LowerBound for generated server port numbers.
     * @param pServerMax UpperBound for generated server port numbers
     */
    public IOSocketFactory(int pClientMin, int pClientMax, int pServerMin, int pServerMax) {
        // Initialize the socket factory according to parameters
        SERVER_MIN = pServerMin;
        SERVER_MAX = pServerMax;
        CLIENT_MIN = pClientMin;
        CLIENT_MAX = pClientMax;
    }

    public void doStartService() {
        // A range with max <= min is reset to 8801..8820. The retry loops below try each port of
        // min..max once.
        if (SERVER_MAX <= SERVER_MIN) {
            CAT.error("serverMaximum <= serverMinimum (" + SERVER_MAX +
                    " <= " + SERVER_MIN + "). Reset to defaults (8801 -> 8820)");
            SERVER_MAX = 8820;
            SERVER_MIN = 8801;
        }

        if (CLIENT_MAX <= CLIENT_MIN) {
            CAT.error("clientMaximum <= clientMinimum (" + CLIENT_MAX +
                    " <= " + CLIENT_MIN + "). Reset to defaults (8801 -> 8820)");
            CLIENT_MAX = 8820;
            CLIENT_MIN = 8801;
        }
    }

    /**
     * Pull the cursors back into range, since the setters may have moved the bounds past them.
     */
    private void checkCounters() {
        // reset the port counters if necessary.
        if (sServerNext > SERVER_MAX) {
            sServerNext = SERVER_MIN;
        }
        if (sServerNext < SERVER_MIN) {
            sServerNext = SERVER_MIN;
        }

        if (sClientNext > CLIENT_MAX) {
            sClientNext = CLIENT_MIN;
        }
        if (sClientNext < CLIENT_MIN) {
            sClientNext = CLIENT_MIN;
        }
    }

    /**
     * Creates a server socket. If pPort is 0, a port from the server range is used.
     *
     * @param pPort the port to listen to
     * @return ServerSocket the server socket that was created
     */
    public ServerSocket createServerSocket(int pPort) throws IOException {
        checkCounters();

        if (CAT.isDebugEnabled()) {
            CAT.debug("IOSocketFactory: Requesting to create server socket on port " + pPort);
            CAT.debug("Server=" + SERVER_MIN + "->" + SERVER_MAX + "; " +
                    "Client=" + CLIENT_MIN + "->" + CLIENT_MAX + "; " +
                    "serverNext=" + sServerNext + "; " + "clientNext=" + sClientNext + ".");
        }

        int port = pPort;
        ServerSocket newSocket = null;

        // if 0 is passed on instead of an explicit port, we try the server ports of the
        // configured range in turn
        IOException ioex = null;
        if (port == 0) {
            // At most max - min + 1 ports are tried, each port of the range once.
            int delta = SERVER_MAX - SERVER_MIN + 1;
            int cursor = 0;

            while ((newSocket == null) && (cursor < delta)) {
                // Only taking the cursor is locked. Concurrent callers get different ports, while
                // the bind itself runs unlocked.
                synchronized (this) {
                    port = sServerNext;
                    sServerNext++;
                    if (sServerNext > SERVER_MAX) {
                        sServerNext = SERVER_MIN;
                    }
                }

                try {
                    if (nextSocketFactory == null) {
                        newSocket = internalCreateServerSocket(port);
                    }
                    else {
                        newSocket = nextSocketFactory.createServerSocket(port);
                    }
                }
                catch (IOException ex) {
                    // Only failed binds count toward delta. The last failure is kept and rethrown
                    // once all attempts fail.
                    cursor++;
                    newSocket = null;
                    ioex = ex;
                }
            }

            if (newSocket == null) {
                // pass on from above
                throw ioex;
            }
        }
        else {
            // Don't alter port if explicitly given
            if (nextSocketFactory == null) {
                // An explicit port bypasses the range and leaves the cursor untouched.
                newSocket = internalCreateServerSocket(port);
            }
            else {
                newSocket = nextSocketFactory.createServerSocket(port);
            }
        }

        if (CAT.isDebugEnabled()) {
            CAT.debug("IOSocketFactory: Created server socket on local port " + newSocket.getLocalPort());
        }

        return newSocket;
    }

    /**
     * Creates Server Sockets depending on bindName
     */
    private ServerSocket internalCreateServerSocket(int pPort) throws IOException {
        // 50 is the connection backlog passed to ServerSocket.
        if (bindName != null) {
            // bind to given InetAddress
            return new ServerSocket(pPort, 50, InetAddress.getByName(bindName));
        }
        else {
            // bind to default InetAddress
            return new ServerSocket(pPort);
        }
    }

    /**
     * Creates a socket. Unless a next socket factory is set, the local port
     * is taken from the client range.
     *
     * @param pHost the host name to connect to
     * @param pPort the port number to connect to
     * @return Socket the socket that was created
     */
    public Socket createSocket(String pHost, int pPort) throws java.io.IOException {
        checkCounters();

        if (CAT.isDebugEnabled()) {
            CAT.debug("IOSocketFactory: Requesting to create socket on host " + pHost + ", port " + pPort);
            CAT.debug("Server=" + SERVER_MIN + "->" + SERVER_MAX + "; " +
                    "Client=" + CLIENT_MIN + "->" + CLIENT_MAX + "; " +
                    "serverNext=" + sServerNext + "; " + "clientNext=" + sClientNext + ".");
        }

        // With a next factory, the client range is not applied and the client cursor does not
        // advance.
        if (nextSocketFactory != null) {
            return (nextSocketFactory.createSocket(pHost, pPort));
        }

        Socket newSocket = null;
        int delta = CLIENT_MAX - CLIENT_MIN + 1;
        IOException ioex = null;

        int cursor = 0;
        // Each attempt uses the next local port from the client range, wrapping after CLIENT_MAX.
        // Up to CLIENT_MAX - CLIENT_MIN + 1 attempts are made.
        while ((newSocket == null) && (cursor < delta)) {
            int port = 0;
            synchronized (this) {
                port = sClientNext;
                sClientNext++;
                if (sClientNext > CLIENT_MAX) {
                    sClientNext = CLIENT_MIN;
                }
            }

            try {
                // A local port already in use makes this throw IOException, and the next port is
                // tried.
                newSocket = internalCreateSocket(pHost, pPort, port);
            }
            catch (IOException ex) {
                cursor++;
                newSocket = null;
                ioex = ex;
            }
        }

        if (newSocket == null) {
            // Port exhaustion Exit
            // Exception Loss: At the moment we only let the last exception through
            throw ioex;
        }

        if (CAT.isDebugEnabled()) {
            CAT.debug("IOSocketFactory: Created socket on local port " + newSocket.getLocalPort() +
                    ", remote port " + newSocket.getPort());
        }

        return newSocket;
    }

    /**
     * Creates Sockets depending on bindName, with given local port
     */
    private Socket internalCreateSocket(String pRemoteHost, int pRemotePort, int pLocalPort) throws IOException {
        // The local port is always bound explicitly. Without bindName the local address is
        // InetAddress.getLocalHost().
        if (bindName != null) {
            // bind to given InetAddress
            return new Socket(pRemoteHost, pRemotePort, InetAddress.getByName(bindName), pLocalPort);
        }
        else {
            // bind to default InetAddress
            return new Socket(pRemoteHost, pRemotePort, InetAddress.getLocalHost(), pLocalPort);
        }

    }

    /**
     * Sets the Server Range Minimum Value
     */
    public void setServerMinimum(int value) {
        SERVER_MIN = value;
    }

    /**
     * Sets the Server Range Maximum Value
     */
    public void setServerMaximum(int value) {
        SERVER_MAX = value;
    }

    /**
     * Sets the Client Range Minimum Value
     */
    public void setClientMinimum(int value) {
        CLIENT_MIN = value;
    }

    /**
     * Sets the Client Range Maximum Value
     */
    public void setClientMaximum(int value) {
        CLIENT_MAX = value;
    }

    /**
     * Returns the Server Range Minimum Value
     */
    public int getServerMinimum() {
        return SERVER_MIN;
    }

    /**
     * Returns the Server Range Maximum Value
     */
    public int getServerMaximum() {
        return SERVER_MAX;
    }

    /**
     * Returns the Client Range Minimum Value
     */
    public int getClientMinimum() {
        return CLIENT_MIN;
    }

    /**
     * Returns the Client Range Maximum Value
     */
    public int getClientMaximum() {
        return CLIENT_MAX;
    }

    /**
     * Returns the Next free Client Port
     */
    public int getClientNext() {
        // This is only the next port to try, and it may already be in use.
        return sClientNext;
    }

    /**
     * Returns the Next free Server Port
     */
    public int getServerNext() {
        return sServerNext;
    }

    /**
     * Set the socket factory used to create client/server sockets
     *
     * @param factory the socket factory
     */
    private void setNextSocketFactory(RMISocketFactory factory) {
        // Static, so the next factory applies to every instance, not just this one.
        nextSocketFactory = factory;
        CAT.debug("Setting next socket factory to " + factory);
    }

    /**
     * Get the socket factory used to create client/server sockets
     *
     * @return The socket factory
     */
    public RMISocketFactory getNextSocketFactory() {
        return nextSocketFactory;
    }
}
