// Stand-in for the Metrica analytics library's helper class w (checks and process queries),
// with only the members that Counter calls.
package com.yandex.metrica;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

final class w {

    /** True in the analytics service's own process; here that service runs in no process. */
    static boolean a(Context context) {
        return false;
    }

    /** True in the app's process, where sessions and the first-launch init event are kept. */
    static boolean b(Context context) {
        return !a(context);
    }

    static void a(Object value, String name) {
        if (value == null)
            throw new IllegalArgumentException(name + " should not be null");
    }

    static boolean a(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The stack trace of error, after prefix when one is given. */
    static String a(String prefix, Throwable error) {
        StringWriter text = new StringWriter();
        if (prefix != null)
            text.append(prefix).append('\n');
        error.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
