package aero.geosystems.rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import aero.geosystems.rv.shared.project_manager.wrappers.PointIconModel;
import aero.geosystems.rv.ui.igs_map.GridLayer;
import aero.geosystems.rv.ui.igs_map.IgsMapView;
import aero.geosystems.rv.ui.igs_map.ImageMarkerRenderer;
import aero.geosystems.rv.ui.igs_map.MarkerLayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/**
 * The resources and manifest that aapt builds, read the way the app's classes read them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resourcesHoldWhatTheCodeReads() throws Exception {
        // The mountpoint list writes under the literal key, SettingsManager reads through R.
        assertEquals("pref_key_ntrip_controller_caster_mountpoint_mountpoint",
                context.getString(R.string.pref_key_caster_mountpoint_mountpoint));
        // SurveyContext passes two doubles.
        assertTrue(context.getString(R.string.toast_fpf_survey_prohibited_because_of_rms, 0.07, 0.05)
                .contains("0.070"));

        // Point icons are looked up by name in the app's package, and drawn at their own size.
        for (PointIconModel icon : Config.sPointIcons) {
            int id = context.getResources().getIdentifier(icon.resourceName, "drawable", context.getPackageName());
            assertNotEquals(icon.resourceName, 0, id);
            assertEquals(24, context.getDrawable(id).getIntrinsicWidth());
        }

        // xml/antennas is read by attribute index: model name, then four runs of 44 numbers in all.
        XmlResourceParser parser = context.getResources().getXml(R.xml.antennas);
        int models = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("model")) {
                models++;
                assertEquals("GENERIC NONE", parser.getAttributeValue(0));
                String joined = parser.getAttributeValue(1) + " " + parser.getAttributeValue(2) + " "
                        + parser.getAttributeValue(3) + " " + parser.getAttributeValue(4);
                assertEquals(44, joined.split("\\s").length);
            }
        }
        assertEquals(1, models);
    }

    @Test
    public void layoutsAndManifestGiveWhatTheCodeNeeds() throws Exception {
        // IgsMapFragment dereferences the grid and marker layers that the map's attributes create.
        View map = LayoutInflater.from(context).inflate(R.layout.frag_igs_map, null).findViewById(R.id.igs_map_view);
        assertNotNull(((IgsMapView) map).findLayer(GridLayer.class));
        MarkerLayer markers = ((IgsMapView) map).findLayer(MarkerLayer.class);
        assertNotNull(markers.getClickArea());
        ImageMarkerRenderer renderer = (ImageMarkerRenderer) markers.getRenderer();
        assertEquals(R.drawable.pin_default, renderer.getImageId());
        assertEquals(31, renderer.getPointerY());

        // An empty antenna height falls back to the field's hint, parsed as a number.
        View root = LayoutInflater.from(context).inflate(R.layout.frag_fix_position_new, null);
        Double.parseDouble(((EditText) root.findViewById(R.id.edttxt_antenna_height)).getHint().toString());

        // Counter.initialize refuses to start without metrica:api:level 4 on MetricaService.
        ComponentName service = new ComponentName(context, "com.yandex.metrica.MetricaService");
        assertEquals(4, context.getPackageManager()
                .getServiceInfo(service, PackageManager.GET_META_DATA).metaData.getInt("metrica:api:level"));
    }
}
