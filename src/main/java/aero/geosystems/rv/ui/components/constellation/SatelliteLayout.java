/*
 * Draws a map of SatVisibility entries as markers on the sky plot. Each entry with a valid system
 * id is projected from azimuth and elevation in degrees to offsets around the clip centre. It is
 * coloured by its cno value, drawn as a circle for GPS or a square for GLONASS, and labelled with
 * its prn. The map comes by reference through updateSattelitesView and is read at the next render;
 * a null map draws nothing.
 */
package aero.geosystems.rv.ui.components.constellation;

import aero.geosystems.rv.shared.service.SatVisibility;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnss.SatSystem;

import java.util.Locale;
import java.util.Map;

/*
    Рисует спутники на сетке
 */
public class SatelliteLayout extends Layer {
    /**
     * This field is public because Grid reads it, so the horizon ring and the markers share one
     * radius.
     */
    public static float PERCENT_OF_CANVAS_FOR_CHART = 0.8f;
    private static float PERCENT_OF_CANVAS_FOR_X_INDENT = 0.05f;
    private static float PERCENT_OF_CANVAS_FOR_Y_INDENT = 0.08f;
    private static float PERCENT_OF_RADIUS_FOR_RECT = 0.065f;
    private static float PERCENT_OF_RADIUS_FOR_CIRCLE = 0.07f;

    /**
     * Stays null until the first update.
     */
    private Map<Integer,SatVisibility> mSatellites;
    public SatelliteLayout(int z_level) {
        super(z_level);
    }
    public SatelliteLayout() {
        super(11);
    }
    @Override
    public void render(Canvas canvas) {
        if(mSatellites!= null) {
            for (SatVisibility sat : mSatellites.values()) {
                _renderSatellite(canvas,sat);
            }
        }

    }

    public void updateSattelitesView(Map<Integer,SatVisibility> sats){
        mSatellites = sats;
    }

    private void _renderSatellite(Canvas canvas, SatVisibility sat) {
        // Entries whose prn is not a valid id are skipped completely, including their label.
        if(SatSystem.isValidId((short) sat.prn)) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);

            Rect bounds = canvas.getClipBounds();
            // The radius comes from the view's static width, not from the clip bounds, to match
            // Grid.
            int base_radius = (int) (PERCENT_OF_CANVAS_FOR_CHART * ConstellationView.width / 2);
            // The azimuth is clockwise from north in degrees, and 90 - azimuth turns it into a
            // counterclockwise angle from +x, so 0° points up and 90° points right. For example,
            // base_radius 400, elevation 60 and azimuth 90 give 400 * 0.5 * cos 0, so x = 200 and
            // y = 0.
            int x = (int) (base_radius * Math.cos(Math.toRadians(sat.elevation)) * Math.cos(Math.toRadians(-sat.azimuth + 90)));
            int y = (int) (base_radius * Math.cos(Math.toRadians(sat.elevation)) * Math.sin(Math.toRadians(-sat.azimuth + 90)));

            // Three bands: cno below 35 is orange, 35 up to 45 is yellow, and 45 or more is green;
            // the alpha is 0xA1.
            if (sat.cno < 35) {
                paint.setColor(0xA1F36223);
            } else if (sat.cno >= 35 && sat.cno < 45) {
                paint.setColor(0xA1FFD700);
            } else if (sat.cno >= 45) {
                paint.setColor(0xA10BDA51);
            }

            // Systems other than GPS and GLONASS get no shape but are still labelled.
            if (SatSystem.byId(sat.prn) == SatSystem.GPS)
                canvas.drawCircle(bounds.centerX() + x,
                        bounds.centerY() + -y,
                        (PERCENT_OF_RADIUS_FOR_CIRCLE * base_radius),
                        paint);
            else if (SatSystem.byId(sat.prn) == SatSystem.GLONASS)
                canvas.drawRect(bounds.centerX() + x + PERCENT_OF_RADIUS_FOR_RECT * base_radius,
                        bounds.centerY() - y - PERCENT_OF_RADIUS_FOR_RECT * base_radius,
                        bounds.centerX() + x - PERCENT_OF_RADIUS_FOR_RECT * base_radius,
                        bounds.centerY() + -y + PERCENT_OF_RADIUS_FOR_RECT * base_radius,
                        paint);

            paint.setColor(0xFF000000);
            paint.setTextSize(23);
            Rect bTxt = new Rect();
            String s = String.format(Locale.ENGLISH, "%d", sat.prn);
            paint.getTextBounds(s, 0, s.length(), bTxt);
            // The label is centred on the marker the same way as in Satellite.render.
            canvas.drawText(s, bounds.centerX() + x - bTxt.width() / 2, bounds.centerY() + -y + bTxt.height() / 2, paint);
        }
    }

    /**
     * Draws a legend in the top-left corner: a stroked square from 0.065 to 0.195 of base_radius,
     * with "GLO" starting half a square width to its right.
     */
    public void _renderSatelliteSample(Canvas canvas)
    {
        Rect bounds = canvas.getClipBounds();

        float x = (bounds.left+PERCENT_OF_CANVAS_FOR_X_INDENT*bounds.width());
        float y = (bounds.top+PERCENT_OF_CANVAS_FOR_Y_INDENT*bounds.width());
        // This size comes from the clip width, unlike _renderSatellite.
        int base_radius = (int) (PERCENT_OF_CANVAS_FOR_CHART*bounds.width()/2);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        canvas.drawRect(bounds.left+PERCENT_OF_RADIUS_FOR_RECT*base_radius,
                bounds.top+PERCENT_OF_RADIUS_FOR_RECT*base_radius,
                bounds.left+PERCENT_OF_RADIUS_FOR_RECT*3*base_radius,
                bounds.top+PERCENT_OF_RADIUS_FOR_RECT*3*base_radius,
                paint);
        paint.setTextSize(34);
        canvas.drawText("GLO",bounds.left + PERCENT_OF_RADIUS_FOR_RECT*3*base_radius + PERCENT_OF_RADIUS_FOR_RECT*base_radius/2,bounds.top + PERCENT_OF_RADIUS_FOR_RECT*3*base_radius,paint);
    }
}
