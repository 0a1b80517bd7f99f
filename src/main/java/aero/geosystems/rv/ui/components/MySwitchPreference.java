package aero.geosystems.rv.ui.components;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch row that also opens a sub-screen: tapping the row goes on to the preference's
 * fragment (PreferenceActivity.onPreferenceStartFragment), and only the switch itself toggles the
 * value.
 */
public class MySwitchPreference extends SwitchPreference {

    public MySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        // The row click does not toggle.
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View switchView = view.findViewById(android.R.id.switch_widget);
        if (switchView != null) {
            // The framework's checked-change listener on this view stores the new value.
            switchView.setClickable(true);
        }
    }
}
