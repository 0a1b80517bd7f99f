// Stand-in for the Metrica analytics library's activity tracker (class a): a plain stand-in that
// never stops the alive events and never forces a buffer purge.
package com.yandex.metrica;

import android.app.Activity;

final class a {
    static boolean a() {
        return false;
    }

    static boolean a(Activity activity) {
        return false;
    }

    static void b(Activity activity) {
    }
}
