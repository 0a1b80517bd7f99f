/*
 * One-button message dialog: the neutral button dismisses it and then reports onNeutral. No cancel
 * listener is set, so cancelling by back key or outside touch reaches no listener method.
 */
package aero.geosystems.rv.shared.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

public class NeutralDialog extends AbstractDialog implements DialogInterface.OnClickListener {
    
    public NeutralDialog(Activity activity, IgsOnClickDialogListener onClickDialogListener, 
    		boolean cancelableOnTouchOutside, int title, int message, int neutral) {
    	super(activity, onClickDialogListener, cancelableOnTouchOutside);
    	
    	builder.setTitle(title);
    	builder.setMessage(message);
    	builder.setNeutralButton(neutral, this);

    	dialog = builder.create();
    	dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// neutral button handler
		dialogInterface.dismiss();
		onClickDialogListener.onNeutral(this);
	}

}
