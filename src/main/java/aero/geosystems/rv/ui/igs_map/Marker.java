/*
 * Holds one map point: a GeoPoint location, which the constructor rejects if null; a visibility
 * flag that MarkerLayer checks when drawing and hit-testing; and a string-keyed attribute map, for
 * values such as the point id and name.
 */
package aero.geosystems.rv.ui.igs_map;

import aero.geosystems.rv.shared.project_manager.wrappers.GeoPoint;

import java.util.HashMap;

public class Marker {
    public static final String KEY_POINT_ID = "imr.key_point_id";
    public static final String KEY_POINT_NAME = "imr.key_point_name";

    private HashMap<String, Object> attribs = new HashMap<>();
    private GeoPoint location;
    private boolean visible = true;

    public Marker(GeoPoint location) {
        if (location == null) {
            throw new IllegalArgumentException("Marker location can't be null");
        }
        this.location = location;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Marker setAttrib(String key, Object value) {
        attribs.put(key, value);
        return this;
    }

    public Object getAttrib(String key) {
        return attribs.get(key);
    }

    /**
     * Returns defaultValue when the key is absent or maps to null. Otherwise the stored value must
     * be an instance of defaultValue's class: a stored Integer 7 with default 0 gives 7, and a
     * stored String throws. A null default fails once a value exists.
     */
    public <T> T getAttrib(String key, T defaultValue) {
        Object x = attribs.get(key);
        if (x != null) {
            if (!defaultValue.getClass().isInstance(x)) {
                throw new IllegalArgumentException(String.format("Attribute %s of type %s is not of type %s",
                        key, x.getClass(), defaultValue.getClass()));
            }
            defaultValue = (T) x;
        }
        return defaultValue;
    }

    public GeoPoint getLocation() {
        return new GeoPoint(location);
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    /**
     * Writes into the stored GeoPoint instead of replacing it, so any holder of that same object
     * sees the new coordinates.
     */
    public void setLocation(double latitude, double longitude) {
        location.latitude = latitude;
        location.longitude = longitude;
    }
}
