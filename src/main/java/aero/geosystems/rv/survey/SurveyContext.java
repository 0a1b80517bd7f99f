/*
 * Holds the state of one survey session on the map screen. It links the survey service, the active
 * project and the map activity, stores surveyed points, saves and uploads the project, and drives
 * two navigation aids. Callers share one instance; initSurveyContext must run before any point or
 * project call, and setService before any call that reads the receiver. fixPosition checks the
 * solution type and RMS against the settings, then builds a Point from the service position and
 * stores it through the project accessor. The inner Liner keeps a line between two points in
 * Mercator coordinates and projects the current position onto it, which the map draws as a dashed
 * segment.
 */
package aero.geosystems.rv.survey;

import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.IProjectAccessor;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.project_manager.filesystem.DropboxSessionKeeper;
import aero.geosystems.rv.project_manager.filesystem.PathComposer;
import aero.geosystems.rv.project_manager.filesystem.ProjectLoader;
import aero.geosystems.rv.project_manager.filesystem.UploadDropboxFile;
import aero.geosystems.rv.project_manager.utils.RvUtils;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.GeoPoint;
import aero.geosystems.rv.shared.project_manager.wrappers.Point;
import aero.geosystems.rv.shared.project_manager.wrappers.Project;
import aero.geosystems.rv.shared.service.AbstractSurveyService;
import aero.geosystems.rv.shared.service.ReceiverStatus;
import aero.geosystems.rv.shared.service.SolutionType;
import aero.geosystems.rv.ui.activities.NewMapActivity;
import aero.geosystems.rv.ui.igs_map.IgsMapView;
import aero.geosystems.rv.ui.igs_map.LineLayer;
import aero.geosystems.rv.ui.igs_map.Marker;
import aero.geosystems.rv.ui.igs_map.Mercator;
import aero.geosystems.rv.ui.igs_map.PointD;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.yandex.metrica.Counter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SurveyContext {
    /**
     * Created eagerly when the class loads; getInstance returns this object, so every caller
     * shares its project, point index and line state.
     */
    private static SurveyContext instance = new SurveyContext();
    public AbstractSurveyService service;
    private IProjectAccessor mProjectAccessor;
    private Project mProject;
    private DropboxSessionKeeper mDropboxSession;
    private NewMapActivity mNewMapActivity;
    private LineLayer mLineLayer;
    private Mercator mMercator;
    private String mPointPrefix;
    /**
     * Zero means not yet known: fixPosition then reads the project's maximum point index and uses
     * it as the number of the next point.
     */
    private long mPointIndex;
    private PointD mPreviousLocationD;
    /**
     * Target in Mercator coordinates, or null when no target is set; direction angles are computed
     * only while it is non-null.
     */
    private PointD mTargetLocationD;
    private Liner mLiner;

    public SurveyContext() {

        mProjectAccessor = ProjectManager.getInstance();
        mDropboxSession = DropboxSessionKeeper.getInstance();
        mMercator = new Mercator();

        mPointPrefix = "";
        mPointIndex = 0;

        mPreviousLocationD = null;
        mTargetLocationD = null;

        mLiner = new Liner();

    }

    public static SurveyContext getInstance() {
        return instance;
    }

    public void setService(AbstractSurveyService s){
        service = s;
    }

    /**
     * Point and project methods use this activity as the Android context and this project's id, so
     * they need this call first.
     */
    public void initSurveyContext(NewMapActivity context) {
        mNewMapActivity = context;
        mProject = mProjectAccessor.getActiveProjectInstance();
        // the point index is read again from the (new) active project
        mPointIndex = 0;
    }

    /**
     * Returns the angle in degrees from the direction of movement to the direction of the target,
     * both taken with atan2 in projected x/y, or 0 when there is no target or no earlier position.
     * The first call after a target is set only stores the position. Example: movement along +x
     * (0°) with the target along +y from the previous position (90°) gives 90. The result is not
     * normalised, so it lies between -360 and 360.
     */
    public float caclDirectionAngle(GeoPoint currentLocation) {
        float rotateAngle = 0;

        if (mTargetLocationD != null) {
            if (mPreviousLocationD == null) {
                mPreviousLocationD = mMercator.project(currentLocation);
            } else {
                PointD currentLocationD = mMercator.project(currentLocation);

                currentLocationD = currentLocationD.minus(mPreviousLocationD);
                PointD targetLocationD = mTargetLocationD.minus(mPreviousLocationD);

                double movementAngle = Math.atan2(currentLocationD.y, currentLocationD.x);
                double targetAngle = Math.atan2(targetLocationD.y, targetLocationD.x);

                // The current fix becomes the reference for the next call, so each angle uses only
                // the last two positions.
                mPreviousLocationD = mMercator.project(currentLocation);

                rotateAngle = (float) Math.toDegrees(targetAngle - movementAngle);
            }
        }

        return rotateAngle;
    }

    public void setTargetLocation(GeoPoint targetLocation) {
        if (targetLocation == null) {
            mTargetLocationD = null;
        } else {
            mTargetLocationD = mMercator.project(targetLocation);
        }
    }

    public boolean isReceiverConnected(){
        return (service.getReceiverStatus()==ReceiverStatus.CONNECTED);
    }

    public ArrayList<Point> getPoints() {
        return mProjectAccessor.obtainPointsList(mNewMapActivity, mProject.getProjectId());
    }

    public long insertPoint(Point point){
        return mProjectAccessor.insertPoint(point, mNewMapActivity);
    }

    public Marker fixPosition(String iconIdName, String pointName, double antennaHeight, String comment){

        Marker marker = null;

        // Resolved on the first fix after initSurveyContext; if the project's maximum is 0, the
        // lookup runs again on the next fix.
        if (mPointIndex == 0){
            mPointIndex = mProjectAccessor.obtainMaxPointIndexInProject(
                    mNewMapActivity,
                    mProject.getProjectId());
        }

        SolutionType sTypeForFixing = SettingsManager.getInstance().getSolutionTypeForFixing(mNewMapActivity);
        SolutionType currentSoType = service.getSolType();

        // SolutionType declaration order serves as a rank: fixing needs a current ordinal at least
        // as high as the configured one. Otherwise the user is told, a sound plays and the method
        // returns null.
        if (currentSoType.ordinal() < sTypeForFixing.ordinal()) {
            Toast.makeText(mNewMapActivity,
                    mNewMapActivity.getString(R.string.toast_fpf_survey_prohibited_because_of_soltype,
                            currentSoType.toString(),
                            sTypeForFixing.toString()),
                    Toast.LENGTH_SHORT).show();
            MediaPlayer mediaPlayerForbidden = MediaPlayer.create(
                    mNewMapActivity,
                    R.raw.sound_powerup);
            // The player releases itself when the sound ends, since nothing else keeps a reference
            // to it.
            mediaPlayerForbidden.setOnCompletionListener(MediaPlayer::release);
            mediaPlayerForbidden.start();
        } else {
            double rmsForFixing = SettingsManager.getInstance().getRmsForFixing(mNewMapActivity);
            double[] rms = service.getPositionRms();
            // A null RMS skips this check, and the point is then stored with zero standard
            // deviations.
            if (rms != null) {
                // Horizontal RMS comes from the first two components; e.g. 0.03 and 0.04 give
                // 0.05, which is refused when the limit is 0.02.
                double currentRms = Math.sqrt(Math.pow(rms[0], 2) + Math.pow(rms[1], 2));
                if (currentRms > rmsForFixing) {
                    Toast.makeText(mNewMapActivity,
                            mNewMapActivity.getString(R.string.toast_fpf_survey_prohibited_because_of_rms,
                                    currentRms,
                                    rmsForFixing),
                            Toast.LENGTH_SHORT).show();
                    MediaPlayer mediaPlayerForbidden = MediaPlayer.create(
                            mNewMapActivity,
                            R.raw.sound_powerup);
                    mediaPlayerForbidden.setOnCompletionListener(MediaPlayer::release);
                    mediaPlayerForbidden.start();
                    return null;
                }
            }

            // With the empty prefix the id is just the number, e.g. index 7 gives "7".
            String pointId = mPointPrefix + mPointIndex;
            Point point = new Point();

            point.setPointId(pointId);
            point.setIconName(iconIdName);
            point.setPrefix(mPointPrefix);
            point.setPointName(pointName);
            point.setProjectId(mProject.getProjectId());

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            point.setTime(dateFormat.format(new Date()));

            double[] coords = service.getPosition();
            point.setLatitude(RvUtils.round(coords[0], 9));
            point.setLongitude(RvUtils.round(coords[1], 9));
            // Stored height is the service height minus the antenna height, rounded to three
            // decimals, e.g. 152.4 - 1.8 = 150.600; latitude and longitude keep nine decimals.
            point.setHeight(RvUtils.round(coords[2] - antennaHeight, 3));

            if (rms != null) {
                point.setLatitudeSd(RvUtils.round(rms[0], 3));
                point.setLongitudeSd(RvUtils.round(rms[1], 3));
                point.setHeightSd(RvUtils.round(rms[2], 3));
            } else {
                point.setLatitudeSd(0d);
                point.setLongitudeSd(0d);
                point.setHeightSd(0d);
            }

            point.setAntennaHeight(antennaHeight);
            point.setSolutionType(service.getSolType().toString());
            point.setNote(comment == null ? "" : comment);

            long storedPointId = insertPoint(point);
            // A negative id from the accessor means the insert failed; then no marker is made and
            // the index is not advanced.
            if (storedPointId < 0) {
                Toast.makeText(mNewMapActivity,
                        mNewMapActivity.getResources().getString(R.string.invalid_location_data),
                        Toast.LENGTH_SHORT).show();
            } else {
                // True for indexes 0, 4, 8 and so on, counted before the increment below.
                if (mPointIndex == 0 || mPointIndex % 4 == 0) {
                    //send location and flush the events buffer every four points
                    Counter.sharedInstance().setLocation(coords[0], coords[1]);
                    Counter.sharedInstance().sendEventsBuffer();
                }
                Counter.sharedInstance().reportEvent("a point was stored");
                mPointIndex++;
                // The marker carries the stored database id and the icon's drawable id, so the map
                // can link it back to the point.
                marker = new Marker(new GeoPoint(coords[0], coords[1]))
                        .setAttrib("imr.key_point_id", storedPointId)
                        .setAttrib("imr.image", ProjectManager.getResourceId(mNewMapActivity, iconIdName, "drawable"));
            }
        }

        return marker;
    }


    /**
     * Writes the project file with all its points and the service. Only after a successful write,
     * and only when export is requested and the project is marked for synchronising, is the file
     * at its composed local path uploaded to the Dropbox folder "/Projects/".
     */
    public void saveProject(boolean shouldExportIntoDropbox, boolean showDropboxImportProgress) {
        ProjectLoader loader = new ProjectLoader();
        if (loader.saveProjectToFile(
                mProject.getProjectFilename(),
                getPoints(),
                mProject,
                service)) {

            Toast.makeText(
                    mNewMapActivity,
                    mNewMapActivity.getString(
                            R.string.toast_project_successfully_saved_on_sd_card,
                            "/RV/Projects/"),
                    Toast.LENGTH_SHORT).show();

            if (shouldExportIntoDropbox && mProject.isSynchronise()) {
                mDropboxSession.initSession(mNewMapActivity);

                UploadDropboxFile uploader = new UploadDropboxFile(
                        mNewMapActivity,
                        mDropboxSession.getActiveSession(),
                        "/Projects/",
                        new File(PathComposer.composeProjectPath(mProject.getProjectFilename())),
                        showDropboxImportProgress);

                uploader.execute();
            }
        } else {
            Toast.makeText(
                    mNewMapActivity,
                    mNewMapActivity.getString(R.string.toast_project_save_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing while a line is already defined; cancelLineCarryout must run before a new pair
     * of points can be drawn.
     */
    public void drawLineBetweenPoints(IgsMapView map, Point firstPoint, Point secondPoint) {
        if (!mLiner.lineDefined) {
            mLiner.setFirstAndSecondPoints(firstPoint, secondPoint);
            mLineLayer = new LineLayer(map, 30);
            mLineLayer.addLine(mLiner.firstPoint, mLiner.secondPoint, LineLayer.STRAIGHT_LINE);
            map.addLayer(mLineLayer);
        }
    }

    /**
     * Clears both Liner flags, so calcIntersection and getIntersection stop acting until a new
     * line is drawn, and removes the layer from the map.
     */
    public void cancelLineCarryout(IgsMapView mapView){
        mLiner.cancel();
        mapView.removeLayer(mLineLayer);
    }

    /**
     * The arguments are the current latitude and longitude; the dashed segment runs from the foot
     * of the perpendicular on the line to the current position.
     */
    public void calcIntersection(double iX, double iY){
        if (mLiner.lineDefined || mLiner.intersectionPointDefined) {
            mLiner.calcIntersectionPoint(iX, iY);
            mLineLayer.updateLine(mLiner.intersectionPointD, mLiner.whereIamPoint, LineLayer.DASHED_LINE);
        }
    }

    /**
     * Returns null when there is no line; otherwise returns the Liner's own GeoPoint, which every
     * later call overwrites.
     */
    public GeoPoint getIntersection(){
        return mLiner.getIntersectionGeoPoint();
    }

    /**
     * Works in Mercator plane coordinates; the projection calls fill the PointD and GeoPoint
     * fields in place rather than replacing them.
     */
    class Liner {
        public PointD firstPoint = new PointD(0, 0);
        public PointD secondPoint = new PointD(0, 0);
        public PointD whereIamPoint = new PointD(0, 0);
        public PointD intersectionPointD = new PointD(0, 0);
        public GeoPoint intersectionGeoPoint = new GeoPoint(0, 0);
        public boolean lineDefined = false;
        public boolean intersectionPointDefined = false;

        public void setFirstAndSecondPoints(Point point1, Point point2) {
            mMercator.project(point1.getLatitude(), point1.getLongitude(), firstPoint);
            mMercator.project(point2.getLatitude(), point2.getLongitude(), secondPoint);
            lineDefined = true;
        }

        /**
         * Finds the foot of the perpendicular from the current position to the line through
         * firstPoint and secondPoint. Vertical and horizontal lines are handled apart, because
         * there the line's slope or the perpendicular's slope would divide by zero. Example: line
         * (0,0)-(2,2) gives k1=1, c1=0; position (2,0) gives k2=-1, c2=2; then x=(2-0)/(1+1)=1 and
         * y=1.
         */
        public void calcIntersectionPoint(double whereIamLat, double whereIamLon) {
            if (lineDefined) {
                mMercator.project(whereIamLat, whereIamLon, whereIamPoint);

                if (secondPoint.x == firstPoint.x) {
                    intersectionPointD.x = firstPoint.x;
                    intersectionPointD.y = whereIamPoint.y;
                } else if (secondPoint.y == firstPoint.y) {
                    intersectionPointD.x = whereIamPoint.x;
                    intersectionPointD.y = firstPoint.y;
                } else {
                    double k1 = (secondPoint.y - firstPoint.y) / (secondPoint.x - firstPoint.x);
                    double c1 = firstPoint.y - firstPoint.x * k1;

                    double k2 = -1 / k1;
                    double c2 = whereIamPoint.y - whereIamPoint.x * k2;

                    intersectionPointD.x = (c2 - c1) / (k1 - k2);
                    intersectionPointD.y = intersectionPointD.x * k1 + c1;
                }

                intersectionPointDefined = true;
            }
        }

        public GeoPoint getIntersectionGeoPoint() {
            if (mLiner.lineDefined || mLiner.intersectionPointDefined) {
                mMercator.inverse(intersectionPointD, intersectionGeoPoint);
                return intersectionGeoPoint;
            } else {
                return null;
            }

        }

        public void cancel() {
            lineDefined = false;
            intersectionPointDefined = false;
        }
    }
}
