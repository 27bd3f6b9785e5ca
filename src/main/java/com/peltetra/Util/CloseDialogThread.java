package com.peltetra.Util;

/**
 * Dismisses NetworkUtil's static progress dialog when one exists, then passes null to
 * disposeprogressdialog, and prints any exception instead of throwing it.
 */
final class CloseDialogThread implements Runnable {
	public final void run() {
		try {
			if (NetworkUtil.getProgressDialog() != null) {
				NetworkUtil.getProgressDialog().dismiss();
				NetworkUtil.disposeprogressdialog(null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
