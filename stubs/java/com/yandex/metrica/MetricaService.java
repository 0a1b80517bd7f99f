// Stand-in for the Metrica analytics library's reporting service: a plain Service that the
// manifest declares (with meta-data metrica:api:level); the events go to the log instead (see h).
package com.yandex.metrica;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MetricaService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
