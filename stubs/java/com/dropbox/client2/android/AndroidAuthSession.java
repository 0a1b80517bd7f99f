// Stand-in for the Dropbox client's Android sign-in session: sign-in is not rebuilt, the session
// always counts as linked.
package com.dropbox.client2.android;

import com.dropbox.client2.session.AppKeyPair;

import android.content.Context;

public class AndroidAuthSession {
    public AndroidAuthSession(AppKeyPair appKeyPair) {
    }

    /** Opens the sign-in page; nothing to open here. */
    public void startAuthentication(Context context) {
    }

    public boolean authenticationSuccessful() {
        return true;
    }

    public void finishAuthentication() {
    }

    public boolean isLinked() {
        return true;
    }
}
