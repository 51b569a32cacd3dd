/*
 * Loads an image source (a URL or any other Object Glide accepts) into an ImageView through Glide,
 * and every variant shows the same logo drawable while loading and on error. The variants differ
 * only in shape and size: plain, rounded corners at a fixed or a given size, or a circle crop.
 * displayImagebn first asks isDestroy whether the hosting Activity is gone and skips the load in
 * that case, because Glide.with refuses a destroyed Activity.
 */
package com.project.vpr.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.project.vpr.R;

public class GlideUtils {

    public static void displayImagebn(Context mContext, ImageView iv, Object urlListBean) {
        // The Context is cast to Activity, so callers must pass an Activity here; if that Activity
        // is finishing or destroyed, the call does nothing.
        if(!isDestroy((Activity)mContext)){
            RequestOptions myOptions = new RequestOptions()
                    .placeholder(R.mipmap.logo_ic)
                    .error(R.mipmap.logo_ic);
            // thumbnail(0.2f) first shows the same image at a fifth of its size, then replaces it
            // with the full image once that is ready.
            Glide.with(mContext)
                    .load(urlListBean)
                    .apply(myOptions)
                    .thumbnail(0.2f)
                    .into(iv);
        }
    }

    public static void displayImage(Context mContext, ImageView iv, Object urlListBean) {
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.mipmap.logo_ic)
                .error(R.mipmap.logo_ic);

        Glide.with(mContext)
                .load(urlListBean)
                .apply(myOptions)
                .thumbnail(0.2f)
                .into(iv);
    }

    public static void displayImageFillet(Context mContext, ImageView iv, String urlListBean) {
        // The image is decoded to a 100 by 70 size converted through ScreenUtils.dip2px, then its
        // corners are rounded with a radius of 10 pixels.
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.mipmap.logo_ic)
                .error(R.mipmap.logo_ic)
                .override(ScreenUtils.dip2px(mContext,100),ScreenUtils.dip2px(mContext,70))
                .transform(new RoundedCorners(10));

        Glide.with(mContext)
                .load(urlListBean)
                .thumbnail(0.5f)
                .apply(myOptions)
                .into(iv);
    }

    public static void displayImageRound(Context mContext, ImageView iv, String urlListBean) {
        // CircleCrop trims the image to the largest circle centred in it.
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.mipmap.logo_ic)
                .error(R.mipmap.logo_ic)
                .transform(new CircleCrop());


        Glide.with(mContext)
                .load(urlListBean)
                .thumbnail(0.5f)
                .apply(myOptions)
                .into(iv);
    }

    public static void displayImageFillet(Context mContext, ImageView iv, String urlListBean,int width,int height) {
        // Two override calls are chained, and the later override(width, height) replaces the
        // first, so the width and height arguments set the final decoded size in pixels.
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.mipmap.logo_ic)
                .error(R.mipmap.logo_ic)
                .override(ScreenUtils.dip2px(mContext,100),ScreenUtils.dip2px(mContext,70))
                .transform(new RoundedCorners(10))
                .override(width, height);

        Glide.with(mContext)
                .load(urlListBean)
                .thumbnail(0.5f)
                .apply(myOptions)
                .into(iv);
    }


    public static boolean isDestroy(Activity mActivity) {
        // Null counts as destroyed. isDestroyed exists only from API 17, so on older versions the
        // short-circuit skips it and only isFinishing is checked.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

}
