/*
 * Draws the chart background: an outer ring for the horizon, a cross through the centre, and a
 * dashed red ring for the elevation mask when cutoff is positive. The radius uses
 * SatelliteLayout's chart fraction and ConstellationView.width, so the rings use the same scale as
 * the satellite markers.
 */
package aero.geosystems.rv.ui.components.constellation;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

/*
    Рисует сетки
 */
public class Grid extends Layer {

    public static final int DEFAULT_Z_LEVEL = 1;

    protected Grid()
    {
        super(DEFAULT_Z_LEVEL);
    }

    protected Grid(int z_level)
    {
        super(z_level);
    }

    @Override
    public void render(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFABABAB);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        Rect bounds = canvas.getClipBounds();

        // For example, a width of 1000 gives r = 0.8 * 1000 / 2 = 400.
        int r = (int)( SatelliteLayout.PERCENT_OF_CANVAS_FOR_CHART * ConstellationView.width /2);

        canvas.drawCircle(bounds.centerX(),
                bounds.centerY(),
                r,
                paint);

        paint.setStrokeWidth(1);

        paint.setStrokeWidth(2);

        canvas.drawLine(bounds.centerX(),bounds.centerY()-r,
                bounds.centerX(),bounds.centerY()+r,
                paint);
        canvas.drawLine(bounds.centerX()-r,bounds.centerY(),
                bounds.centerX()+r,bounds.centerY(),
                paint);
        // The colour and dash effect are set only after the grid lines are drawn, so they affect
        // the cutoff ring alone.
        if(ConstellationView.cutoff > 0) {
            paint.setColor(0xFFFF0000);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
            // The ring uses the same cos(elevation) projection as the markers: with a 15° cutoff,
            // 400 * 0.966 gives about 386.
            canvas.drawCircle(bounds.centerX(),
                    bounds.centerY(),
                    (float)r * (float) Math.cos(Math.toRadians(ConstellationView.cutoff)),
                    paint);
        }
    }
}
