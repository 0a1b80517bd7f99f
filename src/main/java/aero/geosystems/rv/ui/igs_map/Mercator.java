/*
 * Converts between latitude/longitude in degrees and planar map coordinates with an ellipsoidal
 * Mercator projection, and gives flat-earth distance estimates. Projection puts longitude -180° at
 * x = 0 and negates y, so northern points get negative y, as on a screen whose y grows downward.
 * Latitude is clamped to ±82°, which also fixes the world rectangle from getBounds. The inverse
 * solves for latitude iteratively. The overloads that take an output argument write into the
 * caller's object instead of allocating a new one.
 */
package aero.geosystems.rv.ui.igs_map;

import aero.geosystems.rv.shared.project_manager.wrappers.GeoPoint;

public class Mercator implements IProjector {
    private double lambda_0 = Math.toRadians(-180), radius, ecc, maxLat, semiminorAxis, /*derived metric from original radius and semiminorAxis*/averageRadius;

    public Mercator() {
        radius = 6378137;
        ecc = 0.081819190928906d;
        maxLat = Math.toRadians(82);
        semiminorAxis = radius * Math.sqrt(1 - (ecc * ecc));
        // Weights the semi-major axis twice and the semi-minor axis once; the result is the single
        // radius the distance estimates use.
        averageRadius = (2 * radius + semiminorAxis) / 3;
    }

    /**
     * Approximate distance between two geographic points, in two components
     * @return Distances in meters, by vertical and horizontal
     */
    public double[] distance(double lat1, double lon1, double lat2, double lon2) {
        // Treats the area as flat: vertical is the arc of the latitude difference, and horizontal
        // is the arc of the longitude difference scaled by cos of the mean latitude. With
        // averageRadius near 6371 km, 1° of latitude gives about 111.2 km, and 1° of longitude at
        // 60° gives about 55.6 km.
        return new double[]{
                averageRadius * Math.abs(Math.toRadians(lat1 - lat2)), // vertical, meters
                averageRadius * Math.abs(Math.cos(Math.toRadians((lat1 + lat2) / 2)) * Math.toRadians(lon1 - lon2)) // horizontal, meters
        };
    }

    /**
     * Approximate distance between two geographic points
     * @return Distance in meters, by hypotenuse
     */
    public double distanceHypotenuse(double lat1, double lon1, double lat2, double lon2) {
        double[] vertHor = distance(lat1, lon1, lat2, lon2);
        return Math.hypot(vertHor[0], vertHor[1]);
    }

    @Override
    public PointD project(GeoPoint point) {
        double lambda = Math.toRadians(point.longitude);
        double phi = Math.toRadians(point.latitude);
        // Clamping keeps tan finite near the poles; any latitude beyond 82° projects to the same y
        // as 82°.
        if (phi > maxLat) phi = maxLat;
        if (phi < -maxLat) phi = -maxLat;
        // x runs from 0 at longitude -180° to 2π·radius at +180°; the equator gives y = 0.
        double x = radius * (lambda - lambda_0);
        double y = -radius * Math.log(Math.tan(Math.PI / 4.0 + phi / 2.0) * Math.pow((1 - ecc * Math.sin(phi))/(1 + ecc * Math.sin(phi)), ecc / 2.0));
        return new PointD(x, y);
    }

    public void project(double lat , double lon, PointD projectPoint){
        double lambda = Math.toRadians(lon);
        double phi = Math.toRadians(lat);
        if (phi > maxLat) phi = maxLat;
        if (phi < -maxLat) phi = -maxLat;
        projectPoint.x = radius * (lambda - lambda_0);
        projectPoint.y = -radius * Math.log(Math.tan(Math.PI / 4.0 + phi / 2.0) * Math.pow((1 - ecc * Math.sin(phi))/(1 + ecc * Math.sin(phi)), ecc / 2.0));
    }

    @Override
    public double scaleX(PointD projected) {
        // Uses cosh(y/radius), which is 1 on the equator and grows toward the clamp latitude.
        // scaleY returns the same value, so the scale is equal in both directions.
        return Math.cosh(projected.y / radius);
    }

    @Override
    public double scaleY(PointD projected) {
        return Math.cosh(projected.y / radius);
    }

    @Override
    public GeoPoint inverse(PointD point) {
        double lambda = point.x / radius + lambda_0;
        double y = point.y;
        // Positive y means a southern latitude here, because project negates y.
        double sgn = Math.signum(y);
        if (sgn > 0) y = -y;  // solve in the other hemisphere, mirrored back below
        // The starting guess is the spherical inverse. The loop then refines it with the
        // eccentricity term and stops when successive values differ by at most 1e-10 radians or
        // after 15 passes, whichever comes first.
        double phi_n = 2 * Math.atan(Math.exp(-y / radius)) - Math.PI / 2.0;
        int nsteps = 0;
        double phi;
        do {
            phi = phi_n;
            phi_n = Math.asin((1 - (1 + Math.sin(phi)) * Math.pow((1 - ecc * Math.sin(phi)) / (1 + ecc * Math.sin(phi)), ecc) / Math.exp(-2 * y / radius)));
            nsteps++;
        } while (Math.abs(phi - phi_n) > 1e-10 && nsteps < 15);
        if (sgn > 0) phi = -phi;
        return new GeoPoint(Math.toDegrees(phi), Math.toDegrees(lambda));
    }

    public void inverse(PointD point, GeoPoint inversePoint){
        double lambda = point.x / radius + lambda_0;
        double y = point.y;
        double sgn = Math.signum(y);
        if (sgn > 0) y = -y;  // solve in the other hemisphere, mirrored back below
        double phi_n = 2 * Math.atan(Math.exp(-y / radius)) - Math.PI / 2.0;
        int nsteps = 0;
        double phi;
        do {
            phi = phi_n;
            phi_n = Math.asin((1 - (1 + Math.sin(phi)) * Math.pow((1 - ecc * Math.sin(phi)) / (1 + ecc * Math.sin(phi)), ecc) / Math.exp(-2 * y / radius)));
            nsteps++;
        } while (Math.abs(phi - phi_n) > 1e-10 && nsteps < 15);
        if (sgn > 0) phi = -phi;
        inversePoint.latitude = Math.toDegrees(phi);
        inversePoint.longitude = Math.toDegrees(lambda);

    }


    @Override
    public RectD getBounds() {
        // Spans from (82°, -180°) to (-82°, +180°): left 0, a negative top, right 2π·radius and a
        // positive bottom.
        return new RectD(project(new GeoPoint(Math.toDegrees(maxLat), Math.toDegrees(lambda_0))), project(new GeoPoint(-Math.toDegrees(maxLat), Math.toDegrees(lambda_0 + Math.PI * 2))));
    }
}
