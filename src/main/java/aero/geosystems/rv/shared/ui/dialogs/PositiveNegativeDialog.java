/*
 * Two-button message dialog sharing one click handler; the handler dismisses first, then routes
 * BUTTON_POSITIVE to onPositive and BUTTON_NEGATIVE to onNegative. No cancel listener is set, so a
 * cancel reaches no listener method.
 */
package aero.geosystems.rv.shared.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

public class PositiveNegativeDialog extends AbstractDialog implements DialogInterface.OnClickListener {
	
	public PositiveNegativeDialog(Activity activity, IgsOnClickDialogListener onClickDialogListener,
			boolean cancelableOnTouchOutside, int title, int message, int positive, int negative) {
		super(activity, onClickDialogListener, cancelableOnTouchOutside);
    	
    	builder.setTitle(title);
    	builder.setMessage(message);
    	builder.setPositiveButton(positive, this);
    	builder.setNegativeButton(negative, this);

    	dialog = builder.create();
    	dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
	}
	
	/**
	 * The listener runs after dismiss, so the dialog is already closing when it is called.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// positive and negative button handler
		
		dialogInterface.dismiss();
		
		// Any other value only dismisses the dialog.
		if (i == DialogInterface.BUTTON_POSITIVE) onClickDialogListener.onPositive(this);
		else if(i == DialogInterface.BUTTON_NEGATIVE) onClickDialogListener.onNegative(this);
		
	}


}
