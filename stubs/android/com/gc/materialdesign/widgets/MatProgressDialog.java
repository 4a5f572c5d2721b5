/*
 * Stand-in for the material-design progress dialog (com.gc.materialdesign.widgets
 * .MatProgressDialog), whose library no package registry serves: a spinning progress dialog
 * that shows the message it is given.
 */
package com.gc.materialdesign.widgets;

import android.app.ProgressDialog;
import android.content.Context;

public class MatProgressDialog extends ProgressDialog {

	public MatProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
