package aero.geosystems.rv.ui.igs_map;

/**
 * Used by MarkerLayer to detect a click on a circular marker
 */
public class CircleArea implements IArea {
    public final PointD center;
    public final double  sqrr;

    public CircleArea(PointD pixel, double pixelRadius) {
        center = pixel;
        // The radius is stored squared so contains() needs no square root.
        sqrr = pixelRadius*pixelRadius;
    }

    public CircleArea(double mapX, double mapY, double r) {
        center = new PointD(mapX, mapY);
        sqrr = r*r;
    }

    @Override
    public boolean contains(PointD mapXY) {
        // Strict less-than, so a point exactly on the circle edge counts as outside. Squared
        // distances avoid a square root.
        return mapXY.dist_sqr(center) < sqrr;
    }
}
