/*
 * Talks to an NTRIP caster over a plain TCP socket using HTTP/1.0-style requests.
 * requestMountpoints opens its own short-lived socket, asks for the root path and turns the STR
 * lines of the returned source table into SourcetableStream records. An instance holds one socket
 * for a single mountpoint. connect() sends a GET with Basic authorization and moves state from
 * DISCONNECTED through CONNECTING to CONNECTED only on an exact ICY 200 OK status line. After
 * that, read(), write() and available() work on the raw correction stream, and disconnect() closes
 * the socket and returns to DISCONNECTED.
 */
package aero.geosystems.rv.service;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.service.AbstractSurveyService;
import aero.geosystems.rv.shared.service.SurveyException;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;

public class NtripConnection extends ICorrectionConnection {
    public static final String USER_AGENT = "NTRIP RoverClient";
    /**
     * Both timeouts are in milliseconds: 10 seconds to open the socket and 10 seconds for any
     * single blocking read.
     */
    public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 10000;
    private String casterHost;
    private int casterPort;
    private String clientUsername;
    private String clientPassword;
    private Socket socket;
    private String mountpoint;
    /**
     * Gates connect(), read() and write(); it becomes CONNECTED only after the caster's status
     * line is accepted and goes back to DISCONNECTED only through disconnect().
     */
    private State state;

    /**
     * Only reported through shouldSendNmea(); nothing in this class sends NMEA itself.
     */
    private boolean shouldSendNmea;

    public enum State {
        DISCONNECTED, CONNECTING, CONNECTED,
    }

    // Connects to the NtripCaster and requests the fixed source table
    // @param host Ntrip Caster IP or host name
    // @param port Ntrip Caster port
    // @return Sourcetable obtained from Ntrip Caster
    // @throws IOException if the connection fails or the response is bad or empty
    public static LinkedList<SourcetableStream> requestMountpoints(String host, int port) throws IOException {
        // Uses its own socket, independent of any instance state, and the finally block closes it
        // on every path, including the thrown IOExceptions.
        Socket socket = new Socket();
        LinkedList<SourcetableStream> mountpoints = new LinkedList<>();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            socket.setSoTimeout(READ_TIMEOUT);
            socket.setKeepAlive(true);

            // structure the GET request
            byte[] request = String.format("GET / HTTP/1.0\r\nUser-Agent: %s\r\n\r\n", USER_AGENT).getBytes();

            // send the request
            socket.getOutputStream().write(request, 0, request.length);

            BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line;
            // The first line read must be exactly the source table status; any other first line
            // aborts with IOException, and if the stream ends before any line arrives, the check
            // after the loop reports an empty response.
            boolean ok = false;
            while ((line = br.readLine()) != null) {
                if (ok == false) {
                    if (!line.equals("SOURCETABLE 200 OK")) {
                        throw new IOException("Bad response " + line);
                    }
                    ok = true;
                    continue;
                }
                if (line.equals("ENDSOURCETABLE")) {
                    break;
                }
                // Only STR records become results and other record lines are skipped; an STR line
                // that SourcetableStream rejects is dropped so that one bad record does not fail
                // the whole table.
                if (line.startsWith("STR")) {
                    try {
                        SourcetableStream record = new SourcetableStream(line);
                        mountpoints.add(record);
                    } catch (IllegalArgumentException e) {
                        // ignore
                    }
                }
            }

            if (ok == false) {
                throw new IOException("Empty response");
            }

            // May be empty if the table held no usable STR lines; reaching end of stream without
            // ENDSOURCETABLE still returns what was collected.
            return mountpoints;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e("survey", "Socket closing error", e);
            }
        }
    }

    @Override
    public boolean shouldSendNmea() {
        return shouldSendNmea;
    }

    public NtripConnection(AbstractSurveyService service, String host, int port, String username, String password, String mountpoint, boolean shouldSendNmea) {
        super(service);
        this.casterHost = host;
        this.casterPort = port;
        this.clientPassword = password;
        this.clientUsername = username;
        this.mountpoint = mountpoint;
        this.shouldSendNmea = shouldSendNmea;
        this.state = State.DISCONNECTED;
    }

    @Override
    public void connect() throws SurveyException {
        // A failed earlier attempt leaves state at CONNECTING, so disconnect() must be called
        // before connect() can be tried again.
        if (this.state != State.DISCONNECTED) {
            throw new SurveyException(SurveyException.E_ILLEGAL_STATE, "Cannot connect while " + this.state);
        }

        this.state = State.CONNECTING;
        this.socket = new Socket();
        String requeststr;
        byte[] request;
        int b;

        service.log(R.string.log_ntrip_connecting, this.casterHost);
        try {
            this.socket.connect(new InetSocketAddress(this.casterHost, this.casterPort), CONNECT_TIMEOUT);
            this.socket.setKeepAlive(true);
            this.socket.setSoTimeout(READ_TIMEOUT);
        } catch (UnknownHostException e) {
            throw new SurveyException(SurveyException.E_TCP_UNKNOWN_HOST, e);
        } catch (IOException e) {
            throw new SurveyException(SurveyException.E_TCP_CONNECT_FAILED, e);
        }

        // Send the Ntrip request
        service.log(R.string.log_ntrip_requesting, this.mountpoint);
        // Credentials go out as Basic authorization, so for user "user" and password "pass" the
        // string "user:pass" is encoded as dXNlcjpwYXNz; NO_WRAP keeps the value free of a line
        // break that would end the header early.
        requeststr = String.format("GET /%s HTTP/1.0\r\nUser-Agent: %s\r\nAuthorization: Basic %s\r\n\r\n",
                this.mountpoint,
                USER_AGENT,
                Base64.encodeToString((this.clientUsername + ":" + this.clientPassword).getBytes(), Base64.NO_WRAP));
        request = requeststr.getBytes();

        try {
            this.socket.getOutputStream().write(request, 0, request.length);
            this.socket.getOutputStream().flush();
        } catch (IOException e) {
            throw new SurveyException(SurveyException.E_TCP_WRITE_FAILED, e);
        }

        // Wait for response
        service.log(R.string.log_ntrip_waiting_response);
        StringBuilder line = new StringBuilder();

        // Reads the status line one byte at a time straight from the socket, so nothing after it
        // is buffered away from the stream that read() later returns; it stops at the first CR or
        // LF, so "ICY 200 OK\r\n" yields "ICY 200 OK".
        while (true) {
            try {
                b = this.socket.getInputStream().read();
            } catch (IOException e) {
                throw new SurveyException(SurveyException.E_TCP_READ_FAILED);
            }

            // End of stream before any line break is reported as E_TCP_READ_TIMEOUT.
            if (b < 0)
                throw new SurveyException(SurveyException.E_TCP_READ_TIMEOUT, "Read timeout");

            // Stop after reading a newline
            if (b == '\r' || b == '\n')
                break;

            // Reject non-printable ASCII
            if (b < ' ')
                throw new SurveyException(SurveyException.E_NTRIP_BAD_RESPONSE);

            line.append((char) b);
        }

        service.log(R.string.log_ntrip_response_received, line);

        // Only an exact ICY 200 OK match connects; otherwise any line containing Unauthorized is
        // classified first, then a source table reply, and everything else is a bad response.
        if (line.toString().equals("ICY 200 OK")) {
            this.state = State.CONNECTED;
            return;
        } else {
            if (line.toString().contains("Unauthorized")) {
                throw new SurveyException(SurveyException.E_NTRIP_UNAUTHORIZED, line.toString());
            }
            if (line.toString().equals("SOURCETABLE 200 OK")) {
                throw new SurveyException(SurveyException.E_NTRIP_SOURCETABLE_RECEIVED, line.toString());
            }
            throw new SurveyException(SurveyException.E_NTRIP_BAD_RESPONSE, line.toString());
        }
    }

    @Override
    public void disconnect() {
        // Closes the socket only while CONNECTING or CONNECTED; calling it again once DISCONNECTED
        // does nothing.
        switch (this.state) {
            case CONNECTING:
            case CONNECTED:
                if (this.socket != null) try {
                    this.socket.close();
                } catch (IOException e) {
                    Log.e("survey", "Socket closing error", e);
                }
                this.state = State.DISCONNECTED;
                break;
            case DISCONNECTED:
                break;
        }
    }

    @Override
    public boolean isConnected() {
        return this.state == State.CONNECTED;
    }

    @Override
    public int available() {
        // Returns -1 both when not connected and when the stream cannot be obtained, otherwise the
        // count of bytes readable without blocking.
        if (!isConnected()) return -1;
        try {
            return this.socket.getInputStream().available();
        } catch (IOException e) {
            Log.e("survey", "Socket.getInputStream() error", e);
        }
        return -1;
    }

    @Override
    public int read(byte[] to, int offset, int length) throws SurveyException {
        if (!isConnected()) throw new SurveyException(SurveyException.E_ILLEGAL_STATE, "Cannot read while " + this.state);

        int len;
        try {
            // Returns the number of bytes read, or -1 when the caster closes the stream, in which
            // case state stays CONNECTED.
            len = this.socket.getInputStream().read(to, offset, length);
        } catch (IOException e) {
            // Disconnecting before throwing resets state to DISCONNECTED, so the caller can call
            // connect() again directly.
            this.disconnect();
            throw new SurveyException(SurveyException.E_TCP_READ_FAILED, e);
        }
        return len;
    }

    @Override
    public void write(byte[] from, int offset, int length) throws SurveyException {
        if (!isConnected())
            throw new SurveyException(SurveyException.E_ILLEGAL_STATE, "Cannot write while " + this.state);

        try {
            this.socket.getOutputStream().write(from, offset, length);
            this.socket.getOutputStream().flush();
        } catch (IOException e) {
            // As in read(), a failed write drops the connection first, so state is DISCONNECTED
            // when the exception arrives.
            this.disconnect();
            throw new SurveyException(SurveyException.E_TCP_WRITE_FAILED, e);
        }
    }
}
