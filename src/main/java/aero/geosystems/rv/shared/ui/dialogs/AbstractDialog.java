/*
 * Base for AlertDialog wrappers: the constructor prepares a builder, a subclass constructor
 * configures it and assigns dialog, and the wrapper methods then act on that dialog while the
 * listener receives button events.
 */
package aero.geosystems.rv.shared.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

public abstract class AbstractDialog {
    
    protected IgsOnClickDialogListener onClickDialogListener;
    protected AlertDialog dialog;
    protected AlertDialog.Builder builder;
    protected boolean cancelableOnTouchOutside;
   
    public AbstractDialog(Activity activity, IgsOnClickDialogListener onClickDialogListener, boolean cancelableOnTouchOutside) {
    	builder = new AlertDialog.Builder(activity);
    	
    	this.onClickDialogListener = onClickDialogListener;
    	this.cancelableOnTouchOutside = cancelableOnTouchOutside;
    }    
    
	/**
	 * Each wrapper does nothing until dialog is assigned; afterwards it changes the live dialog,
	 * not the builder.
	 */
	public void show() {
		if (dialog != null) dialog.show();
	}
	
	public void dismiss() {
		if (dialog != null) dialog.dismiss();
	}
    
	public void setTitle(CharSequence title) {
		if (dialog != null) dialog.setTitle(title);
	}
	
	public void setMessage(CharSequence message) {
		if (dialog != null) dialog.setMessage(message);
	}
	
	public void setIcon(int iconId) {
		if (dialog != null) dialog.setIcon(iconId);
	}
 

}
