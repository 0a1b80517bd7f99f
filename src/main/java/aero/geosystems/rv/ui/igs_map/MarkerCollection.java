/*
 * Wraps a TreeSet of markers behind the Collection interface, passes each standard operation
 * straight to it, and adds lookup by the id attribute. The set orders markers by ascending
 * latitude, south to north, so iteration and MarkerLayer's drawing follow that order. Whether a
 * marker is already present, for add, contains and remove, is decided by the comparator rather
 * than by Marker.equals.
 */
package aero.geosystems.rv.ui.igs_map;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class MarkerCollection implements Collection<Marker> {
    private TreeSet<Marker> markers = new TreeSet<>(new Comparator<Marker>() {
        @Override
        public int compare(Marker marker, Marker marker1) {
            // Uses only the sign of the latitude difference, so even a tiny difference orders
            // correctly. Equal latitudes fall back to hashCode order, so two markers on the same
            // parallel are not merged unless their hash codes match.
            int dlat = (int)Math.signum(marker.getLocation().latitude - marker1.getLocation().latitude);
            if (dlat == 0) {
                dlat = marker.hashCode() - marker1.hashCode();
            }
            return dlat;
        }
    });

    @Override
    public boolean add(Marker marker) {
        return markers.add(marker);
    }

    @Override
    public boolean addAll(Collection<? extends Marker> markers) {
        return this.markers.addAll(markers);
    }

    @Override
    public void clear() {
        markers.clear();
    }

    @Override
    public boolean contains(Object o) {
        return markers.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> objects) {
        return markers.containsAll(objects);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o != null && o instanceof MarkerCollection && ((MarkerCollection)o).markers.equals(markers));
    }

    @Override
    public int hashCode() {
        return markers.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return markers.isEmpty();
    }

    @Override
    public Iterator<Marker> iterator() {
        return markers.iterator();
    }

    @Override
    public boolean remove(Object o) {
        return markers.remove(o);
    }

    @Override
    public boolean removeAll(Collection<?> objects) {
        return markers.removeAll(objects);
    }

    @Override
    public boolean retainAll(Collection<?> objects) {
        return markers.retainAll(objects);
    }

    @Override
    public int size() {
        return markers.size();
    }

    @Override
    public Object[] toArray() {
        return markers.toArray();
    }

    @Override
    public <T> T[] toArray(T[] ts) {
        return markers.toArray(ts);
    }

    /**
     * Casts the id attribute to Integer, so an id stored as another Number type throws
     * ClassCastException. Returns the first match in latitude order, or null.
     */
    public Marker getMarkerById(int id) {
        for(Marker marker: markers) {
            Integer mid = (Integer) marker.getAttrib(Marker.KEY_POINT_ID);
            if ((mid != null) && (mid == id)) {
                return marker;
            }
        }
        return null;
    }
}
