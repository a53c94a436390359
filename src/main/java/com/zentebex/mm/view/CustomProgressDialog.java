package com.zentebex.mm.view;

import android.content.Context;

/**
 * The request dialog under the name OkHttpRequest uses: createDialog and dissDialog of
 * dialog.CustomProgressDialog.
 */
public class CustomProgressDialog extends com.zentebex.mm.dialog.CustomProgressDialog {
	public CustomProgressDialog(Context context) {
		super(context);
	}
}
