// Stand-in for the Metrica analytics library's service interface, with the one call Counter makes.
package com.yandex.metrica;

import android.os.Bundle;

interface IMetricaService {
    void reportEvent(String name, int type, String value, Bundle configuration);
}
