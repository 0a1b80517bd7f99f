/*
 * Switches a small info panel between three views (no connection, a scrolling connection log, and
 * survey statistics) and fills the statistics from a survey service. setNoConnection,
 * setConnectionLog and setStatistics each set one of three state flags and ignore repeat calls
 * while that state is already set, so the panels are swapped only on a change of state. All view
 * changes are posted to a Handler bound to the thread that built the fragment. Calls made while
 * the fragment is not added, or is being removed, are dropped. onCreateView must run first,
 * because it binds every view field that the posted runnables touch.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.ISettingsAccessor;
import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.service.AbstractSurveyService;
import aero.geosystems.rv.shared.service.SurveyParam;
import aero.geosystems.rv.survey.SurveyContext;
import aero.geosystems.rv.ui.activities.NewMapActivity;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class InfoFragment extends Fragment  {
	/**
	 * Counts log entries appended since the last reset. It decides whether a newline separator is
	 * needed and when to start scrolling.
	 */
	private int mAmountOfLinesInLog = 0;
	private TextView mTxtLatency;
    private TextView mTxtConnectionLog;
    private LinearLayout mLayoutNoConnection;
	private LinearLayout mLayoutConnectionLog;
	private RelativeLayout mLayoutStatistics;
	private TextView mTxtSoltype;
	private TextView mTxtRms;
	private TextView mTxtPdop;
	private TextView mTxtSatUsed;

	/**
	 * Cancelled by setNoConnection when the connection drops.
	 */
	private Timer mTimer;

	/**
	 * Created during construction, so it posts to the looper of the constructing thread.
	 */
	private Handler mHandler = new Handler();
	private SurveyContext mSurveyContext = SurveyContext.getInstance();
	
    public void setNoConnection() {
    	// The _disconnected guard turns repeated calls into no-ops until another state method has
    	// run.
    	if (isAdded() && !isRemoving() && !_disconnected) {
        	// The counter is reset here on the calling thread and again inside the runnable, after
        	// the text is cleared, so appends queued before this runnable cannot leave it nonzero.
        	mAmountOfLinesInLog = 0;
    		// Resetting the traffic baseline makes TrafficInspector compare the next connection's
    		// traffic against zero.
    		mOldTraffic = 0;
    		if (mTimer != null) mTimer.cancel();
    		mHandler.post(new Runnable() {
    			@Override
    			public void run() {
    				mLayoutStatistics.setVisibility(View.GONE);
    				mLayoutConnectionLog.setVisibility(View.GONE);
    				mLayoutNoConnection.setVisibility(View.VISIBLE);
    				mTxtConnectionLog.setText(null);
    				mAmountOfLinesInLog = 0;
    			}
    		});
    		// Flags are set at once on the calling thread, not in the runnable, so a second call
    		// made before the UI update runs is already ignored.
    		_disconnected = true;
    		_connecting = false;
    		_connected = false;
    	}
	}
    
    public void setConnectionLog() {
    	// Unlike the other two states, entering the log state keeps the existing log text.
    	if (isAdded() && !isRemoving() && !_connecting) {
    		mHandler.post(new Runnable() {
    			@Override
    			public void run() {
    				mLayoutStatistics.setVisibility(View.GONE);
    				mLayoutNoConnection.setVisibility(View.GONE);
    				mLayoutConnectionLog.setVisibility(View.VISIBLE);
    			}
    		});
    		_disconnected = false;
    		_connecting = true;
    		_connected = false;
    	}
	}

    public void setStatistics() {
    	if (isAdded() && !isRemoving() && !_connected) {
    		mHandler.post(new Runnable() {
    			@Override
    			public void run() {
    				// prepareView reads views through the activity, so it runs inside the posted
    				// runnable with the other view changes.
    				prepareView();
    				mLayoutNoConnection.setVisibility(View.GONE);
    				mLayoutConnectionLog.setVisibility(View.GONE);
    				mLayoutStatistics.setVisibility(View.VISIBLE);
    				// The log is cleared so that the next connection attempt starts with an empty
    				// log and no leading newline.
    				mTxtConnectionLog.setText(null);
					mAmountOfLinesInLog = 0;
    			}
    		});
    		_disconnected = false;
    		_connecting = false;
    		_connected = true;
    	}
	}

    /**
     * No state guard, so it writes the latency field whichever panel is visible.
     */
    public void setLatency(final String latency) {
    	if (isAdded() && !isRemoving()) {
    		mHandler.post(new Runnable() {
    			@Override
    			public void run() {
    				mTxtLatency.setText(latency);
    			}
    		});
    	}
    }

    /**
     * Looks up the label in the activity's view hierarchy, not the fragment's own view. In static
     * mode the label reads as static duration, so mTxtLatency then shows a duration supplied
     * through setLatency.
     */
    public void prepareView() {
		TextView latencyLabel = (TextView) getActivity().findViewById(R.id.txtview_latency_label);

	    ISettingsAccessor sm = SettingsManager.getInstance();
	    if(sm.isStaticModeActive(getActivity())) {
	    	latencyLabel.setText(getString(R.string.static_duration));
	    } else {
	    	latencyLabel.setText(getString(R.string.latency_label));
	    }
    }

	/**
	 * Only the parameters in the set are refreshed; every other field keeps its last value.
	 */
	public void updatedStatisticsView(final AbstractSurveyService service, final EnumSet<SurveyParam> params) {
		if (isAdded() && !isRemoving()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					for (SurveyParam p : params) {
						switch (p) {
							case LATENCY:
                                // In static mode this field holds the static duration, so latency
                                // updates leave it alone.
                                if(!SettingsManager.getInstance().isStaticModeActive(service)) {
									if (service.getLatency() == null) {
										mTxtLatency.setText(getString(R.string.not_available));
									} else {
										// Rounded to a whole number, e.g. 12.6 shows as "13".
										mTxtLatency.setText(String.format(Locale.ENGLISH, "%.0f", service.getLatency()));
									}
								}
								break;
							case SOLUTION_TYPE:
								// A solution type not listed here leaves the text and colour
								// unchanged.
								switch (service.getSolType()){
									case NONE:
										mTxtSoltype.setText(getActivity().getString(R.string.sol_type_none));
										mTxtSoltype.setTextColor(getActivity().getResources().getColor(R.color.color_sol_type_none));
										break;
									case DIFFERENTIAL:
										mTxtSoltype.setText(getActivity().getString(R.string.sol_type_dgps));
										mTxtSoltype.setTextColor(getActivity().getResources().getColor(R.color.color_sol_type_dgps));
										break;
									case FIXED:
										mTxtSoltype.setText(getActivity().getString(R.string.sol_type_fixed));
										mTxtSoltype.setTextColor(getActivity().getResources().getColor(R.color.color_sol_type_fixed));
										break;
									case SINGLE:
										mTxtSoltype.setText(getActivity().getString(R.string.sol_type_single));
										mTxtSoltype.setTextColor(getActivity().getResources().getColor(R.color.color_sol_type_single));
										break;
									case FLOATING:
										mTxtSoltype.setText(getActivity().getString(R.string.sol_type_floating));
										mTxtSoltype.setTextColor(getActivity().getResources().getColor(R.color.color_sol_type_floating));
										break;
								}
								break;
							case POSITION_RMS:
								double rms_components[] = service.getPositionRms();
								if (rms_components == null) {
									mTxtRms.setText(getString(R.string.not_available));
								}
								else {
									// Combines only the first two RMS components, e.g. 0.03 and
									// 0.04 give 0.05, which is shown scaled by 100 as "±5.0".
									double rms = Math.sqrt(rms_components[0]*rms_components[0] + rms_components[1]*rms_components[1]);
									mTxtRms.setText("±" + String.format(Locale.ENGLISH, "%.1f", 100d*rms));
								}
								break;
							case PDOP:
								// A PDOP above 10 is shown as not available; exactly 10 still
								// shows "10.0".
								if (service.getPDOP() == null || service.getPDOP() > 10d) {
									mTxtPdop.setText(getString(R.string.not_available));
								} else {
									mTxtPdop.setText(String.format(Locale.ENGLISH, "%3.1f", service.getPDOP() ));
								}
								break;
							case SATELLITES_USED:
								if (service.getSatellitesUsed() == null) {
									mTxtSatUsed.setText(getString(R.string.not_available));
								} else {
									mTxtSatUsed.setText(String.valueOf(service.getSatellitesUsed()));
								}
								break;
						}
					}
				}
			});
		}
	}
    
    public void addLineToConnectionLog(final String line) {
    	if (isAdded() && !isRemoving()) {
    		mHandler.post(new Runnable() {
    			@Override
    			public void run() {
    				if (mAmountOfLinesInLog == 0) mTxtConnectionLog.append(line); // no line break before the first entry
    				else mTxtConnectionLog.append("\n" + line);
    				// The check uses the count before this append, so scrolling starts with the
    				// seventh entry.
    				if (mAmountOfLinesInLog > 5) mTxtConnectionLog.scrollTo(0,mTxtConnectionLog.getBottom());
    				mAmountOfLinesInLog++;
    			}
    		});
    	}
	}
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // With a null parent, the layout attributes on the inflated root are not applied.
        final View view = inflater.inflate(R.layout.frag_rover_info, null);
        final LinearLayout layoutRoverInfo = (LinearLayout) view.findViewById(R.id.layout_rover_info);
        // The cast requires the hosting activity to be a NewMapActivity.
        layoutRoverInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				((NewMapActivity) getActivity()).toogleIntoDetailedInfoActivity();
			}
		});
        
        mLayoutNoConnection = (LinearLayout) view.findViewById(R.id.layout_no_connection);
        
        // connection log
        mLayoutConnectionLog = (LinearLayout) view.findViewById(R.id.layout_connection_log);
        mTxtConnectionLog = (TextView) view.findViewById(R.id.txtview_connection_log);
        // Lets the log TextView scroll its own content.
        mTxtConnectionLog.setMovementMethod(new ScrollingMovementMethod());

        // statistics
        mLayoutStatistics = (RelativeLayout) view.findViewById(R.id.layout_statistics);
        mTxtLatency = (TextView) view.findViewById(R.id.txtview_latency);
        mTxtRms = (TextView) view.findViewById(R.id.txtview_rms);
        mTxtSoltype = (TextView) view.findViewById(R.id.txtview_solution_type);
        mTxtPdop = (TextView) view.findViewById(R.id.txtview_pdop);
        mTxtSatUsed= (TextView) view.findViewById(R.id.txtview_sat_used);
        return view;
    }


    /**
     * Corrections traffic value read on the previous TrafficInspector run.
     */
    private int mOldTraffic = 0;
    /**
     * Polls the service's corrections traffic. The latency text turns black only when traffic rose
     * since the last run and the previous run had turned it red; every other run turns it red. For
     * readings 100, 100, 150 after a reset: red, red, then black.
     */
    class TrafficInspector extends TimerTask {
    	
    	/**
    	 * Set after a red run, so black is allowed only on the run that follows a red one.
    	 */
    	boolean mDoAtOnce = false;
		@Override
		public void run() {
			if (mSurveyContext.service != null) {
				int newtraffic;
				newtraffic = mSurveyContext.service.getCorrectionsTraffic();
				if (newtraffic > mOldTraffic && mDoAtOnce) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mTxtLatency.setTextColor(getResources().getColor(R.color.black));
						}});
					Log.w("3", "old=[" + mOldTraffic +"]\nnew=[" + newtraffic +"]");
					mDoAtOnce = false;
				} else {
					// The red colour is posted to the front of the queue, so it runs before
					// updates that are already pending.
					mHandler.postAtFrontOfQueue(new Runnable() {
						@Override
						public void run() {
							mTxtLatency.setTextColor(getResources().getColor(R.color.red2));
						}});
					mDoAtOnce = true;
				}
				
				// Stored whether the colour changed or not, so each run compares against the
				// reading just before it.
				mOldTraffic = newtraffic;
			}
		}}
    
    
    
    /**
     * All three flags start false, so the first call to any state method takes effect.
     */
    private boolean _connected = false;
    private boolean _connecting = false;
    private boolean _disconnected = false;
}
