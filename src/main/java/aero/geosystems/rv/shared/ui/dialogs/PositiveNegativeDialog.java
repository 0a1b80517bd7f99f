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
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// positive (-1) and negative (-2) button handler
		
		dialogInterface.dismiss();
		
		// -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. Any other value only
		// dismisses the dialog.
		if (i == -1) onClickDialogListener.onPositive(this);
		else if(i == -2) onClickDialogListener.onNegative(this);
		
	}


}
