/*
 * Keeps at most one line per line type, solid red or dashed red, as pairs of map points, and
 * converts them to screen coordinates on every render. Lines thus follow pan, zoom and rotation.
 * addLine replaces the line of a type, while updateLine writes the new coordinates into the points
 * already stored.
 */
package aero.geosystems.rv.ui.igs_map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class LineLayer extends Layer {

    public static final Integer STRAIGHT_LINE = 0;

    public static final Integer DASHED_LINE = 1;

    /**
     * Keyed by line type, so a second line of the same type replaces the first.
     */
    private Map<Integer, Pair<PointD, PointD>> mLines;

    private Paint mStraightPaint, mDashedPaint;

    public LineLayer(IgsMapView map, int z0) {
        super(map, z0);
        mLines = new HashMap<>();
        mStraightPaint = new Paint();
        mStraightPaint.setAntiAlias(true);
        mStraightPaint.setColor(Color.RED);
        mStraightPaint.setStyle(Paint.Style.STROKE);
        mStraightPaint.setStrokeWidth(4);

        mDashedPaint = new Paint();
        mDashedPaint.setAntiAlias(true);
        mDashedPaint.setColor(Color.RED);
        mDashedPaint.setStyle(Paint.Style.STROKE);
        mDashedPaint.setStrokeWidth(3);
        // Dash pattern of 5 pixels drawn and 10 pixels skipped, starting at phase 0.
        mDashedPaint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));

    }

    public void addLine(PointD begin, PointD end, int isStraightLine) {
        // The pair stores the caller's PointD objects themselves, so later updateLine calls change
        // those same objects.
        mLines.put(isStraightLine, new Pair<PointD, PointD>(begin, end));
    }

    public void updateLine(PointD begin, PointD end, int lineType) {
        if (mLines.get(lineType) != null) {
            // Coordinates are copied into the stored points rather than replacing the pair, so the
            // begin and end objects passed here stay unshared.
            mLines.get(lineType).first.x = begin.x;
            mLines.get(lineType).first.y = begin.y;

            mLines.get(lineType).second.x = end.x;
            mLines.get(lineType).second.y = end.y;
        } else
            mLines.put(lineType, new Pair<PointD, PointD>(begin, end));
    }

    @Override
    public void render(Canvas canvas) {
        for (Map.Entry<Integer, Pair<PointD, PointD>> entry : mLines.entrySet()) {
            // Only keys equal to STRAIGHT_LINE or DASHED_LINE are drawn; a line stored under any
            // other type is kept but skipped.
            if (entry.getKey().equals(STRAIGHT_LINE)) {
                canvas.drawLine((float)(map.toScreen(entry.getValue().first)).x,
                        (float)(map.toScreen(entry.getValue().first)).y,
                        (float)(map.toScreen(entry.getValue().second)).x,
                        (float)(map.toScreen(entry.getValue().second)).y,
                        mStraightPaint);
            } else if (entry.getKey().equals(DASHED_LINE)) {
                canvas.drawLine((float)(map.toScreen(entry.getValue().first)).x,
                        (float)(map.toScreen(entry.getValue().first)).y,
                        (float)(map.toScreen(entry.getValue().second)).x,
                        (float)(map.toScreen(entry.getValue().second)).y,
                        mDashedPaint);
            }
        }
    }
}
