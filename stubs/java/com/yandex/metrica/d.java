// Stand-in for the Metrica analytics library's event types (class d and its enum d.a).
// d has no field named a: it would hide the type d.a.
package com.yandex.metrica;

final class d {

    /** Events that a user causes open a session. */
    static boolean a(int type) {
        return type == a.EVENT_TYPE_ACTIVITY_START.a() || type == a.EVENT_TYPE_REGULAR.a()
                || type == a.EVENT_TYPE_EXCEPTION_USER.a() || type == a.EVENT_TYPE_EXCEPTION_UNHANDLED.a();
    }

    enum a {
        EVENT_TYPE_INIT,
        EVENT_TYPE_ALIVE,
        EVENT_TYPE_ACTIVITY_START,
        EVENT_TYPE_ACTIVITY_END,
        EVENT_TYPE_FORCE_PURGE_BUFFER,
        EVENT_TYPE_REGULAR,
        EVENT_TYPE_EXCEPTION_USER,
        EVENT_TYPE_EXCEPTION_UNHANDLED,
        EVENT_TYPE_NATIVE_CRASH,
        EVENT_TYPE_SESSION_START_MANUALLY,
        EVENT_TYPE_REFERRER;

        int a() {
            return ordinal();
        }

        String b() {
            return name().substring("EVENT_TYPE_".length()).toLowerCase();
        }
    }
}
