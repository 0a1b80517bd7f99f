/*
 * Panel for fixing the current receiver position as a named point of the active project.
 * onCreateView builds the icon strip and the form, and onStart opens a contextual action bar whose
 * closing hides the panel through the activity. onResume fills the form from the active project
 * and creates the confirmation sound, which onStop releases. The fix button checks the receiver
 * and project, reads the fields through mGetData, and asks the SurveyContext given by
 * setSurveyContext to fix the position. It then puts the returned marker on the map fragment.
 * Empty fields fall back to hints that mUpdateValues derives from the project's last point.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.Config;
import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.IProjectAccessor;
import aero.geosystems.rv.project_manager.ProjectManager;
import aero.geosystems.rv.project_manager.utils.RvUtils;
import aero.geosystems.rv.survey.SurveyContext;
import aero.geosystems.rv.ui.activities.NewMapActivity;
import aero.geosystems.rv.ui.igs_map.Marker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Fragment with fix point button and several
 * settings as point name, height, iconstyle etc. 
 */

public class FixPositionFragment extends Fragment implements View.OnClickListener {
	private EditText mEdtTxtPointName;
	private EditText mEdtTxtAntennaHeight;
	private Button mBtnFixPos;
	private TextView mTxtOpenedProjectName;
	private TextView mTxtNumberOfPointsInProject;
	private EditText mEdtTxtComment;

	/**
	 * Set by the host through setSurveyContext; onClick calls it directly, so it must be set
	 * before the fix button is pressed.
	 */
	private SurveyContext mSurveyContext;
	private IProjectAccessor mProjectAccessor = ProjectManager.getInstance();

	/**
	 * Created in onResume, then stopped, released and cleared in onStop, so it exists only from
	 * onResume to onStop.
	 */
	private MediaPlayer mMediaPlayerFixed;
	private MediaPlayer mMediaPlayerForbidden;

	/**
	 * Current point's icon name (unique) some pins in /res/drawable 
	 */
	String mPointIconRes;

	private ActionMode mActionMode;
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// No menu item is handled, so every click falls through to false.
			switch (item.getItemId()) {
			}
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.menu_fix_point_cab, menu);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			((NewMapActivity) getActivity()).toogleFixFragment();
			mActionMode = null;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// False tells the framework the menu was not changed.
			return false;
		}

	};

	public void setSurveyContext(SurveyContext surveyContext) {
		mSurveyContext = surveyContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.frag_fix_position_new, null);
		mEdtTxtPointName = (EditText) root.findViewById(R.id.edttxt_point_name);
		mEdtTxtAntennaHeight = (EditText) root.findViewById(R.id.edttxt_antenna_height);

		HorizontalScrollView mScrollView = (HorizontalScrollView) root.findViewById(R.id.icon_scroll_view);
		mScrollView.arrowScroll(0);

		LinearLayout mLayoutInIconScroll = (LinearLayout) root.findViewById(R.id.layout_in_icon_scroll);

		/*
		 * Loop over the point icons, taking them via resource name (not ID)
		 */
		for (int i = 0; i < Config.sPointIcons.length; i++) {
			final ImageView imageView = new ImageView(getActivity());

			// save resource name to pass it by initiation fixPosition()
			imageView.setTag(Config.sPointIcons[i].resourceName);

			// obtain ID at runtime using resource name (should be unique)
			imageView.setImageResource(
					ProjectManager.getResourceId(getActivity(), Config.sPointIcons[i].resourceName, "drawable"));

			// The "pin_default" icon starts highlighted, matching the default icon set in
			// onResume.
			if (Config.sPointIcons[i].resourceName.equals("pin_default")) {
				imageView.setBackgroundResource(R.drawable.background_pin_selected);
			} else {
				imageView.setBackgroundResource(R.drawable.background_pin_nonselected);
			}

			imageViewLinkedList.add(imageView);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This loop variable shadows the captured view. After the loop, imageView
					// again refers to the clicked icon, so every icon is unhighlighted first and
					// then only the clicked one is highlighted.
					for (ImageView imageView : imageViewLinkedList) {
						imageView.setBackgroundResource(R.drawable.background_pin_nonselected);
					}
					imageView.setBackgroundResource(R.drawable.background_pin_selected);
					mPointIconRes = (String) imageView.getTag();
				}
			});
			mLayoutInIconScroll.addView(imageView);
		}

		mEdtTxtComment = (EditText) root.findViewById(R.id.edttxt_point_comment);
		mEdtTxtComment.setMovementMethod(new ScrollingMovementMethod());

		mTxtOpenedProjectName = (TextView) root.findViewById(R.id.txtview_project_name);
		mTxtNumberOfPointsInProject = (TextView) root.findViewById(R.id.txtview_number_of_point_in_project);

		mBtnFixPos = (Button) root.findViewById(R.id.fix_btn);
		mBtnFixPos.setOnClickListener(this);

		return root;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The action mode starts when the panel opens and stays over its later starts.
		if (mActionMode == null)
			mActionMode = getActivity().startActionMode(mActionModeCallback);
	}

	@Override
	public void onResume() {
		super.onResume();

		// set the default styled icon when this fragment loads
		if (mProjectAccessor.getActiveProjectIndex() != Config.NULL_INDEX) {
			// The default icon is set again on each resume while a project is open; with none
			// open, the previous choice is kept.
			mPointIconRes = getResources().getResourceName(R.drawable.pin_default);
		}
		mUpdateValues();
		// A player is created on resume when none exists and released in onStop.
		if (mMediaPlayerFixed == null)
			mMediaPlayerFixed = MediaPlayer.create(getActivity(), R.raw.sound_pickup_coin);
		mEdtTxtPointName.requestFocus();
	}

	@Override
	public void onStop() {
		super.onStop();

		// close virtual keyboard
		InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) {
			imm.hideSoftInputFromWindow(mEdtTxtPointName.getWindowToken(), 0);
		}
		// The player is stopped and released; setting it to null lets the next onResume create a
		// fresh one.
		mMediaPlayerFixed.stop();
		mMediaPlayerFixed.release();
		mMediaPlayerFixed = null;
	}

	/**
	 * Builds the hint for the next point name from the last point of the active project, so it may
	 * only be called while a project is active.
	 */
	private String mGenerateNextPointName() {
		String nextPointName;
		int projectId = mProjectAccessor.getActiveProjectInstance().getProjectId();
		/*
		 * If the number of points in the project is 0,
		 * then we set the first default point name
		 */
		if (mProjectAccessor.obtainAmountOfPoints(getActivity(), projectId) == 0) {
			nextPointName = getString(R.string.fix_pos_frag_hint_point_name);
		} else {
			/*
			 * Otherwise, the last point name is generated with postfix by looking
			 * at the last name in the project.
			 */
			String oldPointName = mProjectAccessor.obtainLastPointName(getActivity(), projectId);
			// If the pattern finds "12" in "P12", the prefix is "P" and the result is "P13". A
			// name that is all match, such as "7", gives "8". With no match, "Base" gives "Base1".
			Matcher matcher = RvUtils.getNumberAtTheEndPattern().matcher(oldPointName);
			if (matcher.find()) {
				long pointNumberSuffix = Long.parseLong(matcher.group());
				String prefix = oldPointName.substring(0, matcher.start());
				if (prefix.length() == 0) {
					nextPointName = String.valueOf(pointNumberSuffix + 1);
				} else {
					nextPointName = prefix + (pointNumberSuffix + 1);
				}
			} else {
				nextPointName = oldPointName + "1";
			}
		}
		return nextPointName;
	}

	/**
	 * Returns the typed text, or a fallback when the field is empty: a single space for the
	 * comment, "1" for a point name whose hint is still the default first-point text, and the hint
	 * for every other field.
	 */
	private String mGetData(EditText editText) {
		String val;
		if (editText.getText().toString() == null || editText.getText().toString().equals("")) {
			if (editText == mEdtTxtComment) {
				val = " ";
			} else if (editText == mEdtTxtPointName
					&& editText.getHint().toString().equals(getString(R.string.fix_pos_frag_hint_point_name))) {
				val = "1";
			} else {
				// Here the hint holds the generated next name or the last antenna height, so a
				// blank field continues or repeats the previous point.
				val = (editText.getHint().toString());
			}
		} else {
			val = (editText.getText().toString());
		}
		return val;
	}

	/**
	 * Refreshes the project header and clears the three fields, moving the project's last values
	 * into their hints; without an active project it only shows a warning and hides the point
	 * count.
	 */
	private void mUpdateValues() {
		if (mProjectAccessor.getActiveProjectIndex() != Config.NULL_INDEX) {
			// project info
			mTxtOpenedProjectName.setText(getString(R.string.opened_project) + " "
					+ mProjectAccessor.getActiveProjectInstance().getProjectName());
			mTxtNumberOfPointsInProject.setVisibility(View.VISIBLE);
			mTxtNumberOfPointsInProject.setText(getString(R.string.fix_pos_frag_total_points_in_project)+" "+String.valueOf(mProjectAccessor.obtainAmountOfPoints(getActivity(), mProjectAccessor.getActiveProjectInstance().getProjectId())));
			
			// Point parameters panel
			mEdtTxtPointName.setText(null);
			mEdtTxtPointName.setHint(mGenerateNextPointName());
			mEdtTxtAntennaHeight.setText(null);
			Double lastAntennaHeight = mProjectAccessor.obtainLastAntennaHeight(getActivity(), mProjectAccessor
					.getActiveProjectInstance().getProjectId());
			// With no earlier height, the field keeps whatever hint it already had.
			if (lastAntennaHeight != null) {
				mEdtTxtAntennaHeight.setHint(lastAntennaHeight.toString());
			}
			mEdtTxtComment.setText(null);
			String lastComment = mProjectAccessor.obtainLastPointComment(getActivity(), mProjectAccessor
					.getActiveProjectInstance().getProjectId());
			if (lastComment != null) {
				mEdtTxtComment.setHint(lastComment);
			}
		} else {
			makeToastAtTop(getActivity(), R.string.project_is_not_selected).show();
			mTxtOpenedProjectName.setText(R.string.project_is_not_selected);
			mTxtNumberOfPointsInProject.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fix_btn:
			// Checks run in order: receiver connection, then active project, then antenna height.
			// Each failure shows a toast and fixes nothing.
			if (!mSurveyContext.isReceiverConnected()) {
				Toast
						.makeText(getActivity(),
								getString(R.string.warning_msg_detail_info_activity_rover_is_disconnected),
								Toast.LENGTH_SHORT).show();
				break;
			} else if (mProjectAccessor.getActiveProjectIndex() == Config.NULL_INDEX) {
				Toast
						.makeText(getActivity(),
								getString(R.string.warning_msg_new_map_activity_no_active_project),
								Toast.LENGTH_LONG).show();
				break;
			} else {
				// If parsing fails, the toast is shown and no point is fixed.
				double antennaHeight = 0;
				try {
					// A blank height uses the hint, so a non-numeric hint also ends here.
					antennaHeight = Double.parseDouble(mGetData(mEdtTxtAntennaHeight));
				} catch (NumberFormatException e) {
					Toast
							.makeText(getActivity(),
									getString(R.string.error_msg_new_map_activity_bad_antenna_height),
									Toast.LENGTH_SHORT).show();

					Log.e("fixPosition", "antennaHeight parse ", e.fillInStackTrace());
					break;
				}
				Marker marker = mSurveyContext.fixPosition(mPointIconRes, mGetData(mEdtTxtPointName), antennaHeight,
						mGetData(mEdtTxtComment));
				// A null marker means nothing was fixed. The marker, fields, counter and sound are
				// updated only on success.
				if (marker != null) {
					((IgsMapFragment) getFragmentManager().findFragmentById(R.id.container_map_view)).addMarker(marker);
					mUpdateValues();
					mMediaPlayerFixed.start();
				}
			}
			break;
		}
	}

	/**
	 * Initialised at construction, before onCreateView adds one view per icon; the click handlers
	 * walk it to clear the highlight.
	 */
	private List<ImageView> imageViewLinkedList = new LinkedList<ImageView>();

	/**
	 * Shows a short toast at the top of the screen, offset 128 pixels down from the edge.
	 */
	private Toast makeToastAtTop(Context context, int stringResourse) {
		Toast toast = Toast.makeText(context, stringResourse, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 128);
		return toast;
	}
}
