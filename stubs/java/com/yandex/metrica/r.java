// Stand-in for the Metrica analytics library's intent helper (class r): the intent that starts
// the reporting service.
package com.yandex.metrica;

import android.content.Context;
import android.content.Intent;

final class r {
    static Intent a(Context context) {
        return new Intent(context, MetricaService.class);
    }
}
