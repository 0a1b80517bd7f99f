/*
 * Paints a white background and a light grey rectangular grid in map coordinates. Each render
 * takes a step from getScaleFactor and converts it to map units with the projector's X and Y
 * scaling at the view center. It then draws vertical and horizontal lines across the visible map
 * bounds through IgsMapView.toScreen, so the grid follows pan, zoom and rotation.
 */
package aero.geosystems.rv.ui.igs_map;

import aero.geosystems.rv.shared.project_manager.wrappers.GeoPoint;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

public class GridLayer extends Layer {
    /**
     * Grid origin carried between renders, so lines keep their map positions while the view pans;
     * each render replaces it with the first line it drew.
     */
    private double refX = 0;
    private double refY = 0;
    public  int gridPixelsMin = 12;

    public ScaleFactor getScaleFactor() {
        // Combines the projector's Y scaling at the map center, the view scale in map units per
        // pixel and gridPixelsMin into one number for ScaleFactor.factorFor2.
        double factor = map.getProjector().scaleY(map.project(map.getCenter()))*map.getScale()*gridPixelsMin;
        return ScaleFactor.factorFor2(factor);
    }

    public GridLayer(IgsMapView map, int z) {
        super(map, z);
    }

    @Override
    public void render(Canvas canvas) {
        RectD bounds = map.calcMapBounds();
        ScaleFactor factor = getScaleFactor();

        GeoPoint center = map.getCenter();
        PointD center_xy = map.project(center);

        Paint pfg = new Paint(), pbg = new Paint();
        pfg.setColor(0xFFDCDCDC);
        pbg.setColor(Color.WHITE);
        canvas.drawPaint(pbg);
        double xstep = factor.value*map.getProjector().scaleX(center_xy);
        double ystep = factor.value*map.getProjector().scaleY(center_xy);

        // The long cast truncates toward zero: with refX=0, xstep=10 and bounds.left=23,
        // (long)2.3=2 gives x0=20.
        double x0 = (long)((bounds.left-refX)/xstep)*xstep + refX;
        double y0 = (long)((bounds.top-refY)/ystep)*ystep + refY;

        Log.d(IgsMapView.LOGTAG, String.format("bounds=%s y=%f scale=%f sy=%f", bounds, y0, xstep, map.toScreen(new PointD(x0, y0)).y));

        for( double x = x0; x < bounds.right; x += xstep ) {
            PointF vp1 = map.toScreen(new PointD(x, bounds.top)).toF();
            PointF vp2 = map.toScreen(new PointD(x, bounds.bottom)).toF();
            canvas.drawLine(vp1.x, vp1.y, vp2.x, vp2.y, pfg);
        }

        for( double y = y0; y < bounds.bottom; y += ystep ) {
            PointF vp1 = map.toScreen(new PointD(bounds.left, y)).toF();
            PointF vp2 = map.toScreen(new PointD(bounds.right, y)).toF();
            canvas.drawLine(vp1.x, vp1.y, vp2.x, vp2.y, pfg);
        }

        refX = x0;
        refY = y0;
    }
}
