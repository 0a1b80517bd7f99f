// Stand-in for the Dropbox client's transfer progress callback; the app passes none.
package com.dropbox.client2;

public abstract class ProgressListener {
}
