/*
 * UI helpers used across screens: a toast with a custom layout, hiding the soft keyboard, a
 * centred progress dialog, vertical list setup for RecyclerView, two checks for whether a list has
 * reached its end, and a way to halt scrolling. The class holds no state; each method works only
 * on the views and Activity passed in.
 */
package com.project.vpr.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.project.vpr.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewUtils {
    public static void showToast(Context context,String title){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        // The layout must contain views with the ids message and imageView.
        View view = inflater.inflate(R.layout.toast,null);
        TextView tv_message = (TextView)view.findViewById(R.id.message);
        ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
        tv_message.setText(title);
        imageView.setImageResource(R.mipmap.ic_launcher);
        Toast toast = new Toast(context);
        WindowManager wm = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        // getHeight on the default display gives the screen height in pixels.
        int height = wm.getDefaultDisplay().getHeight();

        // Gravity TOP with a y offset of half the height puts the toast's top edge at mid-screen:
        // on a screen 1920 pixels tall it starts 960 pixels down.
        toast.setGravity(Gravity.TOP, 0, height / 2);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    public static void hideInput(Activity mActivity) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet; in that case there is
        // no window token and nothing is hidden.
        View v = mActivity.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static Dialog getProgressDialog(Activity mActivity,String string) {
        Dialog dialog = null;
        dialog = new Dialog(mActivity, R.style.MyDialog);
        LayoutInflater mInflater = mActivity.getLayoutInflater();
        View view = mInflater.inflate(R.layout.progress_dialog, null);
        TextView pr_dialog_text = (TextView) view.findViewById(R.id.pr_dialog_text);
        // A null or empty message hides the text view, so only the progress layout shows.
        if(TextUtils.isEmpty(string)){
            pr_dialog_text.setVisibility(View.GONE);
        }else{
            pr_dialog_text.setText(string);
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The attributes are written back unchanged; only the setGravity call above changes
        // placement.
        window.setAttributes(layoutParams);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        return dialog;

    }

    public static void setRecycleviewList(RecyclerView recyclerView,Activity mActivity) {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Each call adds one more divider decoration, so this should run once per RecyclerView.
        recyclerView.addItemDecoration(new DividerItemDecoration(mActivity,DividerItemDecoration.VERTICAL));
    }


    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // Compares scroll values in pixels: with range 3000, visible extent 1000 and offset 2000,
        // the sum reaches the range and the list counts as at the bottom. A list shorter than its
        // view also returns true.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    public static boolean isVisBottom(RecyclerView recyclerView) {
        Log.e("TAG","=====1"+new SimpleDateFormat("hh:mm:ss").format(new Date()));
        // Requires a LinearLayoutManager; any other manager fails the cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //屏幕中最后一个可见子项的 position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        //RecyclerView 的滑动状态,SCROLL_STATE_IDLE = 0  SCROLL_STATE_DRAGGING = 1  SCROLL_STATE_SETTLING = 2；
        int state = recyclerView.getScrollState();
        // All three conditions must hold: with 20 items the last visible position must be 19, at
        // least one child must be laid out, and the list must be idle, so a fling that passes the
        // end does not count until it settles. An empty list returns false.
        if (visibleItemCount > 0
                && lastVisibleItemPosition == totalItemCount - 1
                && state == RecyclerView.SCROLL_STATE_IDLE) {
            Log.e("TAG","=====2"+new SimpleDateFormat("hh:mm:ss").format(new Date()));
           return true;
        }

        return false;
    }

    public static void forceStopRecyclerViewScroll(RecyclerView recyclerView) {
        //forge motion event to stop scrolling
        long time = SystemClock.uptimeMillis();
        // The cancel event is stamped with the current uptime and dispatched, so RecyclerView
        // treats it as the end of the ongoing touch sequence.
        MotionEvent event = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        recyclerView.dispatchTouchEvent(event);
    }

}
