package aero.geosystems.rv.ui.igs_map;

import java.util.Comparator;

/**
 * Comparator that compares two layers by their ZLevel
 */
public class LayerComparator implements Comparator<Layer> {
    @Override
    public int compare(Layer l1, Layer l2) {
        // Ascending z: negative when l1 is lower, so lower layers are polled and drawn first.
        return l1.zlevel()-l2.zlevel();
    }
}
