/*
 * Shows one shared, title-less progress dialog built from resources looked up by name through
 * ReflectResource, and lets route planning and other callers close it through static methods.
 * Every showProgress overload funnels into createDialog. createDialog stores the cancel listener
 * in a static field, then builds and shows the dialog on the Activity's UI thread, but only if no
 * dialog exists yet. The cancel button and the back key both notify that listener and then call
 * cancelProgress. cancelProgress cancels the dialog and clears the static reference, so the next
 * show builds a new dialog.
 */
package com.belbetra.navisdk.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.mapapi.util.ReflectResource.ResourcesType;

public class CldProgress extends Dialog {

	/**
	 * Set inside the UI-thread Runnable and kept until cancelProgress sets it back to null.
	 */
	private static CldProgress progressDialog;

	private static ReflectResource reflectResource;

	/**
	 * Listener from the latest createDialog call. It is replaced on every call, even when an
	 * existing dialog is kept, and it is read by the cancel button and the back key.
	 */
	private static CldProgressListener listener;

	private static View progressView;

	/**
	 * Set when this dialog consumes a back-key press, so onKeyUp only cancels when it has seen the
	 * matching key-down.
	 */
	private boolean hasOnKeyDown;

	public CldProgress(Context context) {
		super(context);
	}

	public CldProgress(Context context, int theme) {
		super(context, theme);
	}

	public CldProgress(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private static CldProgress createDialog(Context context, final String msg,
			final CldProgressListener cldProgressListener) {
		listener = cldProgressListener;
		if (context == null) {
			// A null context falls back to CldSdkCxt's application context.
			context = CldSdkCxt.getAppContext();
		}

		if (context != null) {
			// Only an Activity can show the dialog; for any other context (such as the application
			// context from CldSdkCxt) no dialog is shown.
			final Activity act = context instanceof Activity ? (Activity) context : null;
			if (act != null) {
				// Building and showing run through runOnUiThread, so the value returned below may
				// still be null, or the earlier dialog, when this call returns.
				act.runOnUiThread(new Runnable() {

					public void run() {
						// A dialog that already exists is kept as it is, so a second show call
						// does not change its message or the visibility of its cancel button.
						if (progressDialog == null) {
							progressDialog = new CldProgress(act, 0);
							progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
							// requestWindowFeature comes before setContentView, which Android
							// requires for window features.
							progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							
							reflectResource = new ReflectResource(act);
							// The layout, widget ids and drawables are found by name, so these
							// names must match the host app's resources.
							progressView = reflectResource.getResLayoutView(act, "layout_progress_dialog", ResourcesType.LAYOUT);
								
							progressDialog.setContentView(progressView);
							
							progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

							progressDialog.setCanceledOnTouchOutside(false);

							LinearLayout progress_line = (LinearLayout) reflectResource.getResWidgetView(progressView, "progress_line", ResourcesType.ID);
							progress_line.setBackgroundDrawable(reflectResource.getResDrawable("progress_line_bg", ResourcesType.DRAWABLE));
							
							ImageView btn_cancel = (ImageView) reflectResource.getResWidgetView(progressView, "btn_cancel", ResourcesType.ID);
							btn_cancel.setImageDrawable(reflectResource.getResDrawable("progress_btn_cancel", ResourcesType.DRAWABLE));
							
							ProgressBar pb_loading = (ProgressBar) reflectResource.getResWidgetView(progressView, "pb_loading", ResourcesType.ID);
							pb_loading.setIndeterminateDrawable(reflectResource.getResDrawable("progress_animation", ResourcesType.DRAWABLE));
							
							if (!TextUtils.isEmpty(msg)) {
								TextView tv = (TextView) reflectResource.getResWidgetView(progressView, "id_tv_loadingmsg", ResourcesType.ID);
								if (tv != null) {
									tv.setText(msg);
									if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
										tv.setTextColor(Color.BLACK);
									} else {
										tv.setTextColor(Color.BLACK);
									}
								}

							}
							// Without a listener the cancel button is hidden, so only the back key
							// can cancel the dialog.
							if (cldProgressListener == null) {
								btn_cancel.setVisibility(View.GONE);
							}

							progressDialog.show();

						}
					}
				});

			}
		}
		return progressDialog;
	}

	public static CldProgress showProgress() {
		return createDialog(null, null, null);
	}

	public static CldProgress showProgress(int strId) {
		return createDialog(null, CldSdkCxt.getAppContext().getResources()
				.getString(strId), null);
	}

	/**
	 * The string id is resolved through the application context, not through the given context;
	 * the given context only decides which Activity shows the dialog.
	 */
	public static CldProgress showProgress(Context context, int strId) {
		return createDialog(context, CldSdkCxt.getAppContext().getResources()
				.getString(strId), null);
	}

	public static CldProgress showProgress(String messageInfo) {
		return createDialog(null, messageInfo, null);
	}

	public static CldProgress showProgress(CldProgressListener listener) {
		return createDialog(null, null, listener);
	}

	public static CldProgress showProgress(String messageInfo,
			CldProgressListener listener2) {
		return createDialog(null, messageInfo, listener2);
	}
	
	public static CldProgress showProgress(int strId,
			CldProgressListener listener2) {
		return createDialog(null, CldSdkCxt.getAppContext().getResources()
				.getString(strId), listener2);
	}

	public static CldProgress showProgress(Context context, String messageInfo,
			CldProgressListener listener2) {
		return createDialog(context, messageInfo, listener2);
	}
	public static CldProgress showProgress(Context context, int strId, CldProgressListener listener2) {
		return createDialog(context, CldSdkCxt.getAppContext().getResources().getString(strId), listener2);
	}

	public static void cancelProgress() {
		// Does nothing unless the dialog is currently showing; in that case the reference is not
		// cleared.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	public static boolean isShowProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			return true;
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The cancel button's click handler is set here, not at creation, and it is set again on
		// every focus change; an exception during the lookup is only printed.
		try {
			if (progressDialog == null) {
				return;
			}

			ImageView btn_progress_cancel = (ImageView) reflectResource.getResWidgetView(progressView, "btn_cancel", ResourcesType.ID);
			
			btn_progress_cancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The listener is notified before the dialog is cancelled.
					if (listener != null) {
						listener.onCancel();
					} 
					cancelProgress();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back press is consumed so the dialog's default back handling does not run;
		// cancelling waits for the key-up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hasOnKeyDown = true;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A key-up without the matching key-down resets the flag and goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && hasOnKeyDown) {
			hasOnKeyDown = false;
			if (listener != null) {
				listener.onCancel();
			}
			cancelProgress();
			return true;
		} else {
			hasOnKeyDown = false;
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Drops the listener and the inflated view but not the dialog reference, so a dialog that is
	 * showing stays up and can still be cancelled.
	 */
	public static void reset() {
		listener = null;
		progressView = null;
	}

	public interface CldProgressListener {
		public void onCancel();
	}
}
