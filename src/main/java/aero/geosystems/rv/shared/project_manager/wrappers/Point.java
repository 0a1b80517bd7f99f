package aero.geosystems.rv.shared.project_manager.wrappers;

import aero.geosystems.rv.shared.service.SolutionType;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * A stored survey point. Numeric fields are boxed, so any of them may be null until set.
 */
public class Point {
    /**
     * Indices follow the column order written by toString(CoordinateSystem): id, name, time,
     * latitude, longitude, height, three RMS values, solution type, antenna height, comment and
     * icon.
     */
    public static final int FIELD_KEY_POINT_ID = 0;
    public static final int FIELD_POINT_NAME = 1;
    public static final int FIELD_DATE_AND_TIME = 2;
    public static final int FIELD_LATITUDE = 3;
    public static final int FIELD_LONGITUDE = 4;
    public static final int FIELD_HEIGHT = 5;
    public static final int FIELD_RMS_LATITUDE = 6;
    public static final int FIELD_RMS_LONGITUDE = 7;
    public static final int FIELD_RMS_HEIGHT = 8;
    public static final int FIELD_SOLUTION_TYPE = 9;
    public static final int FIELD_ANTENNA_HEIGHT = 10;
    public static final int FIELD_COMMENT = 11;
    public static final int FIELD_POINT_ICON = 12;

    /**
     * Equals the number of FIELD_ constants, 0 through 12.
     */
    public static final int PUBLIC_FIELDS_COUNT = 13;

    private Integer mId;
    private String mIconName;
    @Deprecated
    private String mPointId;
    private String mPointName;
    private String mTime;
    private Double mLatitude;
    private Double mLongitude;
    private Double mHeight;
    private Double mLatitudeSd;
    private Double mLongitudeSd;
    private Double mHeightSd;
    private String mPrefix;
    private SolutionType mSolutionType;
    private String mNote;
    private Long mProjectId;

    private Double mAntennaHeight;

    /**
     * @return the mId
     */
    public Integer getId() {
        return mId;
    }

    /**
     * @param mId the mId to set
     */
    public void setId(Integer mId) {
        this.mId = mId;
    }

    /**
     * @return the mIconName
     */
    public String getIconName() {
        return mIconName;
    }

    /**
     * @param mIconId the mIconName to set
     */
    public void setIconName(String mIconId) {
        this.mIconName = mIconId;
    }

    @Deprecated
    public String getPointId() {
        return mPointId;
    }

    /**
     * @param mPointId the mPointId to set
     */
    @Deprecated
    public void setPointId(String mPointId) {
        this.mPointId = mPointId;
    }

    /**
     * @return the mPointName
     */
    public String getPointName() {
        return mPointName;
    }

    /**
     * @param pointName the mPointName to set
     */
    public void setPointName(String pointName) {
        this.mPointName = pointName;
    }

    /**
     * @return the mLatitude
     */
    public double getLatitude() {
        // Unboxing throws NullPointerException while the latitude is unset.
        return mLatitude;
    }

    /**
     * @param latitude the mLatitude to set
     */
    public void setLatitude(Double latitude) {
        this.mLatitude = latitude;
    }

    /**
     * @return the mLongitude
     */
    public double getLongitude() {
        // Unboxing throws NullPointerException while the longitude is unset.
        return mLongitude;
    }

    /**
     * @param longitude the mLongitude to set
     */
    public void setLongitude(Double longitude) {
        this.mLongitude = longitude;
    }

    public GeoPoint getGeopoint() {
        // Both coordinates are unboxed, so this throws NullPointerException if either one is
        // unset.
        return new GeoPoint(mLatitude, mLongitude);
    }

    /**
     * @return the mProjectId
     */
    public long getProjectId() {
        // Unboxing throws NullPointerException while the project id is unset.
        return mProjectId;
    }

    /**
     * @param mProjectId the mProjectId to set
     */
    public void setProjectId(long mProjectId) {
        this.mProjectId = mProjectId;
    }

    /**
     * @return the mSolutionType
     */
    public String getSolutionType() {
        // An unset solution type is reported as the text of SolutionType.NONE, never null.
        return mSolutionType != null ? mSolutionType.toString() : SolutionType.NONE.toString();
    }

    /**
     * @param solutionType the mSolutionType to set
     */
    public void setSolutionType(String solutionType) {
        // The text must match a constant name exactly. Null throws NullPointerException, and an
        // unknown name throws IllegalArgumentException.
        this.mSolutionType = SolutionType.valueOf(solutionType);
    }

    /**
     * @return the mHeight
     */
    public Double getHeight() {
        return mHeight;
    }

    /**
     * @param height the mHeight to set
     */
    public void setHeight(Double height) {
        this.mHeight = height;
    }

    /**
     * @return the mLatitudeSd
     */
    public Double getLatitudeSd() {
        return mLatitudeSd;
    }

    /**
     * @param latitudeSd the mLatitudeSd to set
     */
    public void setLatitudeSd(Double latitudeSd) {
        this.mLatitudeSd = latitudeSd;
    }

    /**
     * @return the mLongitudeSd
     */
    public Double getLongitudeSd() {
        return mLongitudeSd;
    }

    /**
     * @param longitudeSd the mLongitudeSd to set
     */
    public void setLongitudeSd(Double longitudeSd) {
        this.mLongitudeSd = longitudeSd;
    }

    /**
     * @return the mHeightSd
     */
    public Double getHeightSd() {
        return mHeightSd;
    }

    /**
     * @param heightSd the mHeightSd to set
     */
    public void setHeightSd(Double heightSd) {
        this.mHeightSd = heightSd;
    }

    /**
     * @return the mPrefix
     */
    public String getPrefix() {
        return mPrefix;
    }

    /**
     * @param mPrefix the mPrefix to set
     */
    public void setPrefix(String mPrefix) {
        this.mPrefix = mPrefix;
    }

    /**
     * @return the mTime
     */
    public String getTime() {
        return mTime;
    }

    /**
     * @param mTime the mTime to set
     */
    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    /**
     * @return the mAntennaHeight
     */
    public Double getAntennaHeight() {
        return mAntennaHeight;
    }

    /**
     * @param mAntennaHeight the mAntennaHeight to set
     */
    public void setAntennaHeight(Double mAntennaHeight) {
        this.mAntennaHeight = mAntennaHeight;
    }

    /**
     * @return the mNote
     */
    public String getNote() {
        return mNote;
    }

    /**
     * @param mNote the mNote to set
     */
    public void setNote(String mNote) {
        this.mNote = mNote;
    }

    /**
     * The pattern is a ';'-separated list of PointPattern names. Each value is followed by ';',
     * and the row ends with a newline. An unknown name throws IllegalArgumentException from
     * valueOf, which is not caught here.
     */
    public String toString(String pattern) {
        // The builder grows past this initial capacity as needed.
        StringBuilder stringBuilder = new StringBuilder(PUBLIC_FIELDS_COUNT);

        String[] pointPatterns = pattern.split(";");
        for(String pointPattern : pointPatterns) {
            try {
                // The getter is invoked with no arguments, and a null result is appended as
                // "null". If reflection fails, the error is logged and "null" is written in that
                // column, so later columns keep their positions.
                stringBuilder.append(PointPattern.valueOf(pointPattern)
                        .getPointMethodWrapper()
                        .getMethod()
                        .invoke(this, (Object[]) null))
                        .append(";");
            } catch (IllegalAccessException e) {
                Log.e("point", "java reflection exception", e);
                stringBuilder.append("null").append(";");
            } catch (InvocationTargetException e) {
                Log.e("point", "java reflection exception", e);
                stringBuilder.append("null").append(";");
            }

        }

        stringBuilder.append("\n");
        return stringBuilder.toString();
    }

    /**
     * Writes columns in FIELD_ order. Any system other than CS_WGS_84, including null, throws
     * UnsupportedOperationException.
     */
    public String toString(CoordinateSystem coordinateSystem) {
        StringBuilder stringBuilder = new StringBuilder(PUBLIC_FIELDS_COUNT);
        stringBuilder.append(getId()).append(";");
        stringBuilder.append(getPointName()).append(";");
        stringBuilder.append(getTime()).append(";");
        if(coordinateSystem == CoordinateSystem.CS_WGS_84) {
            // Latitude and longitude are unboxed and throw when unset. Height, the RMS values,
            // antenna height, note and icon print "null" instead.
            stringBuilder.append(getLatitude()).append(";");
            stringBuilder.append(getLongitude()).append(";");
            stringBuilder.append(getHeight()).append(";");

            stringBuilder.append(getLatitudeSd()).append(";");
            stringBuilder.append(getLongitudeSd()).append(";");
            stringBuilder.append(getHeightSd()).append(";");

            stringBuilder.append(getSolutionType()).append(";");
            stringBuilder.append(getAntennaHeight()).append(";");

            stringBuilder.append(getNote()).append(";");
            stringBuilder.append(getIconName()).append(";");
        } else {
            throw new UnsupportedOperationException("Not implemented yet");
        }
        // Every column, including the last, ends with ';' before the newline, e.g. "...;icon;\n".
        stringBuilder.append("\n");
        return stringBuilder.toString();
    }


    @Override
    public String toString() {
        return
                "Point{" +
                        "mId=" + mId +
                        ", mIconName=" + mIconName +
                        ", mPointId='" + mPointId + '\'' +
                        ", mPointName='" + mPointName + '\'' +
                        ", mTime='" + mTime + '\'' +
                        ", mLatitude=" + mLatitude +
                        ", mLongitude=" + mLongitude +
                        ", mHeight=" + mHeight +
                        ", mLatitudeSd=" + mLatitudeSd +
                        ", mLongitudeSd=" + mLongitudeSd +
                        ", mHeightSd=" + mHeightSd +
                        ", mPrefix='" + mPrefix + '\'' +
                        ", mSolutionType=" + mSolutionType +
                        ", mNote='" + mNote + '\'' +
                        ", mProjectId=" + mProjectId +
                        ", mAntennaHeight=" + mAntennaHeight +
                        '}';
    }
}
