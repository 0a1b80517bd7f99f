// Stand-in for ftp4j's FTP client: an adapter over the FTP client of Apache commons-net, with the
// calls the updater makes. The port is 21 unless the system property ftp4j.port names another.
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FTPClient {
    public static final int TYPE_BINARY = FTP.BINARY_FILE_TYPE;

    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
    private volatile InputStream transfer;
    private volatile boolean aborted;

    /**
     * Every refused reply becomes a plain IOException holding the server's reply text, whereas
     * ftp4j throws its own FTPException, which carries the reply code.
     */
    private IOException refused() {
        return new IOException(ftp.getReplyString());
    }

    /**
     * Returns nothing, unlike ftp4j's connect, which returns the server's welcome message lines.
     */
    public void connect(String host) throws IOException {
        ftp.connect(host, Integer.getInteger("ftp4j.port", 21));
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            IOException e = refused();
            ftp.disconnect();
            throw e;
        }
    }

    public void setPassive(boolean passive) {
        if (passive)
            ftp.enterLocalPassiveMode();
        else
            ftp.enterLocalActiveMode();
    }

    public void login(String user, String password) throws IOException {
        if (!ftp.login(user, password))
            throw refused();
    }

    public void setType(int type) throws IOException {
        if (!ftp.setFileType(type))
            throw refused();
    }

    public long fileSize(String path) throws IOException {
        String size = ftp.getSize(path);
        if (size == null)
            throw refused();
        return Long.parseLong(size.trim());
    }

    /**
     * Downloads path into local, on the calling thread. The listener hears started() once the data
     * flows, transferred() for each block, then completed(), aborted() or failed().
     */
    public void download(String path, File local, FTPDataTransferListener listener) throws IOException {
        aborted = false;
        try (OutputStream out = new FileOutputStream(local)) {
            transfer = ftp.retrieveFileStream(path);
            if (transfer == null)
                throw refused();
            listener.started();
            try (InputStream in = transfer) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    listener.transferred(n);
                }
            } catch (IOException e) {
                if (!aborted) {
                    listener.failed();
                    throw e;
                }
            } finally {
                transfer = null;
            }
        }
        if (aborted) {
            listener.aborted();
            throw new FTPAbortedException();
        }
        if (!ftp.completePendingCommand()) {
            listener.failed();
            throw refused();
        }
        listener.completed();
    }

    /** Stops the running download from another thread by closing its data connection. */
    public void abortCurrentDataTransfer(boolean sendAborCommand) throws IOException {
        aborted = true;
        InputStream in = transfer;
        if (in != null)
            in.close();
        if (sendAborCommand)
            ftp.abort();
    }

    public boolean isConnected() {
        return ftp.isConnected();
    }

    public void disconnect(boolean sendQuitCommand) throws IOException {
        try {
            if (sendQuitCommand)
                ftp.logout();
        } finally {
            ftp.disconnect();
        }
    }
}
