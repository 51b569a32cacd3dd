/*
 * Drives the home tab: it shows the selected vehicle's plate, status, inspection days, mileage,
 * the driver's working hours and task count, and lets the driver clock in or out with a location
 * fix. onCreateView inflates once and calls initView, which picks a plate, saves it and starts
 * independent network requests whose callbacks write straight into the bound views. requestData is
 * the hub: on success it chains into getDriverState, which sets the clock button's text, and into
 * requestTime. Tapping the clock button shows a spinner and starts one location fix; the button
 * text then selects requestWorking or requestWorkingOut, and their success reloads requestData,
 * which closes the spinner. The userinfo and progress fields must be set before any request
 * callback that reads them runs.
 */
package com.project.vpr.fragment_nav;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.belbetra.location.CldLocation;
import com.belbetra.location.CldLocationClient;
import com.belbetra.location.CldLocationOption;
import com.belbetra.location.ICldLocationListener;
import com.google.gson.Gson;
import com.project.vpr.R;
import com.project.vpr.activity_home.DriveOutHistoryActivity;
import com.project.vpr.activity_home.MapHomeActivity;
import com.project.vpr.activity_home.RescueActivity;
import com.project.vpr.banner.BannerBean;
import com.project.vpr.banner.BannerView;
import com.project.vpr.base.BaseFragment;
import com.project.vpr.bean.CarInfoBean;
import com.project.vpr.bean.LocationBean;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.TaskDetailBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.bean.event.EventLoginChange;
import com.project.vpr.bean.event.SendInfoPerson;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.HttpUtils;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.ParamesItemUtils;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.RxView;
import com.project.vpr.utils.ScreenUtils;
import com.project.vpr.utils.SystemParamShared;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;
import com.project.vpr.views.DialogSelectorCar;
import com.project.vpr.views.MyButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavHomeFragment extends BaseFragment {

    /**
     * Created by the single ButterKnife.bind call in onCreateView.
     */
    Unbinder unbinder;
    /**
     * The inflated layout, kept across onCreateView calls so the fragment reuses one view tree and
     * binds it only once.
     */
    private View view;
    /**
     * Preference key under which SystemParamShared stores the last selected plate; initView reads
     * it, and both initView and the car selector write it.
     */
    public static final String CAR_NUMBER = "CAR_NUMBER";
    @BindView(R.id.car_number)
    TextView carNumber;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.days)
    TextView days;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.all_mileage)
    TextView allMileage;
    @BindView(R.id.dian_liang)
    TextView dianLiang;
    @BindView(R.id.lc_today)
    TextView lcToday;
    @BindView(R.id.lc_month)
    TextView lcMonth;
    @BindView(R.id.lc_week)
    TextView lcWeek;
    @BindView(R.id.time_today)
    TextView timeToday;
    @BindView(R.id.time_month)
    TextView timeMonth;
    @BindView(R.id.time_week)
    TextView timeWeek;
    @BindView(R.id.history)
    TextView history;
    @BindView(R.id.more)
    TextView more;
    @BindView(R.id.img_car)
    ImageView imgCar;
    @BindView(R.id.task_add)
    LinearLayout taskAdd;
    @BindView(R.id.tong_xing_ll)
    LinearLayout tongXingLl;
    @BindView(R.id.banner)
    BannerView banner;
    @BindView(R.id.xia_ban)
    TextView xiaBan;
    @BindView(R.id.jiu_yuan)
    MyButton jiuYuan;
    /**
     * Last car info parsed by requestData; it is replaced on each successful response.
     */
    private CarInfoBean carInfoBean;
    /**
     * Plate picker built in initView from the user's car list; its callback switches the whole
     * screen to the picked car.
     */
    private DialogSelectorCar dialogListData;
    /**
     * Spinner shown by the clock button and closed by DissDialog; it is created in initView before
     * the first requestData, whose callback dismisses it.
     */
    private Dialog progress;
    /**
     * Loaded in initView; requestData and requestTime read the token, user id and bound car from
     * it.
     */
    private UserInfo userinfo;
    /**
     * Value of the configuration item fetched by getParams; it holds 50 until a code-200 response
     * replaces it with the integer data field.
     */
    private int dkDis = 50;
    private boolean isCalick = false;
    @BindView(R.id.shi_gu_ll)
    LinearLayout shiGuLl;
    /**
     * Created lazily on the first clock tap and reused on later taps.
     */
    private CldLocationClient locationManager;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.daytext)
    TextView daytext;
    @BindView(R.id.syday)
    TextView syday;
    @BindView(R.id.state_doing)
    TextView stateDoing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Only the first call inflates, binds and registers with EventBus, so initView and its
        // requests run once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            unbinder = ButterKnife.bind(this, view);
            EventBus.getDefault().register(this);
            initView();
        } else {
            // A cached view still attached to its previous container must be detached first,
            // because a View can have only one parent and adding it again would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy rather than onDestroyView, which pairs with the single
        // registration made when the view was first inflated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for each EventLoginChange posted while this fragment is
     * registered; it only writes a log line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventLoginChange msgBean) {
        LogUtils.e("tttttttttttt");
    }

    private void initView() {
        // getParams and reuqestImags read neither userinfo nor progress, so they can start before
        // those fields are set.
        getParams();
        reuqestImags();
        // The dialog must exist before requestData below, because that request's callback calls
        // DissDialog on progress.
        progress = ViewUtils.getProgressDialog(getActivity(), "");
        userinfo = UserInfo.getUserinfo(getActivity());
        name.setText(userinfo.getBaseinfo().getRealName() + "");
        List<String> cars = userinfo.getCars();
        String string = SystemParamShared.getString(CAR_NUMBER, getActivity());
        // Plate choice order: the saved plate if it is still among the user's cars, otherwise the
        // bound car, otherwise the first car in the list. For example, with cars [A, B], saved B
        // and bound A, B is shown; with a saved C that is no longer listed, the bound A is shown.
        if (!TextUtils.isEmpty(string) && cars.contains(string)) {
            carNumber.setText(string);
            requestData(string);
        } else {
            if (TextUtils.isEmpty(userinfo.getBaseinfo().getBindCar())) {
                // This branch reads index 0, so it needs the user to have at least one car.
                requestData(cars.get(0));
                carNumber.setText(userinfo.getCars().get(0));
            } else {
                carNumber.setText(userinfo.getBaseinfo().getBindCar());
                requestData(userinfo.getBaseinfo().getBindCar());
            }
        }
        // Saving whichever plate was chosen makes the next launch start on the same car.
        SystemParamShared.setString(CAR_NUMBER, carNumber.getText().toString(), getActivity());
        // The selector opens with the current plate as its selection.
        dialogListData = new DialogSelectorCar(getActivity(), R.style.MyDialog, userinfo.getCars(), carNumber
                .getText().toString());
        dialogListData.setButtonClick(new DialogSelectorCar.ButtonClick() {
            @Override
            public void onclick(String car) {
                // The label is set before the reloads because requestDataTask reads the plate from
                // the label, not from the car argument.
                carNumber.setText(car);
                SystemParamShared.setString(CAR_NUMBER, car, getActivity());
                requestData(car);
                requestDataTask();
            }
        });
        // One listener serves all eight views passed after it; the switch dispatches on the
        // clicked view's id.
        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.car_number:
                        dialogListData.show();
                        break;
                    case R.id.history:
                        startActivity(new Intent(getActivity(), DriveOutHistoryActivity.class));
                        break;
                    case R.id.xia_ban:
                        // The spinner stays up until a request callback or a failed location fix
                        // closes it.
                        showDialog();
                        location();
                        break;
                    case R.id.jiu_yuan:
                        startActivity(new Intent(getActivity(), RescueActivity.class));
                        break;
                    case R.id.more:
                        break;
                    case R.id.task_add:
                        // The three map entries differ only in VALUE_INT (1, 2 or 3), which
                        // MapHomeActivity receives as an extra.
                        startActivity(new Intent(getActivity(), MapHomeActivity.class).putExtra("VALUE_INT", 1));
                        break;
                    case R.id.tong_xing_ll:
                        startActivity(new Intent(getActivity(), MapHomeActivity.class).putExtra("VALUE_INT", 2));
                        break;
                    case R.id.shi_gu_ll:
                        startActivity(new Intent(getActivity(), MapHomeActivity.class).putExtra("VALUE_INT", 3));
                        break;
                }
            }
        }, carNumber, xiaBan, history, more, jiuYuan, taskAdd, tongXingLl, shiGuLl);
        // Runs after the plate label is set, because it sends that label as the car.
        requestDataTask();
    }

    /**
     * @method 请求车辆信息
     */
    private void requestData(final String car) {
        // Sends the token, the stored IMEI as loginMark and the plate as data; the other map-based
        // requests in this class use the same three keys.
        Map<String, Object> params = new HashMap<>();
        UserInfo.BaseinfoBean baseinfo = userinfo.getBaseinfo();
        params.put("token", baseinfo.getToken());
        params.put("loginMark", SystemParamShared.getString("IMEI", getActivity()));
        params.put("data", car);
        LogUtils.e("============" + baseinfo.getBindCar());
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().getCarInfo(params), new MyObserver<String>(new
                ObserverOnListener<String>() {
            @Override
            public void onNext(String response) {
                LogUtils.e("========" + response);
                // Dismissing first closes the clock-button spinner whenever any car-info reply
                // arrives, including the reload that follows a successful clock-in or clock-out.
                DissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        String data = jsonObject.optString("data");
                        // Parsed into a local first, so the field is assigned only after fromJson
                        // and getInfo return without throwing.
                        CarInfoBean carInfoBean = new Gson().fromJson(data, CarInfoBean.class);
                        CarInfoBean.InfoBean info = carInfoBean.getInfo();
                        NavHomeFragment.this.carInfoBean = carInfoBean;
                        allMileage.setText(info.getTotalMileage() + "KM");
                        dianLiang.setText(info.getElectric() + "%");
                        // Maps the status code to a fixed label; codes other than 1, 2, 4, 8 and
                        // 16 clear the label.
                        switch (info.getStates()) {
                            case 1:
                                state.setText("正常");
                                break;
                            case 4:
                                state.setText("维修");
                                break;
                            case 8:
                                state.setText("充电");
                                break;
                            case 2:
                                state.setText("故障");
                                break;
                            case 16:
                                state.setText("离线");
                                break;
                            default:
                                state.setText("");
                                break;
                        }
                        // Fetches the driver state for the same plate; that state decides whether
                        // the clock button clocks in or out.
                        getDriverState(car);
                        int passCheckEffectiveDay = info.getPassCheckEffectiveDay();
                        // Remaining days: zero or less shows 已过期 in red and hides the two day
                        // labels; 1 to 29 shows the number in red; 30 or more shows it in green.
                        // For example, 29 is red and 30 is green.
                        if (passCheckEffectiveDay <= 0) {
                            syday.setVisibility(View.GONE);
                            daytext.setVisibility(View.GONE);
                            days.setText("已过期");
                            days.setTextColor(Color.parseColor("#FF0000"));
                        } else {
                            syday.setVisibility(View.VISIBLE);
                            daytext.setVisibility(View.VISIBLE);
                            days.setText(passCheckEffectiveDay + "");
                            if (passCheckEffectiveDay < 30) {
                                days.setTextColor(Color.parseColor("#FF0000"));
                            } else {
                                days.setTextColor(Color.parseColor("#3ad293"));
                            }
                        }
                        CarInfoBean.MileageBean mileage = carInfoBean.getMileage();
                        lcToday.setText(mileage.getTodayMileage() + "km");
                        lcMonth.setText(mileage.getMonthMileage() + "km");
                        lcWeek.setText(mileage.getWeekMileage() + "km");
                        // Working hours are chained here, so they refresh only after car info
                        // succeeds; the id comes from userinfo, not from the car.
                        requestTime(userinfo.getBaseinfo().getUserId());
                        LogUtils.e("sssssssssssss" + carNumber.getText().toString() + "----" + stateDoing
                                .getText()
                                .toString());
                    } else {
                        DissDialog();
                        ViewUtils.showToast(getActivity(), jsonObject.optString("info"));
                    }
                } catch (JSONException e) {
                    DissDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("========" + e.getMessage());
                DissDialog();
                ViewUtils.showToast(getActivity(), e.getMessage());
            }
        }));
    }

    /**
     * @method 统计工时
     */
    private void requestTime(String userId) {
        Map<String, Object> params = new HashMap<>();
        UserInfo.BaseinfoBean baseinfo = userinfo.getBaseinfo();
        params.put("token", baseinfo.getToken());
        params.put("loginMark", SystemParamShared.getString("IMEI", getActivity()));
        // The user id is sent as data in place of a plate.
        params.put("data", userId);
        LogUtils.e("============" + baseinfo.getBindCar());
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().workstatistics(params), new MyObserver<String>(new
                ObserverOnListener<String>() {
            @Override
            public void onNext(String response) {
                LogUtils.e("========" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        // Today, Week and Month are read with optString, so numbers show in their
                        // text form, each followed by 小时.
                        JSONObject data = jsonObject.optJSONObject("data");
                        timeToday.setText(data.optString("Today") + "小时");
                        timeWeek.setText(data.optString("Week") + "小时");
                        timeMonth.setText(data.optString("Month") + "小时");
                    } else {
                        ViewUtils.showToast(getActivity(), jsonObject.optString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures only log, so the previous hour labels stay on screen.
                LogUtils.e("========" + e.getMessage());
            }
        }));
    }

    /**
     * @method 上班
     */
    private void requestWorking(String address, String llocation) {
        // The local carNumber shadows the field, hence this.carNumber; the plate sent is whatever
        // the label shows when the fix arrives.
        String carNumber = this.carNumber.getText().toString();
        String userID = UserInfo.getUserID(getActivity());
        // llocation is the "lat,lon" text built in location(), for example 31.23,121.47.
        ParamesItemUtils.ParamsSign paramsSign = new ParamesItemUtils.ParamsSign(carNumber, userID, address, llocation);
        ParamsBean<ParamesItemUtils.ParamsSign> params = new ParamsBean<>();
        params.setData(paramsSign);
        params.setToken(UserInfo.getToken(getActivity()));
        params.setLoginMark(WayUtils.getIMEI(getActivity()));
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().signin(params), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String response) {
                LogUtils.e("==========" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the spinner stays up until the reply to requestData dismisses it;
                    // HttpUtils.requestUserInfo also refreshes the stored user info.
                    if (jsonObject.optInt("code") == 200) {
                        ViewUtils.showToast(getActivity(), jsonObject.optString("info"));
                        requestData(NavHomeFragment.this.carNumber.getText().toString());
                        HttpUtils.requestUserInfo(getActivity());
                    } else {
                        DissDialog();
                        ViewUtils.showToast(getActivity(), jsonObject.optString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("==========" + e.getMessage());
                DissDialog();
                ViewUtils.showToast(getActivity(), e.getMessage());
            }
        }));
    }

    /**
     * @method 下班
     */
    private void requestWorkingOut(String address, String llocation) {
        // Mirrors requestWorking but calls signout; on this path location() passes -- when the fix
        // has no address.
        String carNumber = this.carNumber.getText().toString();
        String userID = UserInfo.getUserID(getActivity());
        ParamesItemUtils.ParamsSign paramsSign = new ParamesItemUtils.ParamsSign(carNumber, userID, address, llocation);
        ParamsBean params = new ParamsBean<>();
        params.setData(paramsSign);
        params.setToken(UserInfo.getToken(getActivity()));
        params.setLoginMark(WayUtils.getIMEI(getActivity()));
        // Logs the sign payload as JSON for diagnosis.
        LogUtils.e("params" + new Gson().toJson(paramsSign));
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().signout(params), new MyObserver(new ObserverOnListener<String>() {
            @Override
            public void onNext(String response) {
                LogUtils.e("==========" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        ViewUtils.showToast(getActivity(), jsonObject.optString("info"));
                        requestData(NavHomeFragment.this.carNumber.getText().toString());
                        HttpUtils.requestUserInfo(getActivity());
                    } else {
                        DissDialog();
                        ViewUtils.showToast(getActivity(), jsonObject.optString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("==========" + e.getMessage());
                DissDialog();
                ViewUtils.showToast(getActivity(), e.getMessage());

            }
        }));
    }

    /**
     * The isShowing check stops repeated taps from showing the same dialog again.
     */
    private void showDialog() {
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    /**
     * Checks isShowing, so the many callbacks that call it do nothing when the spinner is already
     * closed.
     */
    private void DissDialog() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * @method 获取配置
     */
    private void getParams() {
        // Asks the configuration endpoint for the item named by the data string; the result goes
        // into dkDis.
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getActivity()));
        params.put("loginMark", SystemParamShared.getString("IMEI", getActivity()));
        params.put("data", "打卡范围");
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().getPeiZhi(params), new MyObserver<String>(new
                ObserverOnListener<String>() {
            @Override
            public void onNext(String response) {
                LogUtils.e("==========" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        // optInt yields 0 when data is absent or not numeric; a reply with any
                        // other code keeps the previous value.
                        dkDis = jsonObject.optInt("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("==========" + e.getMessage());
            }
        }));
    }

    /**
     * Loads the banner image URLs and sizes the banner to the screen width; failures only log.
     */
    private void reuqestImags() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getActivity()));
        params.put("loginMark", SystemParamShared.getString("IMEI", getActivity()));
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().dtimglist(params), new MyObserver<String>(new
                ObserverOnListener<String>() {
            @Override
            public void onNext(String response) {
                LogUtils.e("==========" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        List<BannerBean> urlString = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            // Each array entry is taken as an image URL; the other two BannerBean
                            // fields are left empty.
                            String url = data.optString(i);
                            urlString.add(new BannerBean(url, "", ""));
                        }
                        // The banner height keeps a 707:342 width-to-height ratio on the width
                        // left after 22dp. For example, a 1080 px screen where dip2px gives 66
                        // yields (1080 - 66) * 342 / 707 = 490 after integer division; multiplying
                        // before dividing keeps that precision.
                        int i = (ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dip2px(getActivity(),
                                22)) * 342 / 707;
                        banner.setdata(urlString, i);
                    }
                } catch (Exception e) {
                    // Reached for any Exception, so a missing data array (null from optJSONArray)
                    // only produces a stack trace.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("==========" + e.getMessage());
            }
        }));
    }

    /**
     * Starts one location fix for the clock button; the callback chooses between clock-in and
     * clock-out.
     */
    private void location() {
        if (locationManager == null) {
            locationManager = new CldLocationClient(getActivity());
        }
        // A running client is stopped so that the new options and listener apply to a fresh start.
        if (locationManager.isStarted()) {
            locationManager.stop();
        }
        CldLocationOption locOption = new CldLocationOption();
        locOption.setLocationMode(4);
        // The span is written as 30 * 1000; because the callback stops the client after its first
        // result, one fix is used per tap.
        locOption.setNetworkScanSpan(30 * 1000);
        locationManager.setLocOption(locOption);
        // The client holds one listener, so the one registered on each tap replaces the last one.
        // Its callback stops the client after the first fix.
        locationManager.registerLocationListener(new ICldLocationListener() {
            @Override
            public void onReceiveLocation(CldLocation location) {
                locationManager.stop();
                if (location != null) {
                    double altitude = location.getAltitude();// 高度
                    double latitude = location.getLatitude();// 纬度
                    double longitude = location.getLongitude();//经度
                    float accuracy = location.getAccuracy();//精度信息
                    float bearing = location.getBearing();
                    float speed = location.getSpeed();
                    long time = location.getTime();
                    String address = location.getAddress();
                    String adCode = location.getAdCode();
                    String district = location.getDistrict();//区
                    String city = location.getCity();
                    String province = location.getProvince();

                    // The string is only logged; altitude, bearing, speed and time are not sent to
                    // the server.
                    StringBuilder sb = new StringBuilder();
                    sb.append("lat:").append(latitude).append(",lon:").append(longitude).append("alt:").append
                            (altitude).append(",acc:").append(accuracy).append(",bear:").append(bearing).append
                            (",spd:").append(speed).append(",time:").append(time).append(",provice:").append(province).
                            append("city:").append(city).append(",dist:").append(district)
                            .append(",addr:").append(address).append(",adcode:").append(adCode)
                            .append(",error:").append(location.getErrCode());
                    Log.e("TAG", "locationlocationlocation" + sb.toString());

                    // A non-zero error code with a non-null location closes the progress spinner
                    // and reports the failure.
                    if (location.getErrCode() == 0) {
                        // Only latitude, longitude, address and the area fields go into the
                        // LocationBean used for the request.
                        final LocationBean locationBean = new LocationBean(latitude, longitude, address, adCode,
                                province, city, district);
                        // The button text, set by getDriverState, chooses the request: 下班 means
                        // the driver is working and clocks out; any other text clocks in.
                        if ("下班".equals(xiaBan.getText().toString())) {
                            if (location != null) {
                                String clockOutAddress;
                                // An empty or null address is sent as -- on clock-out, while
                                // clock-in sends the bean's address unchanged.
                                if (TextUtils.isEmpty(address)) {
                                    clockOutAddress = "--";
                                } else {
                                    clockOutAddress = address;
                                }
                                // Coordinates are joined with a comma in Double's default text
                                // form; for example, 31.2304 and 121.4737 give 31.2304,121.4737.
                                requestWorkingOut(clockOutAddress, (locationBean.getLat() +
                                        "," + locationBean.getLon
                                        ()));

                            } else {
                                DissDialog();
                                ViewUtils.showToast(getActivity(), "为获取定位信息");
                            }
                        } else {
                            if (location != null) {
                                requestWorking(locationBean.getAddress(), (locationBean.getLat() + "," + locationBean
                                        .getLon()));
                            } else {
                                DissDialog();
                                ViewUtils.showToast(getActivity(), "为获取定位信息");
                            }
                        }
                    } else {
                        DissDialog();
                        ViewUtils.showToast(getActivity(), "获取位置信息失败");
                    }
                } else {
                    DissDialog();
                    ViewUtils.showToast(getActivity(), "获取位置信息失败");
                }
            }
        });
        locationManager.start();
    }

    /**
     * @method 获取司机状态
     */
    private void getDriverState(String carNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getActivity()));
        params.put("loginMark", SystemParamShared.getString("IMEI", getActivity()));
        params.put("data", carNum);
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().driverstate(params), new MyObserver<String>(new
                ObserverOnListener<String>() {
            @Override
            public void onNext(String response) {
                LogUtils.e("==========" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        // Known states: 1 and 4 set the button to 上班, and 2 sets it to 下班; any
                        // other value leaves both labels as they were.
                        int data = jsonObject.optInt("data");
                        if (data == 1) {
                            stateDoing.setText("空闲");
                            xiaBan.setText("上班");
                        }
                        if (data == 2) {
                            stateDoing.setText("工作");
                            xiaBan.setText("下班");
                        }
                        if (data == 4) {
                            stateDoing.setText("下班");
                            xiaBan.setText("上班");
                        }
                        // Posted as sticky so that a subscriber registering later still receives
                        // the latest plate and state; it is posted even for an unrecognised state
                        // and then carries the previous labels.
                        EventBus.getDefault().postSticky(new SendInfoPerson(carNumber.getText().toString(), stateDoing
                                .getText()
                                .toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures only log, so the button keeps its previous text and the clock mode that
                // text selects.
                LogUtils.e("==========" + e.getMessage());
            }
        }));
    }

    /**
     * 统计任务数量
     */
    private void requestDataTask() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(getActivity()));
        params.put("loginMark", SystemParamShared.getString("IMEI", getActivity()));
        // Sends the plate from the label, so callers must set the label first.
        params.put("data", carNumber.getText().toString());
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().taskadd(params), new MyObserver<String>(new
                ObserverOnListener<String>() {
            @Override
            public void onNext(String response) {
                LogUtils.e("==========" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        Gson gson = new Gson();
                        // An anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds PointsBean items rather than maps.
                        Type type = new TypeToken<List<TaskDetailBean.PointsBean>>() {
                        }.getType();
                        List<TaskDetailBean.PointsBean> dkList = gson.fromJson(jsonObject.optString("data"), type);
                        // A missing or "null" data value makes Gson return null, which counts as
                        // no tasks.
                        count.setText((dkList == null ? 0 : dkList.size()) + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures only log, so the count label keeps its previous value.
                LogUtils.e("==========" + e.getMessage());
            }
        }));
    }

}
