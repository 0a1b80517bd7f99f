// Stand-in for the Dropbox client's server error, with the HTTP status in error.
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
    public final int error;

    public DropboxServerException(int error, String path) {
        super("Dropbox server error " + error + ": " + path);
        this.error = error;
    }
}
