/*
 * Makes a list preference that will not open its choice dialog while entries or entry values are
 * missing. In that case it passes a string resource id to a registered listener, or throws when no
 * listener is set. setSummary and setDefaultValue both call notifyChanged so the displayed
 * preference refreshes after either change.
 */
package aero.geosystems.rv.ui.components;

import aero.geosystems.rv.R;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class MyListPreference extends ListPreference {

    public interface MyListPreferenceListener {
        void onNotifyException(int resId);
    }

    private MyListPreferenceListener myListPreferenceListener;
    private int resIdMessage;

    public MyListPreference(Context context) {
        super(context);
    }

    public MyListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Should be called before any tap on a preference that may lack entries, since onClick throws
     * without a listener. The id given here is what a tap reports.
     */
    public void setMyListPreferenceListener(MyListPreferenceListener myListPreferenceListener, int resIdMessage){
        this.myListPreferenceListener = myListPreferenceListener;
        this.resIdMessage = resIdMessage;
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        notifyChanged();
    }

    @Override
    public void setDefaultValue(Object defaultValue){
        super.setDefaultValue(defaultValue);
        notifyChanged();
    }

    @Override
    protected void onClick() {
        if( super.getEntries() != null && super.getEntryValues() != null ) {
            super.onClick();
        }
        else{
            if(myListPreferenceListener != null){
                myListPreferenceListener.onNotifyException(resIdMessage);
            }
            else{
                throw new RuntimeException("no MyListPreferenceListener");
            }

        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if( super.getEntries() != null && super.getEntryValues() != null ) {
            super.onClick(dialog, which);
        }
        else{
            if(myListPreferenceListener != null){
                myListPreferenceListener.onNotifyException(R.string.warning_msg_select_receiver);
            }
            else{
                throw new RuntimeException("no MyListPreferenceListener");
            }
        }
    }
}
