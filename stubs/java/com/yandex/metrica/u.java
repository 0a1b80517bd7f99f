// Stand-in for the Metrica analytics library's string helper (class u).
package com.yandex.metrica;

final class u {
    static boolean a(String value) {
        return value == null || value.length() == 0;
    }
}
