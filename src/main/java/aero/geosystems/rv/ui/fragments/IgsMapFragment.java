/*
 * Runs the map screen: it shows the active project's points as image markers on an IgsMapView,
 * follows the receiver's position with a dot and an accuracy circle on a second marker layer, and
 * guides the user to a chosen point. Position and accuracy updates come in through updateMap,
 * which posts its work to a Handler and moves the markers, centres the map and fills the bottom
 * labels according to three mode flags: navigation, precise navigation and line carry-out. A long
 * tap on a single marker selects a point and opens a contextual action mode; its items set those
 * flags, and destroying the mode clears them and the selection. onStop saves the map centre and
 * scale, and the next onStart restores them, reloads the points and can enter navigation for a
 * point handed over by the activity. The views are bound in onActivityCreated, so that must run
 * before onStart or onStop touch them; a compass image turns with the orientation sensor while the
 * compass is active.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.Config;
import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.IProjectAccessor;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.project_manager.utils.RvUtils;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.utils.AndroidUtils;
import aero.geosystems.rv.shared.project_manager.wrappers.GeoPoint;
import aero.geosystems.rv.shared.project_manager.wrappers.Point;
import aero.geosystems.rv.shared.service.AbstractSurveyService;
import aero.geosystems.rv.shared.service.ReceiverStatus;
import aero.geosystems.rv.shared.service.SurveyParam;
import aero.geosystems.rv.survey.SurveyContext;
import aero.geosystems.rv.ui.activities.EditPointActivity;
import aero.geosystems.rv.ui.activities.NewMapActivity;
import aero.geosystems.rv.ui.dialogs.DeleteConfirmationDialog;
import aero.geosystems.rv.ui.igs_map.GridLayer;
import aero.geosystems.rv.ui.igs_map.IgsMapView;
import aero.geosystems.rv.ui.igs_map.Marker;
import aero.geosystems.rv.ui.igs_map.MarkerLayer;
import aero.geosystems.rv.ui.igs_map.Mercator;
import aero.geosystems.rv.ui.igs_map.PointD;
import aero.geosystems.rv.ui.igs_map.SimpleMarkerRenderer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yandex.metrica.Counter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/**
 * Receives zoom, pan and click callbacks from the map view, marker taps from the image marker
 * layer and clicks from the overlay buttons. Point deletion goes through an anonymous
 * DeleteConfirmationDialog.IDelete inside the action mode callback.
 */
public class IgsMapFragment extends Fragment implements View.OnClickListener,
        IgsMapView.IMapListener,
        MarkerLayer.IMarkerListener, DeleteConfirmationDialog.IDelete {
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. updateMap and the label setters post through it so that view changes
     * run on that thread.
     */
    private Handler mHandler = new Handler();
    private ImageView mImageCompass;
    private ImageView mImageDirection;
    private Button mBtnZoomIn;
    private Button mBtnZoomOut;
    private Button mBtnFit;
    private Button mBtnCentralize;
    private Button mBtnFixPos;

    private TextView mLblHintGrid;
    private TextView mLblHintCurrentPos;
    private TextView mTxtDistance;
    private TextView mTxtDistanceUp;
    private TextView mTxtPointName;
    private TextView mTxtPointComment;

    /**
     * Found inside the map view during init; it holds one image marker per project point and
     * reports marker taps to this fragment.
     */
    private MarkerLayer mImageMarkerLayer;
    /**
     * Created here and added to the map; it holds the position dot, the accuracy circle and the
     * temporary navigation marker.
     */
    private MarkerLayer mSimpleMarkerLayer;

    /**
     * Image marker of the selected point. While a navigation mode is active it is hidden and
     * mTempMarker is drawn in its place.
     */
    private Marker mSelectedMarker;
    /**
     * Small red marker on the simple layer that stands in for the selected point during
     * navigation; set to null when the action mode ends.
     */
    private Marker mTempMarker;
    /**
     * Accuracy circle around the position. Its "smr.radius" is mR divided by the map scale,
     * recomputed on every RMS update and every zoom change.
     */
    private Marker mWhereIAmSimpleMarkerRms;
    /**
     * Position dot with a fixed radius taken from Config during init.
     */
    private Marker mWhereIAmSimpleMarker;
    /**
     * Never shown and not kept in any layer; the fit button adds it to the image layer for a
     * moment so that fitContents also takes in the current position.
     */
    private Marker mWhereIAmImageMarkerInvisible;

    private IgsMapView mMap;

    private GridLayer mGridLayer;

    /**
     * Id of the selected point; reset to -1 when the action mode ends.
     */
    private int mSelectedPointId;
    private Point mSelectedPoint;
    /**
     * Last intersection computed in line carry-out mode; while it is null the line labels are left
     * unchanged.
     */
    private GeoPoint mIntersection;
    /**
     * Second point of a line carry-out, chosen with a short tap after the mode is entered.
     */
    private Point mSecondPoint;

    /**
     * When true, every position update recentres the map on the receiver. The where-i-am button
     * toggles it, and precise navigation turns it off.
     */
    boolean mIsCentralized = false;
    /**
     * Reused for every fix instead of being replaced; it holds -1, -1 until the first position
     * arrives.
     */
    private GeoPoint mCenter = new GeoPoint(-1, -1);
    /**
     * True during plain and precise navigation alike; updateMap shows distance and a direction
     * arrow only while this is set and the precise flag is not.
     */
    private boolean mNavigationMode = false;
    /**
     * Only ever set together with mNavigationMode, or while it is already true. It keeps the map
     * centred on the target and shows horizontal and vertical deltas.
     */
    private boolean mPreciseNavigationMode = false;

    /**
     * Set by the line carry-out item; it changes short marker taps and adds intersection distances
     * to the position updates.
     */
    private boolean mLineCarryoutMode = false;

    /**
     * Map centre and scale saved in onStop and applied in the next onStart.
     */
    private GeoPoint mOnRestoreCenterMap;
    private double mOnRestoreScale;
    /**
     * True until the first fix has been handled, which shows the position markers and may centre
     * the map.
     */
    private boolean mDoAtOnce = true;
    /**
     * Set in onStop, so the restore block in onStart only runs after the fragment has been stopped
     * at least once.
     */
    private boolean mOnRestore = false;
    /**
     * Plays after a successful point deletion; released in onDestroy.
     */
    private MediaPlayer mMediaPlayer;

    private Mercator mMercator = new Mercator();
    private SurveyContext mSurveyContext = SurveyContext.getInstance();
    private IProjectAccessor mProjectAccessor = ProjectManager.getInstance();

    private ActionMode mActionMode;

    /**
     * Horizontal position RMS, the hypotenuse of the two RMS components delivered with
     * POSITION_RMS.
     */
    private double mR = 8; // 8 метров - значение по умолчанию
    private SensorManager mSensorManager = null;

    /**
     * The layout is inflated without a parent; its views are looked up later through the activity
     * in mInitUiComponents.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("3", "IgsMapFragment.onCreateView");
        return inflater.inflate(R.layout.frag_igs_map, null);
    }

    /**
     * Views, the deletion sound and the sensor manager are all set up here. onStart needs
     * mBtnFixPos and mMap, and onStop needs mSensorManager for the compass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("3", "IgsMapFragment.onActivityCreated");
        mInitUiComponents();

        // позже заменить на StreamID или что-нибудь получше
        mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.sound_point_deletion);
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("3", "IgsMapFragment.onStart()");

        // The fix-position button is hidden while static mode is active and shown again otherwise,
        // on every start.
        if(SettingsManager.getInstance().isStaticModeActive(this.getActivity())){
            mBtnFixPos.setVisibility(View.GONE);
        } else {
            mBtnFixPos.setVisibility(View.VISIBLE);
        }

        //считываем галочку из настроек: показывать ли имена точек на картинках-маркерах
        mMap.setRenderPointName(SettingsManager.getInstance().showPointNamesOnMap(getActivity()));
        if (mOnRestore) {

            // ----------- POINTS
            // Отображать точки следует только после того, как компонент будет добавлен к активити
            // И лучше всего - когда активити достигнет состояния "Старт".
            if (mProjectAccessor.getActiveProjectInstance() != null) {
                // clearMap runs before addPoints, so markers left over from before the stop are
                // not added a second time.
                ArrayList<Point> points = mProjectAccessor.obtainPointsList(this.getActivity(),
                        (mProjectAccessor.getActiveProjectInstance()).getProjectId());
                if (points != null) {
                    clearMap();
                    addPoints(points);

                    // Скрываем (он автоматически активируется при добавлении всех маркеров) маркер, к которому построен маршрут
                    if (mNavigationMode) {
                        mSelectedMarker = mImageMarkerLayer.markers.getMarkerById(mSelectedPointId);
                        mSelectedMarker.setVisible(false);
                    }
                }
            }
            // -----------MAP
            // В онСтоп сохраняются переменные, масштаба и центр карты, которые используемые в онСтарт.
            // Поэтому здесь мы возвращаем эти настройки перед началом работы
            mMap.setCenter(mOnRestoreCenterMap);
            mMap.setScale(mOnRestoreScale);

            // ---------- WHERE I AM
            // Если приложение было свернуто на карте, а потом развернуто - обновляем данные о местоположении здесь
            if (mSurveyContext.service != null && mSurveyContext.service.getReceiverStatus() == ReceiverStatus.CONNECTED) {
                double[] currentPosition = mSurveyContext.service.getPosition();
                // With no position available, onStart returns here, and the pointToNavigate
                // handling below is skipped for this start.
                if (currentPosition == null) return;
                mWhereIAmSimpleMarker.setVisible(true);
                mWhereIAmSimpleMarkerRms.setVisible(true);
                mCenter.latitude = currentPosition[0];
                mCenter.longitude = currentPosition[1];
                mUpdateStatusPosition(currentPosition[0], currentPosition[1]);
                mWhereIAmSimpleMarkerRms.setLocation(currentPosition[0], currentPosition[1]);
                mWhereIAmSimpleMarker.setLocation(currentPosition[0], currentPosition[1]);
                mWhereIAmImageMarkerInvisible.setLocation(currentPosition[0], currentPosition[1]);
                mOnRestore = false;
            }
            // Если задана точка для навигации - сразу входим в режим навигации к ней
            if (((NewMapActivity) getActivity()).pointToNavigate != null) {
                mSelectedPointId = ((NewMapActivity) getActivity()).pointToNavigate;
                mSelectedPoint = mProjectAccessor.obtainPoint(getActivity(), mSelectedPointId);
                if (mImageMarkerLayer.markers.getMarkerById(mSelectedPointId) != null)
                    mSelectedMarker = mImageMarkerLayer.markers.getMarkerById(mSelectedPointId);
                if (!mPreciseNavigationMode && !mNavigationMode) {
                    changeImage2Simple();
                    if (((NewMapActivity) getActivity()).surveyService.getReceiverStatus() == ReceiverStatus.CONNECTED) {
                        ArrayList<Marker> markersListToFit = new ArrayList<Marker>();
                        markersListToFit.add(mSelectedMarker);
                        markersListToFit.add(mWhereIAmSimpleMarkerRms);
                        // Brings both the target marker and the accuracy circle into view, using
                        // the padding values given here.
                        MarkerLayer.fitContents(mMap, markersListToFit, 90, 50, 50, 50);
                    }
                }
                mNavigationMode = true;
                mPreciseNavigationMode = false;
                mSurveyContext.setTargetLocation(mSelectedPoint.getGeopoint());
                // The action mode is opened so that closing it goes through onDestroyActionMode,
                // which clears the navigation state.
                if (mActionMode == null)
                    mActionMode = getActivity().startActionMode(mActionModeCallback);
                Log.d("3", ((NewMapActivity) getActivity()).pointToNavigate.toString());
            }
        }
    }

    @Override
    public void onStop() {//скрыли приложуху
        super.onStop();

        Log.d("3", "IgsMapFragment.onStop");
        // сохраняем значения, которые будем использовать при онРестор
        mOnRestore = true;
        // These saved values are applied in the restore block of the next onStart.
        mOnRestoreCenterMap = mMap.getCenter();
        mOnRestoreScale = mMap.getScale();

        // Turning the compass off here also stores the compass setting as off, and onStart does
        // not turn it back on.
        mActivateCompass(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("3", "IgsMapFragment.onDestroy");
        // After release the player must not be used again; it is only released when onDestroy
        // runs.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }


    /**
     * Each point becomes an image marker that carries its id, image resource and name as
     * attributes. The point's icon is used only when it is non-null and resolves to a drawable id
     * other than 0; otherwise pin_default is used. The map is redrawn once after the loop.
     */
    public void addPoints(ArrayList<Point> points) {

        for (Point point : points) {
            if ((point.getIconName() != null) && (ProjectManager.getResourceId(getActivity(), point.getIconName(), "drawable") != 0)) {
                mImageMarkerLayer.addMarker(new Marker(new GeoPoint(point.getLatitude(), point.getLongitude()))
                        .setAttrib("imr.key_point_id", point.getId())
                        .setAttrib("imr.image", ProjectManager.getResourceId(getActivity(), point.getIconName(), "drawable"))
                        .setAttrib("imr.key_point_name", point.getPointName()));
            }
            else
                mImageMarkerLayer.addMarker(new Marker(new GeoPoint(point.getLatitude(), point.getLongitude()))
                        .setAttrib("imr.key_point_id", point.getId())
                        .setAttrib("imr.image", R.drawable.pin_default)
                        .setAttrib("imr.key_point_name", point.getPointName()));
        }
        mMap.invalidate();
    }

    public void addMarker(Marker marker) {
        mImageMarkerLayer.addMarker(marker);
        mMap.invalidate();
    }

    /**
     * Uses the variant without invalidate for each marker and redraws the map only once at the
     * end.
     */
    public void addMarkers(List<Marker> markerList) {
        for (Marker marker : markerList) {
            mImageMarkerLayer.addMarkerWithoutInvalidate(marker);
        }
        mMap.invalidate();
    }

    /**
     * Clears only the image layer; the position markers and the temporary marker on the simple
     * layer stay in place.
     */
    public void clearMap() {
        mImageMarkerLayer.markers.clear();
        mMap.invalidate();
    }

    /**
     * Does nothing once the fragment is detached or being removed. The work is posted to mHandler,
     * and the requested parameters are handled in EnumSet iteration order, which is the
     * declaration order of SurveyParam.
     */
    public void updateMap(final AbstractSurveyService service, final EnumSet<SurveyParam> params) {
        if (!isAdded() || isRemoving()) return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                for (SurveyParam param : params) {
                    switch (param) {

                        case POSITION:
                            // Index 0 is read as latitude and 1 as longitude, and precise
                            // navigation reads index 2 as the receiver's height.
                            double[] position = service.getPosition();
                            if (position != null) {
                                mCenter.latitude = position[0]; //ну и потом центр карты
                                mCenter.longitude = position[1];

                                mUpdateStatusPosition(position[0], position[1]);

                                mWhereIAmSimpleMarker.setLocation(position[0], position[1]);
                                mWhereIAmSimpleMarkerRms.setLocation(position[0], position[1]);
                                mWhereIAmImageMarkerInvisible.setLocation(position[0], position[1]);

                                // Runs only on the first fix: it shows the position markers, and
                                // it centres the map on them only when no project is active.
                                if (mDoAtOnce) {
                                    // при первом позиционировании центрируем карту, если нет активного проекта
                                    if (mProjectAccessor.getActiveProjectIndex() == Config.NULL_INDEX)
                                        mMap.setCenter(mCenter);

                                    mWhereIAmSimpleMarker.setVisible(true);
                                    mWhereIAmSimpleMarkerRms.setVisible(true);
                                    mDoAtOnce = false;
                                }

                                if (mIsCentralized) {
                                    mMap.setCenter(mCenter);
                                }

                                // The auto-switch test comes before the precise block. For
                                // example, at dist 0.3 with the setting on, the flag turns true, a
                                // toast is shown, and the precise block below already runs in this
                                // same update, without setting the arrow labels.
                                if (mNavigationMode && !mPreciseNavigationMode) {
                                    double dist = mMercator.distanceHypotenuse(mSelectedPoint.getLatitude(), mSelectedPoint.getLongitude(), position[0], position[1]);
                                    if (dist < 0.5 && SettingsManager.getInstance().isAutoSwitchToPreciseNavi(getActivity())) {
                                        mPreciseNavigationMode = true;
                                        Toast.makeText(getActivity(), getString(R.string.switched_into_presice_navi_mode), Toast.LENGTH_SHORT).show();
                                    } else {
                                        mSetDistanceAndDirectionVisible(true);
                                        // distanceFormat picks the unit; for example, 12.345
                                        // becomes " 12.35" followed by the meters string.
                                        mSetDistance(distanceFormat(getActivity(), dist));
                                        mSetDirectionAngle(mSurveyContext.caclDirectionAngle(new GeoPoint(position[0], position[1])));
                                    }
                                }
                                // Keeps the map on the target on every update. Centralization is
                                // switched off here because it would move the map back to the
                                // receiver.
                                if (mPreciseNavigationMode) {
                                    mMap.setCenter(mSelectedPoint.getGeopoint());
                                    if (mIsCentralized) {
                                        mBtnCentralize.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_btn_where_i_am));
                                        mIsCentralized = !mIsCentralized;
                                    }
                                    mSet2DDistanceAndPointNameVisible(true);

                                    // The name and comment are shown only when both are non-null,
                                    // since mSetPointNameAndComment reads the comment's length.
                                    if (mSelectedPoint.getPointName() != null && mSelectedPoint.getNote() != null)
                                        mSetPointNameAndComment(mSelectedPoint.getPointName(), mSelectedPoint.getNote());
                                    mSetDistance(getString(R.string.delta_distance_l) + " " + distanceFormat(getActivity(), (mMercator.distanceHypotenuse(mSelectedPoint.getLatitude(), mSelectedPoint.getLongitude(), position[0], position[1]))));
                                    // Vertical delta = antenna height + point height - receiver
                                    // height. For example, 2 + 100 - 101.5 = 0.5, which is
                                    // formatted as " 50.00" followed by the centimeters string.
                                    mSetDistanceUp(getString(R.string.delta_distance_h) + " " + distanceFormat(getActivity(), (mSelectedPoint.getAntennaHeight() + mSelectedPoint.getHeight() - position[2])));
                                }

                                if (mLineCarryoutMode) {
                                    // The intersection is recomputed from the current position.
                                    // The first label shows the distance from the position to the
                                    // intersection, and the second shows the distance from the
                                    // intersection to the selected point.
                                    mSurveyContext.calcIntersection(position[0], position[1]);
                                    mIntersection = mSurveyContext.getIntersection();
                                    mSet2DDistanceVisible(true);
                                    if (mIntersection != null) {
                                        mSetDistance("↥" + distanceFormat(getActivity(), mMercator.distanceHypotenuse(mIntersection.latitude, mIntersection.longitude, position[0], position[1])));
                                        mSetDistanceUp("↗" + distanceFormat(getActivity(), mMercator.distanceHypotenuse(mIntersection.latitude, mIntersection.longitude, mSelectedPoint.getLatitude(), mSelectedPoint.getLongitude())));
                                    }
                                }
                                // A single redraw covers all the marker moves made for this
                                // position update.
                                mMap.invalidate();
                            }
                            break;
                        case POSITION_RMS:
                            double[] positionRms = service.getPositionRms();
                            if (positionRms != null) {
                                // For example, RMS components 0.03 and 0.04 give mR = 0.05;
                                // dividing by the map scale makes the circle's drawn radius follow
                                // the zoom.
                                mR = Math.hypot(positionRms[0], positionRms[1]);
                                mWhereIAmSimpleMarkerRms.setAttrib("smr.radius", (float) (mR / mMap.getScale()));
                                mMap.invalidate();
                            }
                            break;
                    }

                }
            }
        });
    }


    /**
     * After the scale changes, the accuracy circle radius and the grid label are recomputed from
     * the new scale.
     */
    @Override
    public boolean onZoomChange(IgsMapView map) {
        mWhereIAmSimpleMarkerRms.setAttrib("smr.radius", (float) (mR / mMap.getScale()));

        mUpdateStatusGrid();
        mMap.invalidate();
        return true;
    }

    @Override
    public boolean onPan(IgsMapView map) {
        // Panning does not change the scale, so only the grid label is refreshed and the map is
        // not invalidated here.
        mUpdateStatusGrid();
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zoomin:
                // The factors 1.5 and 2/3 cancel, so one zoom in followed by one zoom out brings
                // back the original scale.
                mMap.zoomIn(1.5);
                break;
            case R.id.btn_zoomout:
                mMap.zoomIn(2 / 3.0);
                break;
            case R.id.compass:
                // Toggles the compass from the stored setting rather than from a field, since
                // mActivateCompass keeps that setting in sync.
                if (SettingsManager.getInstance().isCompassActive(getActivity())) {
                    mActivateCompass(false);
                } else {
                    mActivateCompass(true);
                }
                break;
            case R.id.btn_fit: {
                // Only a service that exists and reports DISCONNECTED fits the points alone; a
                // null service falls through to the branches that include the position.
                if (((NewMapActivity) getActivity()).surveyService != null && ((NewMapActivity) getActivity()).surveyService.getReceiverStatus() == ReceiverStatus.DISCONNECTED) {
                    mImageMarkerLayer.fitContents(mMap, 150, 140, 150, 140);
                } else {
                    // При активном позиционировании выводим на экран одновременно все точки и текущее местоположение
                    if (mIsCentralized) {
                        MarkerLayer.fitAndCenter(mMap, mImageMarkerLayer.markers, mCenter, 150, 140, 150, 140);
                    } else {
                        // The invisible marker is added only for the fit and removed right after,
                        // so it never stays among the point markers.
                        mImageMarkerLayer.addMarker(mWhereIAmImageMarkerInvisible);
                        mImageMarkerLayer.fitContents(mMap, 150, 140, 150, 140);
                        mImageMarkerLayer.removeMarker(mWhereIAmImageMarkerInvisible);

                    }
                }
                break;
            }
            case R.id.btn_where_i_am: {
                // Turning it on centres the map at once when the service has a position; after
                // that, updateMap keeps it centred on each fix.
                mIsCentralized = !mIsCentralized;
                if (mIsCentralized) {
                    mBtnCentralize.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_btn_where_i_am_pressed));
                    double[] coords = (((NewMapActivity) getActivity()).surveyService).getPosition();
                    if (coords != null) {
                        mMap.setCenter(new GeoPoint(coords[0], coords[1]));
                    }
                } else {
                    mBtnCentralize.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_btn_where_i_am));
                }
                break;
            }
            case R.id.btn_fix: {
                ((NewMapActivity) getActivity()).toogleFixFragment();
                break;
            }
        }

    }


    @Override
    public boolean onMapFgClick(IgsMapView map, PointD mapPoint, boolean longClick) {
        return false;
    }

    @Override
    public boolean onMapBgClick(IgsMapView map, PointD mapPoint, boolean longClick) {
        return true;
    }

    @Override
    public boolean onMapDoubleClick(IgsMapView map, PointD mapPoint) {
        return false;
    }

    /**
     * Marker taps are ignored in precise navigation. Here list holds the markers under the tap: a
     * single short tap either picks the second line point or selects a point and shows its name, a
     * single long tap opens the action mode, and several markers only produce a count toast.
     */
    @Override
    public boolean onMarkerClick(MarkerLayer markerRenderer, List<Marker> list, boolean longClick) {
        if (mPreciseNavigationMode) return false;
        if (list.size() == 1) {

            if (!longClick) {

                if (mLineCarryoutMode) {
                    Log.d("line", "mLineCarryoutMode = " + mLineCarryoutMode);
                    mSecondPoint = mProjectAccessor.obtainPoint(getActivity(), ((Number) list.get(0).getAttrib("imr.key_point_id")).intValue());
                    // The line is drawn from the point selected before the mode started to the
                    // point just tapped.
                    mSurveyContext.drawLineBetweenPoints(mMap, mSelectedPoint, mSecondPoint);
                } else {
                    // A short tap sets the selected id and point but not mSelectedMarker, and it
                    // opens no action mode.
                    mSelectedPointId = ((Number) list.get(0).getAttrib("imr.key_point_id")).intValue();
                    mSelectedPoint = mProjectAccessor.obtainPoint(this.getActivity(), mSelectedPointId);
                    String toastPointName = mProjectAccessor.obtainPointNameById(getActivity(), mSelectedPointId);
                    mShowTopToast(toastPointName);
                }
            }
            else {
                if (mActionMode != null) {
                    // мы по идее не должны здесь быть
                } else {
                    mSelectedPointId = ((Number) list.get(0).getAttrib("imr.key_point_id")).intValue();
                    mSelectedPoint = mProjectAccessor.obtainPoint(getActivity(), mSelectedPointId);

                    // The long-tapped marker is kept so that the navigation items can hide it and
                    // put the temporary marker in its place.
                    mSelectedMarker = list.get(0);

                    // The fix button stays hidden while the action mode is open, and
                    // onDestroyActionMode shows it again.
                    mBtnFixPos.setVisibility(View.GONE);
                    mActionMode = getActivity().startActionMode(mActionModeCallback);
                }

            }
        } else if (list.size() > 1) {
            mShowTopToast(R.string.toast_many_points, list.size()); //нажато больше чем 1 точка
        }
        return true;
    }

    /**
     * Builds the point menu. onPrepareActionMode returns false, so the menu is never updated after
     * creation. Each item sets the mode flags, and the edit, open-externally and delete items may
     * close the mode.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            MenuInflater menuFromXml = actionMode.getMenuInflater();
            menuFromXml.inflate(R.menu.menu_point_cab, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            boolean isHandled = false;
            switch(item.getItemId()) {
                case R.id.cab_point_edit: {
                    // When a navigation mode is active, the action mode stays open so guidance
                    // goes on after editing; onActivityResult then reloads the point.
                    mStartEditPointActivityForResult(mSelectedPointId);
                    if (!mNavigationMode && !mPreciseNavigationMode)
                        mode.finish();
                    isHandled = true;
                    break;
                }
                case R.id.cab_point_delete: {
                    // The trailing arguments are the point name and then the id, so performDelete
                    // reads the id from params[1]; the int is autoboxed to Integer. On success the
                    // marker is removed and the sound plays. In both cases the mode is finished,
                    // which clears the selection.
                    DeleteConfirmationDialog.showDeleteDialog(getActivity(), R.string.dialog_title_point_delete_args, new DeleteConfirmationDialog.IDelete() {
                                @Override
                                public void performDelete(Object... params) {
                                    boolean isDeleted = mProjectAccessor.deletePoint((Integer) params[1], getActivity());
                                    if (isDeleted) {
                                        mImageMarkerLayer.removeMarker(mImageMarkerLayer.getMarkerById((Integer) params[1]));
                                        mMediaPlayer.start();
                                    } else
                                        Toast.makeText(getActivity(), getString(R.string.some_error_occured), Toast.LENGTH_SHORT).show();
                                    mode.finish();
                                }
                            },
                            mProjectAccessor.obtainPointNameById(getActivity(), mSelectedPointId), mSelectedPointId);
                    isHandled = true;
                    break;
                }
                case R.id.cab_point_navigation: {
                    // Reports an analytics event before switching the flags.
                    Counter.sharedInstance().reportEvent("point stakeout");
                    if (!mPreciseNavigationMode && !mNavigationMode) {
                        changeImage2Simple();//меняем картинку на маленькую
                        if (((NewMapActivity) getActivity()).surveyService.getReceiverStatus() == ReceiverStatus.CONNECTED) {
                            ArrayList<Marker> markersToFit = new ArrayList<Marker>();
                            markersToFit.add(mSelectedMarker);
                            markersToFit.add(mWhereIAmSimpleMarkerRms);
                            MarkerLayer.fitContents(mMap, markersToFit, 90, 50, 50, 50);
                        }
                    }
                    mNavigationMode = true;
                    mPreciseNavigationMode = false;
                    // The selected point's location is handed to SurveyContext as the target, and
                    // updateMap later asks SurveyContext for the direction angle.
                    mSurveyContext.setTargetLocation(mSelectedPoint.getGeopoint());
                    isHandled = true;
                    break;
                }
                case R.id.cab_point_precise_navigation:
                    Counter.sharedInstance().reportEvent("point precise stakeout");
                    // Both flags end up true. The map is centred on the point, which is read again
                    // by id, and centralization is turned off so that updateMap keeps the target
                    // in the centre.
                    if (!mNavigationMode && !mPreciseNavigationMode)
                        changeImage2Simple();//меняем картинку на маленькую

                    mNavigationMode = true;
                    mPreciseNavigationMode = true;

                    if (mIsCentralized) {
                        mIsCentralized = false;
                        mBtnCentralize.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_btn_where_i_am));
                    }
                    mSurveyContext.setTargetLocation(mSelectedPoint.getGeopoint());
                    Point pointNav = mProjectAccessor.obtainPoint(getActivity(), mSelectedPointId);
                    mMap.setCenter(new GeoPoint(pointNav.getLatitude(), pointNav.getLongitude()));
                    isHandled = true;
                    break;
                case R.id.cab_point_open_in_external_map: {
                    Counter.sharedInstance().reportEvent("open point in external map");
                    Point point = mProjectAccessor.obtainPoint(getActivity(), mSelectedPointId);
                    // Locale.ENGLISH keeps a dot as the decimal separator, and %f gives six
                    // decimals. For example, 10.5 and 20.25 give "geo:10.500000,20.250000".
                    String geoCoordinates = "geo:" + String.format(Locale.ENGLISH, "%f", point.getLatitude()) + ","
                            + String.format(Locale.ENGLISH, "%f", point.getLongitude());
                    Intent pointOnExternalMap = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoCoordinates));
                    startActivity(pointOnExternalMap);
                    if (!mNavigationMode && !mPreciseNavigationMode)
                        mode.finish();
                    isHandled = true;
                    break;
                }
                case R.id.cab_line_carryout: {
                    // Clears both navigation flags and restores the marker image. The
                    // next short tap supplies the second point.
                    if (mNavigationMode || mPreciseNavigationMode)
                        changeSimple2Image();
                    mLineCarryoutMode = true;
                    mNavigationMode = false;
                    mPreciseNavigationMode = false;
                    Toast.makeText(getActivity(), R.string.select_second_point, Toast.LENGTH_SHORT).show();
                    isHandled = true;
                    break;
                }
            }
            return isHandled;
        }

        // The marker image is restored before mSelectedMarker and mTempMarker are set to null,
        // because changeSimple2Image needs both. After that, all bottom labels are hidden and the
        // target and selection are cleared.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (mNavigationMode || mPreciseNavigationMode) {
                changeSimple2Image();
            }
            mNavigationMode = false;
            mPreciseNavigationMode = false;
            if (mLineCarryoutMode) {
                mLineCarryoutMode = false;
                // Hands the map to SurveyContext so it can cancel the line carry-out it started.
                mSurveyContext.cancelLineCarryout(mMap);
            }
            mSetDistanceAndDirectionVisible(false);//удаляем данные с нижнего УИ
            mSet2DDistanceAndPointNameVisible(false);
            mSet2DDistanceVisible(false);
            mSurveyContext.setTargetLocation(null);
            mSelectedPoint = null;
            mSelectedPointId = -1;
            mSelectedMarker = null;
            mTempMarker = null;//удаляем мелкий маркер
            mActionMode = null;
            mBtnFixPos.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void performDelete(Object... params) {


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The request code used in mStartEditPointActivityForResult. All points are reloaded
            // because the edit may change a point's position, name or icon.
            case Config.REQUEST_CODE_EDIT_POINT: {
                if (resultCode == Activity.RESULT_OK) {

                    clearMap();
                    Log.e("3", "from IGSMF.onActivityResult");
                    addPoints(mProjectAccessor.obtainPointsList(this.getActivity(), (mProjectAccessor.getActiveProjectInstance()).getProjectId()));
                    // The reload created new marker objects, so the selected marker is looked up
                    // again. The old temporary marker is removed, and changeImage2Simple builds a
                    // new one at the point's possibly edited position.
                    if (mNavigationMode || mPreciseNavigationMode) {
                        mSelectedPoint = mProjectAccessor.obtainPoint(getActivity(), mSelectedPointId);
                        mSelectedMarker = mImageMarkerLayer.markers.getMarkerById(mSelectedPointId);
                        mSimpleMarkerLayer.removeMarker(mTempMarker);
                        changeImage2Simple();
                        mSurveyContext.setTargetLocation(mSelectedPoint.getGeopoint());
                    }
                }
                break;
            }
        }
    }

    /**
     * The unit is chosen from the absolute value while the sign is kept; the space flag in "% .2f"
     * puts a space before positive values. For example, 0.237 gives " 23.70" with centimeters,
     * -3.5 gives "-3.50" with meters, and 1520 gives " 1.5" with kilometers.
     */
    public static String distanceFormat(Context context, double dist) {
        double positiveDist = Math.abs(dist);
        return positiveDist < 1 ? String.format(Locale.ENGLISH, "% .2f", dist * 100) + " " + context.getString(R.string.centimeters) :
                positiveDist >= 1 && positiveDist < 1000 ? String.format(Locale.ENGLISH, "% .2f", dist) + " " + context.getString(R.string.meters) :
                        String.format(Locale.ENGLISH, "% .1f", dist / 1000) + " " + context.getString(R.string.kilometers);
    }

    /**
     * The point is read again by id and drawn as a small red marker, and the image marker is
     * hidden. mSelectedMarker must be set beforehand, and callers check the mode flags so this
     * runs once per mode.
     */
    private void changeImage2Simple() {
        Point point = mProjectAccessor.obtainPoint(this.getActivity(), mSelectedPointId);
        mTempMarker = new Marker(new GeoPoint(point.getLatitude(), point.getLongitude()))
                .setAttrib("smr.bg", getResources().getColor(R.color.red))
                .setAttrib("smr.fg", getResources().getColor(R.color.wine_red));
        mSelectedMarker.setVisible(false);
        mSimpleMarkerLayer.addMarker(mTempMarker);
        mMap.invalidate();
    }

    /**
     * Reverses changeImage2Simple; mTempMarker and mSelectedMarker must still be set when it is
     * called.
     */
    private void changeSimple2Image() {
        mSimpleMarkerLayer.removeMarker(mTempMarker);
        mSelectedMarker.setVisible(true);
        mMap.invalidate();
    }

    /**
     * Plain navigation layout: the distance label and the arrow are shown and the upper label is
     * hidden. Hiding leaves the texts in place.
     */
    private void mSetDistanceAndDirectionVisible(final boolean isVisible) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    mTxtDistanceUp.setVisibility(View.GONE);
                    mTxtDistance.setVisibility(View.VISIBLE);
                    mImageDirection.setVisibility(View.VISIBLE);
                } else {
                    mTxtDistance.setVisibility(View.GONE);
                    mImageDirection.setVisibility(View.GONE);
                }
            }
        });
    }

    private void mSetDistance(final String distance) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTxtDistance.setText(distance);
            }
        });
    }

    private void mSetDistanceUp(final String distance) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTxtDistanceUp.setText(distance);
            }
        });
    }

    /**
     * The arrow image is rotated clockwise by the given number of degrees.
     */
    private void mSetDirectionAngle(final float degreeClockwise) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mImageDirection.setRotation(degreeClockwise);
            }
        });
    }
    /**
     * Precise navigation layout: the arrow is hidden, and both distance labels, the name and the
     * comment are shown. Hiding also clears the name and comment texts.
     */
    private void mSet2DDistanceAndPointNameVisible(final boolean isVisible) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    mImageDirection.setVisibility(View.GONE);
                    mTxtDistance.setVisibility(View.VISIBLE);
                    mTxtDistanceUp.setVisibility(View.VISIBLE);
                    mTxtPointName.setVisibility(View.VISIBLE);
                    mTxtPointComment.setVisibility(View.VISIBLE);
                } else {
                    mTxtDistance.setVisibility(View.GONE);
                    mTxtDistanceUp.setVisibility(View.GONE);
                    mTxtPointName.setVisibility(View.GONE);
                    mTxtPointName.setText(null);
                    mTxtPointComment.setVisibility(View.GONE);
                    mTxtPointComment.setText(null);
                }
            }
        });
    }
    /**
     * Line carry-out layout: only the two distance labels are shown. Hiding also clears their
     * texts.
     */
    private void mSet2DDistanceVisible(final boolean isVisible) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    mImageDirection.setVisibility(View.GONE);
                    mTxtPointName.setVisibility(View.GONE);
                    mTxtPointComment.setVisibility(View.GONE);
                    mTxtDistance.setVisibility(View.VISIBLE);
                    mTxtDistanceUp.setVisibility(View.VISIBLE);
                } else {
                    mTxtDistance.setVisibility(View.GONE);
                    mTxtDistanceUp.setVisibility(View.GONE);
                    mTxtDistance.setText(null);
                    mTxtDistanceUp.setText(null);
                }
            }
        });
    }

    private void mSetPointNameAndComment(final String name, final String comment) {
        Log.d("1", "name " + name + " comment " + comment);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTxtPointName.setText(name);
                // A comment longer than 27 characters is cut to its first 26 plus "...". For
                // example, a 30-character comment becomes 29 characters, while a 27-character one
                // is shown in full. The comment must be non-null.
                if (comment.length() > 27)
                    mTxtPointComment.setText(comment.substring(0, 26) + "...");
                else
                    mTxtPointComment.setText(comment);
            }
        });
    }

    private void mShowTopToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        // The toast sits at the top of the screen, lowered by 120 dp converted to pixels.
        toast.setGravity(Gravity.TOP, 0, (int) AndroidUtils.dip2px(getActivity(), 120));
        toast.show();
    }

    private void mShowTopToast(int messageResId, Object... args) {
        Toast toast = Toast.makeText(getActivity(), getString(messageResId, args), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, (int) AndroidUtils.dip2px(getActivity(), 120));
        toast.show();
    }

    private void mUpdateStatusGrid() {
        // The label shows the grid layer's current scale factor formatted by RvUtils; it is
        // refreshed on init, zoom and pan.
        mLblHintGrid.setText(getString(R.string.grid_label) + " " + RvUtils.meters2formatString(getActivity(), mGridLayer.getScaleFactor().value));
    }

    private void mUpdateStatusPosition(double lat, double lon) {
        // Latitude and longitude are shown in degree-minute-second form, separated by three
        // spaces.
        mLblHintCurrentPos.setText(RvUtils.deg2dms(lat) + "   " + RvUtils.deg2dms(lon));
    }

    private void mInitUiComponents() {
        // The views are found through the activity rather than through the fragment's own view.
        mMap = (IgsMapView) getActivity().findViewById(R.id.igs_map_view);
        mMap.setMapListener(this);

        // The grid and image marker layers are taken from the map view, while the simple marker
        // layer is created here and added on top of them.
        mGridLayer = mMap.findLayer(GridLayer.class);

        mImageMarkerLayer = mMap.findLayer(MarkerLayer.class);
        mImageMarkerLayer.setMarkerListener(this);

        mSimpleMarkerLayer = new MarkerLayer(mMap, new SimpleMarkerRenderer(), 40);
        mMap.addLayer(mSimpleMarkerLayer);

        // Both position markers start at 0, 0 and hidden; the first fix in updateMap, or the
        // restore in onStart, moves them and makes them visible.
        mWhereIAmSimpleMarkerRms = new Marker(new GeoPoint(0, 0))
                .setAttrib("smr.bg", getResources().getColor(R.color.blue_rms_border))
                .setAttrib("smr.fg", getResources().getColor(R.color.blue_rms));
        mWhereIAmSimpleMarkerRms.setVisible(false);
        mSimpleMarkerLayer.addMarker(mWhereIAmSimpleMarkerRms);

        mWhereIAmSimpleMarker = new Marker(new GeoPoint(0, 0))
                .setAttrib("smr.bg", getResources().getColor(R.color.blue_where_i_am))
                .setAttrib("smr.fg", getResources().getColor(R.color.blue_where_i_am_border))
                .setAttrib("smr.radius", Config.getWhereIamPinResolution(getActivity(), 12.0f));
        mWhereIAmSimpleMarker.setVisible(false);
        mSimpleMarkerLayer.addMarker(mWhereIAmSimpleMarker);

        mWhereIAmImageMarkerInvisible = new Marker(new GeoPoint(0, 0)).setAttrib("imr.image", R.drawable.pin_default);
        mWhereIAmImageMarkerInvisible.setVisible(false);

        mBtnZoomIn = (Button) getActivity().findViewById(R.id.btn_zoomin);
        mBtnZoomIn.setOnClickListener(this);
        mBtnZoomOut = (Button) getActivity().findViewById(R.id.btn_zoomout);
        mBtnZoomOut.setOnClickListener(this);
        mBtnFit = (Button) getActivity().findViewById(R.id.btn_fit);
        mBtnFit.setOnClickListener(this);
        mBtnCentralize = (Button) getActivity().findViewById(R.id.btn_where_i_am);
        mBtnCentralize.setOnClickListener(this);
        // Makes the button image match a centralization state that is already on.
        if (mIsCentralized)
            mBtnCentralize.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_btn_where_i_am_pressed));
        mBtnFixPos = (Button) getActivity().findViewById(R.id.btn_fix);
        mBtnFixPos.setOnClickListener(this);

        mLblHintGrid = (TextView) getActivity().findViewById(R.id.txtview_hint_grid);
        mLblHintCurrentPos = (TextView) getActivity().findViewById(R.id.txtview_hint_current_pos);
        // This call needs mGridLayer and mLblHintGrid, so it comes after both are bound.
        mUpdateStatusGrid();

        mTxtDistance = (TextView) getActivity().findViewById(R.id.txtview_distance);
        mTxtDistanceUp = (TextView) getActivity().findViewById(R.id.txtview_distance_up);
        mTxtPointName = (TextView) getActivity().findViewById(R.id.txtview_point_name);
        mTxtPointComment = (TextView) getActivity().findViewById(R.id.txtview_point_comment);
        mImageDirection = (ImageView) getActivity().findViewById(R.id.image_direction);
        mImageCompass = (ImageView) getActivity().findViewById(R.id.compass);
        mImageCompass.setOnClickListener(this);

    }

    /**
     * The int id is widened to long for the extra. This needs an active project, and the result
     * comes back in onActivityResult under REQUEST_CODE_EDIT_POINT.
     */
    private void mStartEditPointActivityForResult(long id) {
        Intent editPointIntent = new Intent(this.getActivity(), EditPointActivity.class);
        editPointIntent.putExtra("extra_project_id", mProjectAccessor.getActiveProjectInstance().getProjectId());
        editPointIntent.putExtra("page_mode", EditPointActivity.MODE_EDIT);
        editPointIntent.putExtra("selected_item_id", id);
        startActivityForResult(editPointIntent, Config.REQUEST_CODE_EDIT_POINT);

    }

    private void mActivateCompass(boolean bool) {
        if(bool) {
            // Registers the first orientation sensor at UI delay and stores the setting as on. If
            // there is no such sensor, nothing changes and the setting stays as it was.
            List<Sensor> sensorList = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
            Sensor sensor = null;
            if (!sensorList.isEmpty()) {
                sensor = sensorList.get(0);
                if(sensor != null) {
                    mSensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
                    mImageCompass.setImageResource(R.drawable.map_compass_active);
                    SettingsManager.getInstance().setCompassActive(getActivity(), true);
                }
            }
        } else {
            // Unregisters the listener, restores the inactive icon and turns the image back to
            // north.
            mSensorManager.unregisterListener(mSensorListener);
            mImageCompass.setImageResource(R.drawable.map_compass);
            mImageCompass.setRotation(0);
            SettingsManager.getInstance().setCompassActive(getActivity(), false);
        }
    }

    private SensorEventListener mSensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // For the orientation sensor, values[0] is the azimuth in degrees. Rotating by 360
            // minus the azimuth turns the image against the heading; for example, an azimuth of 90
            // gives a rotation of 270.
            mImageCompass.setRotation(360 - event.values[0]);

        }
    };
}
