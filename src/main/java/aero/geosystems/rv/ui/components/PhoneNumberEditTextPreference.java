/*
 * Makes a phone-number preference that, on tap, first offers a choice from the select_dial_number
 * array. Item 0 opens the normal text-edit dialog, and item 1 launches the contacts picker. The
 * picker is started from the fragment given to setFragmentForResult with request code
 * RtkCsdReceiverPreferenceFragment.PICK_CONTACT, so the chosen contact is delivered to that
 * fragment's result callback.
 */
package aero.geosystems.rv.ui.components;

import aero.geosystems.rv.R;
import aero.geosystems.rv.ui.fragments.RtkCsdReceiverPreferenceFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.provider.ContactsContract;
import android.util.AttributeSet;

public class PhoneNumberEditTextPreference extends EditTextPreference {

    private PreferenceFragment mFragment;

    public PhoneNumberEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PhoneNumberEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneNumberEditTextPreference(Context context) {
        super(context);
    }

    /**
     * Must be called before the first tap, because onClick uses this fragment both for the
     * dialog's activity and to start the picker.
     */
    public void setFragmentForResult(PreferenceFragment fragment) {
        mFragment = fragment;
    }

    @Override
    protected void onClick() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getActivity());
        builder.setCancelable(true);
        builder.setItems(R.array.select_dial_number, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        // The qualified super reaches EditTextPreference.onClick from inside the
                        // anonymous listener, where a plain super call would not refer to the
                        // preference.
                        PhoneNumberEditTextPreference.super.onClick();
                        break;
                    }
                    case 1: {
                        // Any failure to launch the picker, such as no app handling ACTION_PICK,
                        // is only printed, and the chooser simply closes.
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            mFragment.startActivityForResult(intent, RtkCsdReceiverPreferenceFragment.PICK_CONTACT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        });

        AlertDialog dialog = builder.create();
        // Tapping outside or pressing back dismisses the chooser without running either option.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
