// Stand-in for the Metrica analytics library's connection to its reporting service (class h):
// always connected, and the service writes each reported event to the log.
package com.yandex.metrica;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

final class h {
    private static final String TAG = "Metrica";

    private final IMetricaService service = new IMetricaService() {
        @Override
        public void reportEvent(String name, int type, String value, Bundle configuration) {
            Log.i(TAG, "event " + type + " " + name + (value.isEmpty() ? "" : ": " + value));
        }
    };
    private Counter counter;

    h(Context context) {
    }

    void a(Counter counter) {
        this.counter = counter;
    }

    /** Binds to the service and sends the events buffered meanwhile. */
    void a() {
        counter.sendPendingEvents();
    }

    boolean c() {
        return true;
    }

    /** Lets the connection idle once activities pause. */
    void d() {
    }

    /** Keeps the connection alive while activities report. */
    void e() {
    }

    IMetricaService g() {
        return service;
    }
}
