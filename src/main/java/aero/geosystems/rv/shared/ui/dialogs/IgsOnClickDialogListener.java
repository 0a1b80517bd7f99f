/*
 * Callbacks through which the dialogs report button presses, list choices and cancellation, each
 * receiving the dialog itself.
 */
package aero.geosystems.rv.shared.ui.dialogs;

public interface IgsOnClickDialogListener {
    void onPositive(AbstractDialog dialog);
    void onNegative(AbstractDialog dialog);
    void onNeutral(AbstractDialog dialog);
    void onItem(AbstractDialog dialog, int item);
    void onCancel(AbstractDialog dialog);
}
