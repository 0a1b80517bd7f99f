/*
 * One-button dialog whose body is a caller-supplied layout holding a checkbox and a text view with
 * tappable links; the caller reads the checkbox through isChecked. The neutral button dismisses
 * and reports onNeutral, while a cancel reports onCancel.
 */
package aero.geosystems.rv.shared.ui.dialogs;

import aero.geosystems.rv.shared.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class NeutralCheckboxDialog extends AbstractDialog implements DialogInterface.OnClickListener,DialogInterface.OnCancelListener {

	private CheckBox cb_dontShowAgain;
	
    public NeutralCheckboxDialog(Activity activity, IgsOnClickDialogListener onClickDialogListener, 
    		boolean cancelableOnTouchOutside, int title, int button, int neutralDialogCheckboxLayout) {
    	super(activity, onClickDialogListener, cancelableOnTouchOutside);
    	
    	builder.setTitle(title);
    	builder.setNeutralButton(button, this);
    	builder.setOnCancelListener(this);
    	
    	LayoutInflater inflater = activity.getLayoutInflater();
    	// The layout must contain dl_cb_do_not_show_again and dl_tv_info_about_hive; without the
    	// text view, findViewById returns null and setMovementMethod below throws.
    	View view = inflater.inflate(neutralDialogCheckboxLayout, null);
    	cb_dontShowAgain = (CheckBox) view.findViewById(R.id.dl_cb_do_not_show_again);
    	
    	TextView tv_link = (TextView) view.findViewById(R.id.dl_tv_info_about_hive);
    	tv_link.setMovementMethod(LinkMovementMethod.getInstance());
    	
        builder.setView(view);


    	dialog = builder.create();
    	dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
    }
    
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// neutral button handler
		dialogInterface.dismiss();
		onClickDialogListener.onNeutral(this);
	}


    /**
     * Reads the checkbox itself, so it still reports the user's choice after the dialog is
     * dismissed.
     */
    public boolean isChecked () {
    	return cb_dontShowAgain.isChecked();
    }

	/**
	 * Runs for a cancel such as the back key, not for the dismiss done in onClick.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		onClickDialogListener.onCancel(this);
	}
}
