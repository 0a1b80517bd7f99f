/*
 * Shows a form for one survey point and saves it, either as a new user-entered point or as changes
 * to an existing one. onCreate reads the project id, page mode and selected index from the intent
 * extras, then sets up add or edit mode; both bind the form views and buttons, and edit mode also
 * loads the stored point and disables its measured fields. The save menu item and the save button
 * both build a Point from the form and then insert or update it through the shared project
 * accessor. The result is RESULT_OK on success; on failure a toast is shown. The chosen icon is
 * kept as a drawable id in resId and turned into a resource name on save.
 */
package aero.geosystems.rv.ui.activities;

import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.IProjectAccessor;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.Point;
import aero.geosystems.rv.shared.service.SolutionType;
import aero.geosystems.rv.ui.dialogs.SelectPointIconDialog;
import aero.geosystems.rv.ui.tools.ActivityFinisher;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EditPointActivity extends Activity implements View.OnClickListener,
        SelectPointIconDialog.OnAcceptListener {

    /**
     * Project storage comes from the ProjectManager singleton; every load, insert, update and
     * max-index lookup goes through it.
     */
    private IProjectAccessor mProjectAccessor = ProjectManager.getInstance();
    /**
     * These values are read from the "page_mode" extra; when the extra or all extras are missing,
     * the page opens in add mode.
     */
    public static final int MODE_EDIT = 1;
    protected static final int MODE_ADD = 2;
    /**
     * Stays 0 when the intent has no extras; it is only copied into points created in add mode.
     */
    private int mProjectId;
    private int mMode;

    private ImageView mPointIcon;
    /**
     * Drawable id of the icon shown in the preview. It starts at the default pin, edit mode
     * replaces it with the stored icon, and the dialog callbacks overwrite it.
     */
    private int resId = R.drawable.pin_default;
    private EditText mPointId;
    private EditText mPointName;
    private EditText mPointLatitude;
    private EditText mPointLongitude;
    private EditText mPointHeight;
    private EditText mPointLatitudeRms;
    private EditText mPointLongitudeRms;
    private EditText mPointHeightRms;
    private TextView mPointTime;
    private TextView mPointComment;
    private TextView mPointSolutionType;
    private TextView mPointAntennaHeight;
    private Button mSaveButton;
    private Button mCancelButton;
    /**
     * Loaded only in edit mode and changed in place before being passed to updatePoint; it stays
     * null in add mode or when the lookup finds nothing.
     */
    private Point mPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_edit_point);
        mInitActionBar();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            mProjectId = extras.getInt("extra_project_id", 0);
            Log.e("Rover", "PROJECT ID: " + mProjectId);
        }
        // Without extras the index is -1, but add mode never reads it.
        mPerformPageForMode(extras != null ? extras.getInt("page_mode", MODE_ADD) : MODE_ADD,
                extras != null ? extras.getLong("selected_item_id", -1) : -1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, SettingsManager.getInstance().getFlurryApiKey());
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_point_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home pops a fragment if any are on the back stack, else finishes with
            // RESULT_CANCELED; the save check below cannot match the home id.
            if (getFragmentManager().getBackStackEntryCount() != 0) getFragmentManager().popBackStack();
            else ActivityFinisher.finishActivityWithResult(this, Activity.RESULT_CANCELED);
        }
        if (item.getItemId() == R.id.menu_edit_point_btn_save) {
            // Same save path as the save button in onClick: finish with RESULT_OK only when the
            // point was stored, otherwise stay on the form and show a toast.
            if (mSaveFormData(mMode)) {
                ActivityFinisher.finishActivityWithResult(this, Activity.RESULT_OK);
                finish();
            } else
            {
                Toast.makeText(this, getResources().getString(R.string.data_incorrect_or_missed),
                        Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        // The chosen drawable id comes back through onAccept.
        if (view == mPointIcon) {
            (new SelectPointIconDialog()).show(this, this);
        }
        if (view == mSaveButton) {
            if (mSaveFormData(mMode)) {
                ActivityFinisher.finishActivityWithResult(this, Activity.RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.data_incorrect_or_missed),
                        Toast.LENGTH_SHORT).show();
            }
        }
        if (view == mCancelButton) {
            ActivityFinisher.finishActivityWithResult(this, Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Keeps the preview and resId in step so the icon shown is the icon saved.
     */
    public void setNewPointIcon(int iconResource) {
        mPointIcon.setImageResource(iconResource);
        resId = iconResource;
    }

    private void mInitActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setIcon(R.drawable.ic_launcher);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(true);
        // Add mode replaces this title with the add-point title.
        getActionBar().setTitle(R.string.action_bar_title_edit_point);
    }

    /**
     * Any mode other than the two known values binds no views; a later save then gets a null point
     * from mPreparePointInstance and shows the error toast.
     */
    private void mPerformPageForMode(int mode, long index) {
        mMode = mode;
        switch (mode) {
            case MODE_ADD:
                mInitAddMode();
                break;
            case MODE_EDIT:
                mInitEditMode(index);
                break;
            default:
                break;
        }
    }

    /**
     * Must run before any field is read or written; both setup paths call it first.
     */
    private void mInitForm() {
        mPointIcon = (ImageView) findViewById(R.id.image_point_icon);
        mPointIcon.setOnClickListener(this);
        mPointId = (EditText) findViewById(R.id.edit_point_id);
        mPointName = (EditText) findViewById(R.id.edit_point_name);
        mPointLatitude = (EditText) findViewById(R.id.edit_point_latitude);
        mPointLongitude = (EditText) findViewById(R.id.edit_point_longitude);
        mPointHeight = (EditText) findViewById(R.id.edit_point_height);
        mPointLatitudeRms = (EditText) findViewById(R.id.edit_point_rtk_latitude);
        mPointLongitudeRms = (EditText) findViewById(R.id.edit_point_rtk_longitude);
        mPointHeightRms = (EditText) findViewById(R.id.edit_point_rtk_height);
        mPointTime = (TextView) findViewById(R.id.txt_point_time);
        mPointComment = (TextView) findViewById(R.id.edit_point_comment);
        mPointSolutionType = (TextView) findViewById(R.id.edit_point_solution_type);
        mPointAntennaHeight = (TextView) findViewById(R.id.edit_point_antenna_height);
    }

    /**
     * Form and buttons are bound before loading because mLoadPointData writes into those views.
     * After that, only name, comment, icon and antenna height stay editable, and these are the
     * only values the edit branch of mPreparePointInstance copies back.
     */
    private void mInitEditMode(long index) {
        mInitForm();
        mInitControlButtons();
        mLoadPointData(index);
        mPointId.setEnabled(false);
        mPointLatitude.setEnabled(false);
        mPointLongitude.setEnabled(false);
        mPointHeight.setEnabled(false);
        mPointLatitudeRms.setEnabled(false);
        mPointLongitudeRms.setEnabled(false);
        mPointHeightRms.setEnabled(false);
        mPointTime.setEnabled(false);
        mPointSolutionType.setEnabled(false);
    }

    private void mInitAddMode() {
        mInitForm();
        mInitControlButtons();

        getActionBar().setTitle(R.string.action_bar_title_add_point);

        LinearLayout timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        timeLayout.setVisibility(View.GONE);

        mPointId.setVisibility(View.GONE);
        // The next id is the current maximum plus one, e.g. 7 gives "8"; the field is hidden and
        // disabled, so it cannot be changed.
        mPointId.setText(String.valueOf(mProjectAccessor.obtainMaxPointIndex(this) + 1));
        mPointId.setEnabled(false);
        mPointSolutionType.setText(SolutionType.USER_INPUT.toString());
        mPointSolutionType.setEnabled(false);
        TextView pointIdTv = (TextView)findViewById(R.id.txtview_point_id);
        pointIdTv.setVisibility(View.GONE);
        TextView pointNameTv = (TextView)findViewById(R.id.txtview_point_name);
        TextView pointLatTv = (TextView)findViewById(R.id.txtview_point_latitude);
        TextView pointLonTv = (TextView)findViewById(R.id.txtview_point_longitude);
        TextView pointHeightTv = (TextView)findViewById(R.id.txtview_point_height);

        // Marks the four required fields (name, latitude, longitude, height) with a colour and a
        // trailing " *".
        pointNameTv.setTextColor(this.getResources().getColor(R.color.color_sol_type_single));
        pointNameTv.append(" *");
        pointLatTv.setTextColor(this.getResources().getColor(R.color.color_sol_type_single));
        pointLatTv.append(" *");
        pointLonTv.setTextColor(this.getResources().getColor(R.color.color_sol_type_single));
        pointLonTv.append(" *");
        pointHeightTv.setTextColor(this.getResources().getColor(R.color.color_sol_type_single));
        pointHeightTv.append(" *");
    }

    private void mLoadPointData(long index) {

        // English locale gives a '.' decimal separator and ',' grouping, e.g. 1234.5 shows as
        // "1,234.5". Values are cut to at most 11 fraction digits.
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        nf.setMaximumFractionDigits(11);

        Log.e("Rover", "INDEX: " + index);

        // The index is narrowed to int and used as the lookup key for obtainPoint. When no point
        // is found the form stays blank and a later save fails.
        mPoint = mProjectAccessor.obtainPoint(this, (int) index);
        Log.e("Rover", "POINT : " + mPoint);

        if (mPoint != null) {
            // The stored icon name is resolved back to a drawable id, which resId keeps for the
            // next save.
            mPointIcon.setImageResource(ProjectManager.getResourceId(this, mPoint.getIconName(), "drawable"));
            resId = ProjectManager.getResourceId(this, mPoint.getIconName(), "drawable");
            mPointId.setText(String.valueOf(mPoint.getId()));
            mPointName.setText(mPoint.getPointName());
            // A null note leaves the comment view with whatever text the layout gave it.
            if (mPoint.getNote() != null) mPointComment.setText(mPoint.getNote());
            mPointLatitude.setText(String.valueOf(nf.format(mPoint.getLatitude())));
            mPointLongitude.setText(String.valueOf(nf.format(mPoint.getLongitude())));
            mPointHeight.setText(String.valueOf(nf.format(mPoint.getHeight())));
            mPointLatitudeRms.setText(String.valueOf(nf.format(mPoint.getLatitudeSd())));
            mPointLongitudeRms.setText(String.valueOf(nf.format(mPoint.getLongitudeSd())));
            mPointHeightRms.setText(String.valueOf(nf.format(mPoint.getHeightSd())));
            // Antenna height uses plain String.valueOf rather than nf, e.g. "1.5" with no
            // grouping, and edit-mode save parses this text back with Double.parseDouble.
            mPointAntennaHeight.setText(String.valueOf(mPoint.getAntennaHeight()));
            mPointSolutionType.setText(String.valueOf(mPoint.getSolutionType()));
            mPointTime.setText(String.valueOf(mPoint.getTime()));
        }
    }

    private void mInitControlButtons() {
        mSaveButton = (Button) findViewById(R.id.btn_save_point);
        mSaveButton.setOnClickListener(this);
        mCancelButton = (Button) findViewById(R.id.btn_cancel_point);
        mCancelButton.setOnClickListener(this);
    }

    /**
     * Returns true only when a point was built and the accessor reports success; an insert counts
     * as success when its result is non-negative.
     */
    private boolean mSaveFormData(int mode) {
        boolean isSuccess = false;

        Point point = mPreparePointInstance(mode);
        if (point != null) {
            if (mode == MODE_ADD) {
                // New points are stamped with the current device time as "yyyy-MM-dd HH:mm:ss" and
                // get an empty prefix; edit mode keeps the stored time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                point.setTime(sdf.format(new Date()));
                point.setPrefix("");
                if (mProjectAccessor.insertPoint(point, this) >= 0) isSuccess = true;
            } else if (mode == MODE_EDIT) {
                isSuccess = mProjectAccessor.updatePoint(point, this);
            }
        }

        return isSuccess;
    }

    /**
     * Returns null after showing its own toast on any validation failure, so the caller's generic
     * toast follows it.
     */
    private Point mPreparePointInstance(int mode) {

        Point point = null;

        if (mode == MODE_ADD) {
            // An empty field still passes this check; empty latitude, longitude or height then
            // fails parseDouble and gives the bad-values toast. An empty name is accepted.
            if (mPointName.getText() != null && mPointLatitude.getText() != null
                    && mPointLongitude.getText() != null && mPointHeight.getText() != null) {
                point = new Point();
                point.setProjectId(mProjectId);
                // The icon is stored as the full resource name of resId, which mLoadPointData
                // later resolves back to a drawable.
                point.setIconName(getResources().getResourceName(resId));
                point.setPointName(mPointName.getText().toString());
                point.setNote(mPointComment.getText().toString());
                point.setSolutionType(SolutionType.USER_INPUT.toString());
                try {
                    // parseDouble only accepts '.' as the decimal separator, so "50,1" is
                    // rejected.
                    point.setLatitude(Double.parseDouble(mPointLatitude.getText().toString()));
                    point.setLongitude(Double.parseDouble(mPointLongitude.getText().toString()));
                    point.setHeight(Double.parseDouble(mPointHeight.getText().toString()));
                } catch (NumberFormatException e) {
                    Toast.makeText(this, getString(R.string.error_msg_edit_point_activity_bad_values),
                            Toast.LENGTH_SHORT).show();
                    return null;
                }


                try {
                    // The deviations and antenna height are optional: empty text means 0.0, while
                    // any other text that does not parse discards the whole point.
                    if(mPointLatitudeRms.getText().toString().equals("")) {
                        point.setLatitudeSd(0.0);
                    } else {
                        point.setLatitudeSd(Double.parseDouble(mPointLatitudeRms.getText().toString()));
                    }

                    if(mPointLongitudeRms.getText().toString().equals("")) {
                        point.setLongitudeSd(0.0);
                    } else {
                        point.setLongitudeSd(Double.parseDouble(mPointLongitudeRms.getText().toString()));
                    }

                    if(mPointHeightRms.getText().toString().equals("")) {
                        point.setHeightSd(0.0);
                    } else {
                        point.setHeightSd(Double.parseDouble(mPointHeightRms.getText().toString()));
                    }

                    if(mPointAntennaHeight.getText().toString().equals("")) {
                        point.setAntennaHeight(0.0);
                    } else {
                        point.setAntennaHeight(Double.parseDouble(mPointAntennaHeight.getText().toString()));
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(this, getString(R.string.error_msg_edit_point_activity_bad_values_rms),
                            Toast.LENGTH_SHORT).show();
                    Log.e("point", "Can't parse point point RMS or Antenna Height ", e.getCause());
                    point = null;
                }
            } else {
                Toast.makeText(this, getString(R.string.error_msg_edit_point_activity_missing_fields),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (mode == MODE_EDIT && mPoint != null) {
            // Edit mode changes the loaded mPoint itself instead of building a new Point.
            try {
                // If resId does not name a resource, getResourceName throws and the default pin's
                // name is stored instead.
                mPoint.setIconName(getResources().getResourceName(resId));
            } catch (Resources.NotFoundException e) {
                mPoint.setIconName(getResources().getResourceName(R.drawable.pin_default));
            }
            mPoint.setPointName(mPointName.getText().toString());
            mPoint.setNote(mPointComment.getText().toString());
            try {
                // Here an empty antenna height fails to parse, unlike add mode where empty means
                // 0.0. The icon, name and note have already been written into mPoint by this point
                // and stay changed when the parse fails.
                mPoint.setAntennaHeight(Double.parseDouble(mPointAntennaHeight.getText().toString()));
                point = mPoint;
            } catch (NumberFormatException e) {
                Toast.makeText(this, this.getString(R.string.error_msg_new_map_activity_bad_antenna_height),
                        Toast.LENGTH_SHORT).show();
                Log.e("point", "Can't parse Antenna Height ", e.getCause());
            }
        }

        return point;
    }

    @Override
    public void onAccept(int result) {
        mPointIcon.setImageResource(result);
        resId = result;

    }

}
