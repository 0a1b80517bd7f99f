package aero.geosystems.rv.project_manager.filesystem;

import aero.geosystems.rv.Config;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;

/**
 * Holds the one Dropbox session of the app. initSession starts the sign-in when the session is
 * not linked yet; onResumeAction, called from each screen's onResume, completes it.
 */
public class DropboxSessionKeeper {

    private static DropboxSessionKeeper sInstance;
    private DropboxAPI<AndroidAuthSession> mApi;

    public static synchronized DropboxSessionKeeper getInstance() {
        if (sInstance == null) {
            sInstance = new DropboxSessionKeeper();
        }
        return sInstance;
    }

    public void initSession(Context context) {
        if (mApi == null) {
            mApi = new DropboxAPI<>(new AndroidAuthSession(new AppKeyPair(Config.APP_KEY, Config.APP_SECRET)));
        }
        if (!mApi.getSession().isLinked()) {
            mApi.getSession().startAuthentication(context);
        }
    }

    public boolean isLogged() {
        return mApi != null && mApi.getSession().isLinked();
    }

    public DropboxAPI<AndroidAuthSession> getActiveSession() {
        return mApi;
    }

    public void onResumeAction() {
        if (mApi != null && mApi.getSession().authenticationSuccessful()) {
            mApi.getSession().finishAuthentication();
        }
    }
}
