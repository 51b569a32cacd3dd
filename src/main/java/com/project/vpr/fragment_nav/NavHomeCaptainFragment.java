/*
 * Builds a home screen showing a banner and fleet statistics for the user's department. The
 * fragment is inflated once and reused. initView reads the cached base info, wires the two count
 * rows to list screens, and starts two independent requests. One request loads banner image URLs;
 * the other loads car, driver, mileage and working-time figures, which are written straight into
 * the text views. Both requests send the token and the IMEI stored in shared preferences; on
 * failure they only log.
 */
package com.project.vpr.fragment_nav;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.vpr.R;
import com.project.vpr.activity_home.CarListActivity;
import com.project.vpr.activity_home.DriverListActivity;
import com.project.vpr.banner.BannerBean;
import com.project.vpr.banner.BannerView;
import com.project.vpr.base.BaseFragment;
import com.project.vpr.bean.CarListBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.RxView;
import com.project.vpr.utils.ScreenUtils;
import com.project.vpr.utils.SystemParamShared;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavHomeCaptainFragment  extends BaseFragment {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.more)
    TextView more;
    Unbinder unbinder;
    private View view;

    @BindView(R.id.banner)
    BannerView banner;

    @BindView(R.id.car_num)
    TextView carNum;
    @BindView(R.id.car_num_ll)
    LinearLayout carNumLl;
    @BindView(R.id.person_num)
    TextView personNum;
    @BindView(R.id.person_num_ll)
    LinearLayout personNumLl;
    @BindView(R.id.lc_today)
    TextView lcToday;
    @BindView(R.id.lc_week)
    TextView lcWeek;
    @BindView(R.id.lc_month)
    TextView lcMonth;
    @BindView(R.id.time_today)
    TextView timeToday;
    @BindView(R.id.time_week)
    TextView timeWeek;
    @BindView(R.id.time_month)
    TextView timeMonth;
    /**
     * This list holds the cars parsed from the last successful fleet response; its size is shown
     * as the car count.
     */
    private List<CarListBean> dataCarList;
    /**
     * This field is read before requestData because the department id it holds is sent with the
     * fleet request.
     */
    private UserInfo.BaseinfoBean baseInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view==null){
            view=inflater.inflate(R.layout.fragment_nav_home_captain,container,false);
            unbinder= ButterKnife.bind(this,view);
            initView();
        }else {
            // The reused view is detached from any earlier parent so the new container can add it.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
        return view;
    }

    private void initView() {
        // This must come before requestData below, which reads baseInfo.getDepartmentId().
        baseInfo = UserInfo.getBaseInfo(getActivity());
        RxView.setOnClickListeners(new RxView.Action1<View>() {
            @Override
            public void onClick(View v) {

                // Both rows share one listener, and the clicked view's id picks the screen: the
                // person row opens the driver list, the car row opens the car list.
                switch (v.getId()) {
                    case R.id.person_num_ll:
                        startActivity(new Intent(getActivity(),DriverListActivity.class));
                        break;
                        case R.id.car_num_ll:
                       startActivity(new Intent(getActivity(),CarListActivity.class));
                        break;
                }
            }
        },personNumLl,carNumLl);
        reuqestImags();
        requestData();
    }
    private void reuqestImags(){
        Map<String,Object> params=new HashMap<>();
        params.put("token", UserInfo.getToken(getActivity()));
        params.put("loginMark",SystemParamShared.getString("IMEI",getActivity()));
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().dtimglist(params), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String s) {
                LogUtils.e("=========="+s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code==200){
                        // Each element of the data array is taken as an image URL; the other two
                        // BannerBean fields are left empty. A missing array throws inside the try
                        // and is only printed, so the banner is left unset.
                        JSONArray data = jsonObject.optJSONArray("data");
                        List<BannerBean>taskBeans=new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            String imgUrl=data.optString(i);
                            taskBeans.add(new BannerBean(imgUrl,"",""));
                        }
                        // The banner spans the screen width less 22dp and keeps a 707:342 aspect
                        // ratio. Multiplying before dividing keeps integer precision. For example,
                        // a 1080px screen where 22dp is 66px gives width 1014 and height
                        // 1014*342/707 = 490.
                        int width=ScreenUtils.getScreenWidth(getActivity())-ScreenUtils.dip2px(getActivity(),22);
                        int bannerHeight=width*342/707;
                        banner.setdata(taskBeans,bannerHeight);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable e) {
                LogUtils.e("=========="+e.getMessage());
            }
        }));
    }
    private void requestData(){
        Map<String,Object>params=new HashMap<>();
        params.put("token", UserInfo.getToken(getActivity()));
        params.put("loginMark",SystemParamShared.getString("IMEI",getActivity()));
        // The department id is sent as a string under "data".
        params.put("data",""+baseInfo.getDepartmentId());
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().carFleet(params), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String s) {
                LogUtils.e("=========="+s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code==200){
                        JSONObject data = jsonObject.optJSONObject("data");
                        Gson gson=new Gson();
                        Type dataCar = new TypeToken<List<CarListBean>>(){}.getType();
                        // The cars field is read as a JSON string and parsed into the list; the
                        // count shown is simply the list size.
                        dataCarList = gson.fromJson(data.optString("cars"), dataCar);
                        // The views are filled in order, so if a field is missing and a call
                        // throws, the views set before it keep their new values and the rest keep
                        // their old ones.
                        carNum.setText(dataCarList.size()+"辆");
                        personNum.setText(data.optInt("dirverCount")+"人");
                        JSONObject mileage = data.optJSONObject("mileage");
                        JSONObject work = data.optJSONObject("work");
                        // Mileage values are shown as the server sent them, with "km" appended;
                        // working times below get an hours suffix.
                        lcToday.setText(mileage.optString("TodayMileage")+"km");
                        lcWeek.setText(mileage.optString("WeekMileage")+"km");
                        lcMonth.setText(mileage.optString("MonthMileage")+"km");
                        timeToday.setText(work.optString("Today")+"小时");
                        timeWeek.setText(work.optString("Week")+"小时");
                        timeMonth.setText(work.optString("Month")+"小时");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable e) {
                // Errors are only logged; the statistics keep whatever they last showed.
                LogUtils.e("=========="+e.getMessage());
            }
        }));
    }
}
