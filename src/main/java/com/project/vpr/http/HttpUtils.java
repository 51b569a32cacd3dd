/*
 * Runs two requests that the UI fires and forgets, each through RetrofitUtil.getInstance() and
 * ApiMethods.ApiSubscribe with a MyObserver around an anonymous listener. Both treat the response
 * as a JSON string and act only when its "code" is 200; otherwise, or on a JSONException, they
 * just log. requestImgShow looks up the files of an attachment id and loads the first one into an
 * ImageView with Glide. requestUserInfo caches the user record in SystemParamShared and then
 * announces the change on EventBus.
 */
package com.project.vpr.http;

import android.content.Context;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.project.vpr.bean.FileInfoBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.bean.event.EventLoginChange;
import com.project.vpr.utils.GlideUtils;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.SystemParamShared;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {


    //获取图片并显示
    public static void requestImgShow(Context context, ImageView imageView, String imgId, int ty) {
        // loginMark is read from the value stored under "IMEI" in SystemParamShared, not computed
        // on the spot as requestUserInfo does.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfo.getToken(context));
        paramsMap.put("loginMark", SystemParamShared.getString("IMEI", context));
        paramsMap.put("data", imgId);
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().getImgList(paramsMap), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onError(Throwable e) {
                // A failed lookup is only logged, so the ImageView keeps whatever it showed
                // before.
                LogUtils.e("==========" + e.getMessage());

            }

            @Override
            public void onNext(String s) {
                LogUtils.e("==========" + s);
                try {
                    JSONObject jsonObjectAll = new JSONObject(s);
                    // optInt gives 0 when "code" is missing or not numeric, so such replies fall
                    // through and display nothing.
                    int code = jsonObjectAll.optInt("code");

                    if (code == 200) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List<FileInfoBean>
                        // type at runtime, which a plain class literal cannot express, so Gson
                        // builds FileInfoBean elements instead of maps.
                        Type type = new TypeToken<List<FileInfoBean>>() {
                        }.getType();
                        List<FileInfoBean> fileBeans =
                                gson.fromJson(jsonObjectAll.optString("data"), type);
                        // When the list is empty, nothing is displayed. If "data" is absent,
                        // optString returns "" and fromJson yields null, so the list is checked
                        // for null before its size is read.
                        if (fileBeans != null && fileBeans.size() > 0) {

                            // Only the first file is shown, with its path added to the fixed
                            // resource host; ty 1 loads it unshaped, and any other value loads it
                            // rounded.
                            if (ty == 1) {
                                //普通是长方形
                                GlideUtils.displayImage(context, imageView, "http://resource.example" + fileBeans.get(0).getF_FilePath());
                            } else {
                                GlideUtils.displayImageRound(context, imageView, "http://resource.example" + fileBeans.get(0).getF_FilePath());
                            }

                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    //获取个人信息
    public static void requestUserInfo(Context context) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfo.getToken(context));
        // Here loginMark comes directly from WayUtils.getIMEI, not from the stored "IMEI" value.
        paramsMap.put("loginMark", WayUtils.getIMEI(context));
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().getUserInfo(paramsMap), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onError(Throwable e) {
                LogUtils.e("==========" + e.getMessage());
                // Unlike the image lookup, a failure here is also shown to the user as a toast of
                // the error message.
                ViewUtils.showToast(context, e.getMessage());
            }

            @Override
            public void onNext(String s) {
                LogUtils.e("==========" + s);
                try {
                    JSONObject jsonObjectAll = new JSONObject(s);
                    int code = jsonObjectAll.optInt("code");
                    if (code == 200) {
                        // The "data" object is stored as raw JSON text; optString makes it "" if
                        // the field is absent.
                        SystemParamShared.setString("USER_INFO", jsonObjectAll.optString("data"), context);
                        // The event is posted only after the store, so subscribers that react to
                        // code 1 by reading "USER_INFO" find the new value.
                        EventLoginChange loginChange = new EventLoginChange(1);
                        EventBus.getDefault().post(loginChange);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }
}
