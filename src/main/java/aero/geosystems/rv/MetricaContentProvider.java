/*
 * Subclasses a library content provider unchanged, adding no behaviour.
 */
package aero.geosystems.rv;

public class MetricaContentProvider extends com.yandex.metrica.MetricaContentProvider {
}
