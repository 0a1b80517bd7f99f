// Stand-in for ftp4j's transfer listener, as FTPClient (an adapter over commons-net) calls it.
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
    void started();

    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
