/*
 * Makes a preference whose tap starts an Updater with the preference's context instead of opening
 * the edit-text dialog. Each constructor keeps that context for the call.
 */
package aero.geosystems.rv.ui.components;

import aero.geosystems.rv.project_manager.utils.Updater;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class EditTextPreferenceForUpdating extends EditTextPreference {

    Context mContext;

    public EditTextPreferenceForUpdating(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

    }

    public EditTextPreferenceForUpdating(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EditTextPreferenceForUpdating(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onClick() {
        new Updater(mContext).start();
    }

}
