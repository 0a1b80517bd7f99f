// Stand-in for ftp4j's exception for a transfer aborted by abortCurrentDataTransfer.
package it.sauronsoftware.ftp4j;

import java.io.IOException;

public class FTPAbortedException extends IOException {
    public FTPAbortedException() {
        super("transfer aborted");
    }
}
