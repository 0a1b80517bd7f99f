/*
 * A mutable latitude and longitude pair with value equality, a copy constructor and a nine-decimal
 * text form. A point whose two coordinates are both negative counts as unset.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

public final class GeoPoint {

    public double latitude;
    public double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoPoint(GeoPoint source) {
        this.latitude = source.latitude;
        this.longitude = source.longitude;
    }

    // точка считается незаданной, если обе координаты отрицательны
    public boolean isIdle() {
        return latitude < 0D && longitude < 0D;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeoPoint geoPoint = (GeoPoint) o;

        // Double.compare treats NaN as equal to NaN, and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(geoPoint.latitude, latitude) != 0) return false;
        return Double.compare(geoPoint.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Both 0.0 and -0.0 hash to 0 here, although equals tells them apart. Points that are
        // equal still get equal hashes.
        temp = latitude != 0D ? Double.doubleToLongBits(latitude) : 0L;
        result = (int) (temp ^ (temp >>> 32));
        temp = longitude != 0D ? Double.doubleToLongBits(longitude) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // String.format uses the default locale, so the decimal separator can be a comma.
        return String.format("GeoPoint[%.9f;%.9f]", latitude, longitude);
    }
}
