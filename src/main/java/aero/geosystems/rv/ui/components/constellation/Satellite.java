/*
 * Represents one satellite marker in polar chart form. The azimuth is kept as an angle in radians,
 * and the elevation is turned into a normalized radius cos(elev), so the zenith sits at the centre
 * and the horizon at the rim. The setters return this so calls can be chained. render draws a
 * square for GLONASS or a circle otherwise, then the name, sized from 80% of the clip width rather
 * than the view's static width.
 */
package aero.geosystems.rv.ui.components.constellation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Locale;

public class Satellite {
    private static float PERCENT_OF_RADIUS_FOR_RECT = 0.065f;
    private static float PERCENT_OF_RADIUS_FOR_CIRCLE = 0.07f;

    /**
     * This angle goes straight into cos and sin as radians and is counted counterclockwise from
     * the +x axis on screen, because render flips y.
     */
    public double phi;
    /**
     * For an elevation from 0 to π/2 this runs from 1 down to 0; for example, π/3 gives 0.5.
     */
    public double radius;
    public String name;
    public boolean isGlo;
    public boolean isVisible;
    /**
     * Only the int constructor and setName set this field; with the String constructor it stays 0.
     */
    public int prn;

    public Satellite(double azi, double elev, String name, boolean isVisible, boolean isGlo)
    {
        this.phi = azi;
        // Math.cos takes radians, so elev must be in radians here, unlike the degree values used
        // by SatelliteLayout.
        this.radius = Math.cos(elev);
        this.name = name;
        this.isVisible = isVisible;
        this.isGlo = isGlo;
    }

    public Satellite(double azi, double elev, int NAME, boolean isVisible, boolean isGlo)
    {
        this.phi = azi;
        this.radius = Math.cos(elev);
        this.name = String.format(Locale.ENGLISH,"%d", NAME);
        this.prn = NAME;
        this.isVisible = isVisible;
        this.isGlo = isGlo;
    }



    public Satellite setAzi(double azi)
    {
        phi = azi;
        return this;
    }

    public Satellite setElev(double elev)
    {
        radius = Math.cos(elev);
        return this;
    }

    public Satellite setName(int NAME)
    {
        name = String.format(Locale.ENGLISH,"%d", NAME);
        prn = NAME;
        return this;
    }

    public Satellite setGlo(boolean isGlo)
    {
        this.isGlo = isGlo;
        return this;
    }
    public Satellite setVisible(boolean isVisible)
    {
        this.isVisible = isVisible;
        return this;
    }

    public void render(Canvas canvas)
    {
        if(isVisible) {
            Rect bounds = canvas.getClipBounds();
            int base_radius = (int) (0.8 * bounds.width() / 2);
            // For example, a clip width of 1000 gives base_radius 400, and radius 0.5 with phi 0
            // gives x = 200, y = 0.
            int x = (int) (base_radius * radius * Math.cos(phi));
            int y = (int) (base_radius * radius * Math.sin(phi));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            if (isGlo) {
                paint.setColor(0xAA00AA00);
                // The square's half-side is 0.065 of base_radius, which is 26 px when base_radius
                // is 400.
                canvas.drawRect(bounds.centerX() + x + PERCENT_OF_RADIUS_FOR_RECT * base_radius,
                        bounds.centerY() - y - PERCENT_OF_RADIUS_FOR_RECT * base_radius,
                        bounds.centerX() + x - PERCENT_OF_RADIUS_FOR_RECT * base_radius,
                        bounds.centerY() - y + PERCENT_OF_RADIUS_FOR_RECT * base_radius,
                        paint);
            } else {
                paint.setColor(0xAABB0000);
                canvas.drawCircle(bounds.centerX() + x,
                        bounds.centerY() + -y,
                        (PERCENT_OF_RADIUS_FOR_CIRCLE * base_radius),
                        paint);
            }
            paint.setColor(0xFF000000);
            paint.setTextSize(23);
            Rect bTxt = new Rect();
            paint.getTextBounds(name, 0, name.length(), bTxt);
            // Subtracting half the text width centres the label horizontally, and adding half its
            // height lowers the baseline so the glyphs sit about on the marker centre.
            canvas.drawText(name,
                    bounds.centerX() + x - bTxt.width() / 2,
                    bounds.centerY() + -y + bTxt.height() / 2,
                    paint);
        }
    }
}
