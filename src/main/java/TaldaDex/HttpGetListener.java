/*
 * Runs a TCP listener that passes the path of each incoming GET request to its CallbackConnection
 * while capturing is on. connect first stops any previous session through awaitReady, then binds
 * and starts listening, with or without SSL. awaitReady switches capturing off, so it must be
 * turned on again after connect.
 */
package TaldaDex;

class HttpGetListener extends TcpDaemon {
    private CallbackConnection connection = null;
    private boolean capturing = false;

    public HttpGetListener(CallbackConnection connection, Object argument) {
        super(connection, argument);
        this.connection = connection;
        setKeepAlive(true);
        setBufferSize(65536);
    }

    public void setCapturing(boolean capturing) {
        this.capturing = capturing;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public void connect(String hostname, int port) throws ConnectionException {
        awaitReady();
        resetState();
        setLocalPort(port);
        // A null or empty hostname leaves the local host unset.
        if (!TextUtil.isNullOrEmpty(hostname)) {
            setLocalHost(hostname);
        }
        setReuseAddress(true);
        setListening(true);
        setAcceptData(true);
        // With SSL on, the certificate comes from the connection's store settings and start mode 0
        // is used; otherwise there is no certificate and start mode 3 is used.
        if (connection.isSslEnabled()) {
            setSslCertificate(new Certificate(connection.getCertStoreType(), connection.getCertStore(), connection.getCertPassword(), connection.getCertSubject()));
            setSslStartMode(0);
        } else {
            setSslCertificate((Certificate) null);
            setSslStartMode(3);
        }
    }

    public void awaitReady() throws ConnectionException {
        capturing = false;
        setAcceptData(false);
        disconnectAll(false, false);
        // Polls every 20 ms, letting the connection process events, until the listener reports
        // idle.
        while (!isIdle()) {
            connection.doEvents();
            pause(20);
        }
        setListening(false);
    }

    @Override
    protected void onDataIn(String connID, byte[] data, boolean newConn) {
        if (capturing && data.length > 0) {
            String s = TextUtil.fromBytes(data);
            // pass the requested location of a GET request to the connection
            if (s.startsWith("GET ")) {
                // For "GET /index.html HTTP/1.1", the first space after index 4 ends the path,
                // which gives "/index.html"; data with no second space is ignored.
                int end = s.indexOf(" ", 4);
                if (end >= 0) {
                    String loc = s.substring(4, end);
                    connection.handleRequest(connID, loc);
                }
            }
        }
    }

    @Override
    protected boolean isEventDriven() {
        return true;
    }

    @Override
    protected void onConnectionRequest(String connID, int port, boolean[] handled) {
        handled[0] = true;
    }
}
