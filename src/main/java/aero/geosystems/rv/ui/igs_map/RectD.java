/*
 * An axis-aligned rectangle in double coordinates where top is the smaller y, so height is bottom
 * minus top, matching the screen and projected map axes. It serves as map and view bounds and,
 * through IArea, as a marker click area. Fields are public and mutable: the expand methods change
 * the rectangle in place, while the corner and centre accessors return new points.
 */
package aero.geosystems.rv.ui.igs_map;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Collection;

public final class RectD implements IArea {
    public double left, top, right, bottom;

    /**
     * Seeds a zero-size rectangle from the first point and widens it; returns null for an empty
     * collection. The else-if is enough because left never exceeds right, so no point can lie past
     * both sides. Example: (3,1), (0,5), (2,2) give left 0, top 1, right 3, bottom 5.
     */
    public static RectD boundingRect(Collection<PointD> items) {
        RectD result = null;
        for(PointD item: items) {
            if (result == null) {
                result = new RectD(item, item);
            } else {
                if (item.x < result.left) {
                    result.left = item.x;
                } else if (item.x > result.right) {
                    result.right = item.x;
                }
                if (item.y < result.top) {
                    result.top = item.y;
                } else if (item.y > result.bottom) {
                    result.bottom = item.y;
                }
            }
        }
        return result;
    }

    public RectD(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Corners are not reordered; a topLeft lying right of or below bottomRight gives a negative
     * width or height.
     */
    public RectD(PointD topLeft, PointD bottomRight) {
        this.left = topLeft.x;
        this.top = topLeft.y;
        this.right = bottomRight.x;
        this.bottom = bottomRight.y;
    }

    public RectD(RectD otherRect) {
        this.left = otherRect.left;
        this.top = otherRect.top;
        this.right = otherRect.right;
        this.bottom = otherRect.bottom;
    }

    public RectD(RectF rect) {
        this.left = rect.left;
        this.top = rect.top;
        this.right = rect.right;
        this.bottom = rect.bottom;
    }

    public RectD(Rect rect) {
        this.left = rect.left;
        this.top = rect.top;
        this.right = rect.right;
        this.bottom = rect.bottom;
    }

    public RectF toF() {
        return new RectF((float)left, (float)top, (float)right, (float)bottom);
    }

    /**
     * Each edge is truncated toward zero, so (-0.5, 0.5, 9.9, 9.9) becomes (0, 0, 9, 9).
     */
    public Rect toI() {
        return new Rect((int)left, (int)top, (int)right, (int)bottom);
    }

    public double height() {
        return bottom - top;
    }

    public double width() {
        return right - left;
    }

    public PointD topLeft() {
        return new PointD(left, top);
    }

    public PointD bottomRight() {
        return new PointD(right, bottom);
    }

    public PointD center() {
        return new PointD(left + (right - left) / 2, top + (bottom - top) / 2);
    }

    @Override
    public String toString() {
        return String.format("RectD[%f;%f %f;%f]", left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RectD rectD = (RectD) o;
        return Double.compare(rectD.bottom, bottom) == 0 &&
                Double.compare(rectD.left, left) == 0 &&
                Double.compare(rectD.right, right) == 0 &&
                Double.compare(rectD.top, top) == 0;
    }

    @Override
    public int hashCode() {
        long temp;
        int result;
        temp = left != 0.0 ? Double.doubleToLongBits(left) : 0L;
        result = (int) (temp ^ (temp >>> 32));
        temp = top != 0.0 ? Double.doubleToLongBits(top) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = right != 0.0 ? Double.doubleToLongBits(right) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = bottom != 0.0 ? Double.doubleToLongBits(bottom) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Negative values shrink the rectangle; expand(5) on 0,0,10,10 gives -5,-5,15,15.
     */
    public void expand(double val) {
        this.left -= val;
        this.top -= val;
        this.right += val;
        this.bottom += val;
    }

    public void expand(double dleft, double dtop, double dright, double dbottom) {
        this.left -= dleft;
        this.top -= dtop;
        this.right += dright;
        this.bottom += dbottom;
    }

    /**
     * Moves only the sides the point lies beyond; a point already inside leaves the rectangle
     * unchanged.
     */
    public void expandInclude(PointD point) {
        if (point.x < left) left = point.x;
        if (point.x > right) right = point.x;
        if (point.y < top) top = point.y;
        if (point.y > bottom) bottom = point.y;
    }

    /**
     * Edges are inclusive. As a marker click area it receives the click's screen offset from the
     * marker, so RectD(-20, -20, 20, 20) accepts clicks up to 20 px from the marker on each axis,
     * including exactly 20.
     */
    @Override
    public boolean contains(PointD point) {
        return point.x >= left && point.x <= right &&
                point.y >= top && point.y <= bottom;
    }
}
