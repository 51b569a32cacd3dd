/*
 * Shows the cars of the signed-in user's department as a list. One request to the car/fleet
 * endpoint, keyed by the department id, returns both cars and drivers. This screen reads only the
 * "cars" array and hands it to the nested adapter. The adapter binds each CarListBean to a row,
 * and stateText turns the numeric state into a label. An empty result shows the "noting"
 * placeholder instead.
 */
package com.project.vpr.activity_home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.vpr.R;
import com.project.vpr.base.BaseActivity;
import com.project.vpr.bean.CarListBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.SystemParamShared;
import com.project.vpr.utils.TitleUtils;
import com.project.vpr.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车辆列表: the cars of the captain's fleet (the "cars" of car/fleet): plate, state, battery,
 * mileage and the driver on it.
 */
public class CarListActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private LinearLayout noting;
    /**
     * Created once in onCreate; each successful reply replaces its whole list.
     */
    private CarListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_list);
        TitleUtils.setTitle(this, "车辆列表");
        recyclerview = findViewById(R.id.recyclerview);
        noting = findViewById(R.id.noting);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarListAdapter(this);
        recyclerview.setAdapter(adapter);
        // The list starts empty, so it stays blank until the single request below answers; nothing
        // here reloads it.
        requestData();
    }

    private void requestData() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(this));
        params.put("loginMark", SystemParamShared.getString("IMEI", this));
        // The department id is sent as a string; prefixing "" turns a number into text, e.g. 42
        // becomes "42".
        params.put("data", "" + UserInfo.getBaseInfo(this).getDepartmentId());
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().carFleet(params), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String s) {
                LogUtils.e("==========" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200) {
                        // data.cars is a JSON array kept as text and parsed a second time by Gson.
                        // A missing data object or cars field fails here, is caught by the generic
                        // catch below, and leaves the previous rows on screen.
                        List<CarListBean> cars = new Gson().fromJson(jsonObject.optJSONObject("data").optString("cars"),
                                new TypeToken<List<CarListBean>>() {}.getType());
                        // The placeholder is shown only when the server returns zero cars.
                        noting.setVisibility(cars.size() > 0 ? View.GONE : View.VISIBLE);
                        adapter.setData(cars);
                    } else {
                        // Server-side refusals show the reply's "info" text and do not touch the
                        // list.
                        ViewUtils.showToast(CarListActivity.this, jsonObject.optString("info"));
                    }
                } catch (Exception e) {
                    // Any parsing or binding error is caught here, so a bad reply never reaches
                    // the user as a crash.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("==========" + e.getMessage());
                ViewUtils.showToast(CarListActivity.this, e.getMessage());
            }
        }));
    }

    /** Car state as the home tab names it: 1 normal, 2 fault, 4 repair, 8 charging, 16 offline. */
    static String stateText(int states) {
        // Only the five single values are mapped; any other value, including a sum such as 3 (1 +
        // 2), gives an empty label.
        switch (states) {
            case 1:
                return "正常";
            case 2:
                return "故障";
            case 4:
                return "维修";
            case 8:
                return "充电";
            case 16:
                return "离线";
            default:
                return "";
        }
    }

    /**
     * Holds the last list passed to setData and renders one item_car_list row per car.
     */
    static class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.CarViewHolder> {
        private Context context;
        /**
         * Starts empty so that getItemCount returns 0 before the first reply arrives.
         */
        private List<CarListBean> data = new ArrayList<>();

        CarListAdapter(Context context) {
            this.context = context;
        }

        void setData(List<CarListBean> data) {
            // The caller's list is kept by reference, not copied, and the whole view is then
            // redrawn.
            this.data = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CarViewHolder(LayoutInflater.from(context).inflate(R.layout.item_car_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CarViewHolder holder, int position) {
            CarListBean bean = data.get(position);
            holder.carNumber.setText(bean.getPlateNumber());
            holder.state.setText(stateText(bean.getStates()));
            // The battery value is shown with a percent sign, e.g. 85 becomes "85%".
            holder.dianLiang.setText(bean.getElectric() + "%");
            // Total mileage gets a "KM" suffix, e.g. 1200 becomes "1200KM".
            holder.allMileage.setText(bean.getTotalMileage() + "KM");
            holder.name.setText(bean.getDriverName());
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Caches the five text views of a row so that binding does not search the view tree again.
         */
        static class CarViewHolder extends RecyclerView.ViewHolder {
            TextView carNumber;
            TextView state;
            TextView dianLiang;
            TextView allMileage;
            TextView name;

            CarViewHolder(View view) {
                super(view);
                carNumber = view.findViewById(R.id.car_number);
                state = view.findViewById(R.id.state);
                dianLiang = view.findViewById(R.id.dian_liang);
                allMileage = view.findViewById(R.id.all_mileage);
                name = view.findViewById(R.id.name);
            }
        }
    }
}
