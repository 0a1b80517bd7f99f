/*
 * Holds one antenna entry: an id, a name and a height, plus a flag marking an item built by the
 * two-argument constructor, which carries only a title.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

public class Antenna {
    public static final int DEFAULT_SELECTION = 0;

    private int mId;
    private String mAntennaName;
    private float mAntennaHeight;

    private boolean isNewSelector = false;

    public Antenna() {}

    /**
     * Only this constructor can set isNewSelector to true. The id and height stay at 0 until their
     * setters are called.
     */
    public Antenna(boolean isNewSelector, String title) {
        this.isNewSelector = isNewSelector;
        this.mAntennaName = title;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getAntennaName() {
        return mAntennaName;
    }

    public void setAntennaName(String antennaName) {
        mAntennaName = antennaName;
    }

    public float getAntennaHeight() {
        return mAntennaHeight;
    }

    public void setAntennaHeight(float mAntennaHeight) {
        this.mAntennaHeight = mAntennaHeight;
    }

    public boolean isNewSelector() {
        return isNewSelector;
    }
}
