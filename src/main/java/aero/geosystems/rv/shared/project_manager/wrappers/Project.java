/*
 * Holds one project's data as plain mutable fields. Name, description and antenna type come from
 * the main constructor; the id, file name and synchronise flag are set only through setters. The
 * FIELD_* constants 0 to 2 are display indices in the same order as the three constructor fields.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

/**
 * Project
 * <p/>
 * This class is object-representative of the project structure
 */
public class Project {

    /** Display project name index */
    public final static int FIELD_PROJECT_NAME = 0;

    /** Display Description index */
    public final static int FIELD_DESCRIPTION = 1;

    /** Display type of Antenna index*/
    public final static int FIELD_ANTENNA_TYPE = 2;


    private String mProjectName;
    private String mDescription;
    private String mAntennaType;

    /**
     * Stays 0 until setProjectId is called, and mSynchronise stays false until set. The
     * no-argument constructor leaves every string field null.
     */
    private int mProjectId;
    private String mProjectFilename;
    private boolean mSynchronise;

    /**
     * Main constructor
     */
    public Project(String projectName, String description, String antennaType) {
        this.mProjectName = projectName;
        this.mDescription = description;
        this.mAntennaType = antennaType;
    }

    public Project() {
    }

    public String getProjectName() {
        return mProjectName;
    }

    public void setProjectName(String mProjectName) {
        this.mProjectName = mProjectName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getAntennaType() {
        // Only this getter turns a null value into an empty string; getProjectName and
        // getDescription return null as stored.
        return mAntennaType == null ? "" : mAntennaType;
    }

    public void setAntennaType(String mAntennaType) {
        this.mAntennaType = mAntennaType;
    }

    public int getProjectId() {
        return mProjectId;
    }

    public void setProjectId(int mProjectId) {
        this.mProjectId = mProjectId;
    }

    public String getProjectFilename() {
        return mProjectFilename;
    }

    public void setProjectFilename(String mProjectFilename) {
        this.mProjectFilename = mProjectFilename;
    }

    public boolean isSynchronise() {
        return mSynchronise;
    }

    public void setSynchronise(boolean mSynchronise) {
        this.mSynchronise = mSynchronise;
    }
}
