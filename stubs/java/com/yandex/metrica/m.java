// Stand-in for the Metrica analytics library's preferences helper (class m).
package com.yandex.metrica;

import android.content.Context;
import android.content.SharedPreferences;

final class m {
    static SharedPreferences a(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
