/*
 * A mutable pair of double coordinates used for projected map points and screen points. It
 * converts to and from Android's float and int points, and its vector helpers return new objects
 * rather than changing this one.
 */
package aero.geosystems.rv.ui.igs_map;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.Locale;

public final class PointD {
    public double x, y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public PointD(PointD p) {
        x = p.x;
        y = p.y;
    }

    public PointD(PointF f) {
        x = f.x;
        y = f.y;
    }

    public PointD(Point i) {
        x = i.x;
        y = i.y;
    }

    public PointF toF() {
        return new PointF((float)x, (float)y);
    }

    /**
     * Casts truncate toward zero, so (2.7, -2.7) becomes (2, -2).
     */
    public Point toI() {
        return new Point((int)x, (int)y);
    }

    public double dist(PointD other) {
        return Math.sqrt(dist_sqr(other));
    }

    /**
     * Skips the square root; ranking points by this value gives the same order as ranking them by
     * dist.
     */
    public double dist_sqr(PointD other) {
        return (other.x - x) * (other.x - x) + (other.y - y) * (other.y - y);
    }

    public PointD minus(PointD other) {
        return new PointD(x - other.x, y - other.y);
    }

    public PointD plus(PointD other) {
        return new PointD(x + other.x, y + other.y);
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps a period as the decimal separator whatever the device locale.
        return String.format(Locale.ENGLISH, "PointD[%f;%f]", x, y);
    }

    /**
     * Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0. hashCode folds both zeros to
     * 0, which stays consistent because unequal points may share a hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PointD pointD = (PointD) o;
        return Double.compare(pointD.x, x) == 0 && Double.compare(pointD.y, y) == 0;
    }

    @Override
    public int hashCode() {
        long temp;
        int result;
        temp = x != 0.0 ? Double.doubleToLongBits(x) : 0L;
        result = (int) (temp ^ (temp >>> 32));
        temp = y != 0.0 ? Double.doubleToLongBits(y) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
