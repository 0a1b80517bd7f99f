package aero.geosystems.rv.ui.dialogs;

import aero.geosystems.rv.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before a delete. Only the positive button calls performDelete; the dialog closes only
 * through one of its buttons.
 */
public class DeleteConfirmationDialog {

    public interface IDelete {
        void performDelete(Object... params);
    }

    /**
     * The title is the string resource formatted with params, which are handed on to
     * performDelete unchanged.
     */
    public static void showDeleteDialog(Context context, int titleResId, IDelete delete, Object... params) {
        show(new AlertDialog.Builder(context).setTitle(context.getString(titleResId, params)), delete, params);
    }

    public static void showDeleteDialog2(Context context, int messageResId, IDelete delete) {
        show(new AlertDialog.Builder(context).setMessage(messageResId), delete);
    }

    private static void show(AlertDialog.Builder builder, final IDelete delete, final Object... params) {
        builder.setCancelable(false)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        delete.performDelete(params);
                    }
                })
                .setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create().show();
    }
}
