/*
 * Shows the details of one project. It gets an EngineerBean from the intent extra VALUE_BEAN and
 * requests the full detail from the server with the stored token, the stored IMEI as loginMark,
 * and the project's code. When the reply's code is 200, it hides the cover layer, parses the data
 * part into an EngineerDetail and fills the text fields. Any other reply, or a failed request, is
 * only logged, and the cover stays visible. The contract-point row opens the map of points,
 * passing the loaded detail, and it does nothing while the detail is still missing.
 */
package com.project.vpr.activity_workbench;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.project.vpr.R;
import com.project.vpr.base.BaseActivity;
import com.project.vpr.bean.EngineerBean;
import com.project.vpr.bean.EngineerDetail;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.RxView;
import com.project.vpr.utils.SystemParamShared;
import com.project.vpr.utils.TitleUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 项目详情
 **/

public class EngineerDetailActivity extends BaseActivity {

  @BindView(R.id.gong_cheng_ming)
  TextView gongChengMing;
  @BindView(R.id.company)
  TextView company;
  @BindView(R.id.need_car)
  TextView needCar;
  @BindView(R.id.qu_yu)
  TextView quYu;
  @BindView(R.id.time)
  TextView time;
  @BindView(R.id.state)
  TextView state;
  @BindView(R.id.count_htd)
  TextView countHtd;
  @BindView(R.id.miao_shu)
  TextView miaoShu;
  @BindView(R.id.htd_ll)
  LinearLayout htdLl;
  @BindView(R.id.ui_cover)
  LinearLayout uiCover;

  /**
   * Comes from the intent and is needed at once, because requestData reads its code and showView
   * its company name.
   */
  private EngineerBean engineerBean;
  /**
   * Null until a successful reply arrives; the click handler checks it before opening the map.
   */
  private EngineerDetail detail;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_engineer_detail);
    ButterKnife.bind(this);
    TitleUtils.setTitle(this, "项目详情");
    engineerBean = (EngineerBean) getIntent().getSerializableExtra("VALUE_BEAN");
    initView();
    requestData();
  }

  private void initView() {
    RxView.setOnClickListeners(new RxView.Action1<View>() {
      @Override
      public void onClick(View view) {
        // Passes detail as the extra; the row does nothing until the request has succeeded, since
        // the opened activity reads its points at once.
        if (detail == null) {
          return;
        }
        startActivity(new Intent(getApplicationContext(), ContractPointActivity.class).putExtra("VALUE_BEAN", detail));
      }
    }, htdLl);
  }

  private void requestData() {
    Map<String, Object> map = new HashMap<>();
    map.put("token", UserInfo.getToken(getApplicationContext()));
    map.put("loginMark", SystemParamShared.getString("IMEI", getApplicationContext()));
    // The project code is the only request data; token and loginMark go with every call.
    map.put("data", engineerBean.getCode());
    ApiMethods.ApiSubscribe(
        RetrofitUtil.getInstance().projectDetail(map),
        new MyObserver<>(new ObserverOnListener<String>() {
          @Override
          public void onNext(String response) {
            LogUtils.e("==========" + response);
            try {
              JSONObject jsonObject = new JSONObject(response);
              // Only code 200 counts as success. Any other code leaves detail null and the cover
              // shown.
              if (jsonObject.optInt("code") == 200) {
                uiCover.setVisibility(View.GONE);
                Gson gson = new Gson();
                // Parses the data part of the reply, which is kept as a JSON string, into the
                // detail object; that object's structure must match the server's reply.
                detail = gson.fromJson(jsonObject.optString("data"), EngineerDetail.class);
                showView(detail);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onError(Throwable e) {
            // Errors are only logged, so the cover stays up and the row does nothing.
            LogUtils.e("==========" + e.getMessage());
          }
        })
    );
  }

  private void showView(EngineerDetail detail) {
    EngineerDetail.ProjectBean projectBean = detail.getProject();
    // Adding to an empty string turns the value into text; a null name shows as the word null.
    gongChengMing.setText("" + projectBean.getName());
    company.setText("" + engineerBean.getCompanyName());
    // The car count is followed by a unit character.
    needCar.setText(projectBean.getCar() + "辆");
    quYu.setText("" + projectBean.getArea());
    try {
      // Keeps the first ten characters of the start time.
      time.setText(projectBean.getStartTime().substring(0, 10));
    } catch (Exception e) {
      // start time missing or too short; leave the field empty
    }
    state.setText(EngineerBean.getStateStr(projectBean.getState()));
    // The number of contract points, the same list the map screen puts on the map.
    countHtd.setText(detail.getPoints().size() + "个");
    miaoShu.setText(projectBean.getRemark());
  }
}
