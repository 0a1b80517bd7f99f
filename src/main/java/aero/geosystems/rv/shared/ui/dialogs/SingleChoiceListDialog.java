/*
 * Dialog showing an array resource's strings as a tappable list and reporting the tapped item's
 * zero-based index through onItem.
 */
package aero.geosystems.rv.shared.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

public class SingleChoiceListDialog extends AbstractDialog implements DialogInterface.OnClickListener {
	
	public SingleChoiceListDialog(Activity activity, IgsOnClickDialogListener onClickDialogListener,
			boolean cancelableOnTouchOutside, int title, int items) {
		super(activity, onClickDialogListener, cancelableOnTouchOutside);
    	
		builder.setTitle(title);
		builder.setItems(items, this);
    	
		dialog = builder.create();
    	dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
	}
	
	/**
	 * Unlike the button dialogs it calls no dismiss; AlertDialog closes a plain item list itself
	 * after the click.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
        // item selected
        onClickDialogListener.onItem(this, i);
	}
}
