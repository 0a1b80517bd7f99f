// Stand-in for the Metrica analytics library's native crash reporting: no native crash is ever
// recorded, so there is none to send.
package com.yandex.metrica;

import android.content.Context;

final class NativeCrashesHelper {
    /** Whether a native crash waits to be sent. */
    static boolean a() {
        return false;
    }

    static void a(boolean pending) {
    }

    /** Sets up the native crash handler; there is none here. */
    static boolean a(Context context) {
        return false;
    }

    /** Sends the recorded native crashes; there are none. */
    static final class a implements Runnable {
        a(Context context, Counter counter) {
        }

        @Override
        public void run() {
        }
    }
}
