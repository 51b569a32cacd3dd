/*
 * Builds and shows a non-cancelable alert with a confirm button and an optional cancel button.
 * Button taps are forwarded to a listener, which may be null.
 */
package com.belbetra.navisdk.util.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 提示对话框
 */
public class CldPromptDialog {

	public interface PromptDialogListener {
		void onSure();

		void onCancel();
	}

	/**
	 * 创建并显示提示对话框
	 * 
	 * @param context
	 * @param title
	 *            标题，为空时不显示
	 * @param content
	 *            内容
	 * @param sure
	 *            确定按钮文字
	 * @param cancel
	 *            取消按钮文字，为空时不显示取消按钮
	 * @param listener
	 * @return
	 */
	public static AlertDialog createPromptDialog(Context context, String title, String content,
			String sure, String cancel, final PromptDialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(content);
		// Back presses and outside taps cannot close the dialog, so a button must be pressed. When
		// the cancel text is empty, confirm is the only way out.
		builder.setCancelable(false);
		builder.setPositiveButton(sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onSure();
				}
			}
		});
		if (!TextUtils.isEmpty(cancel)) {
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onCancel();
					}
				}
			});
		}
		// The dialog is shown before it is returned, so the caller gets a visible dialog it can
		// dismiss later.
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
