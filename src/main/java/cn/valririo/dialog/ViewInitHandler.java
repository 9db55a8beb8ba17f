package cn.valririo.dialog;

/**
 * Returned by ActionSheetUtils.initDialogView; run once the dialog's layout is inflated.
 */
public interface ViewInitHandler {
	/**
	 * Called after setContentView and before the dialog is shown.
	 */
	void execute();
}
