/*
 * Sign-in screen: onCreate either hands off to MainActivity at once or shows the form. The login
 * button sends the trimmed account, the password as typed and the device IMEI through the shared
 * request helpers. A reply with code 200 saves the IMEI and user data in SystemParamShared and
 * moves on; any other code shows the reply's info text.
 */
package com.project.vpr;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.project.vpr.base.BaseActivity;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.http.ApiMethods;
import com.project.vpr.http.MyObserver;
import com.project.vpr.http.ObserverOnListener;
import com.project.vpr.http.ParamesItemUtils;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.utils.LogUtils;
import com.project.vpr.utils.SystemParamShared;
import com.project.vpr.utils.ViewUtils;
import com.project.vpr.utils.WayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: with a signed-in user stored it goes straight to the main screen; otherwise it signs
 * in through user/login and stores the reply's data as USER_INFO (token inside) and the device
 * mark as IMEI, the two things the requests read.
 */
public class LoginActivity extends BaseActivity {

    private EditText account;
    private EditText password;
    private Button login;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On this path the layout is never set and the view fields stay null, so nothing below may
        // run.
        if (UserInfo.getUserinfo(this) != null) {
            toMain();
            return;
        }
        setContentView(R.layout.activity_login);
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLogin(account.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    private void requestLogin(String username, String pass) {
        final String imei = WayUtils.getIMEI(this);
        ParamsBean<ParamesItemUtils.LoginBean> params = new ParamsBean<>();
        params.setLoginMark(imei);
        params.setData(new ParamesItemUtils.LoginBean(username, pass));
        // Disabled until a callback arrives, so a second tap cannot send a second request; both
        // onNext and onError enable it again.
        login.setEnabled(false);
        ApiMethods.ApiSubscribe(RetrofitUtil.getInstance().login(params), new MyObserver<String>(new ObserverOnListener<String>() {
            @Override
            public void onNext(String response) {
                LogUtils.e("==========" + response);
                login.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when code is missing, so such a reply counts as a failure.
                    if (jsonObject.optInt("code") == 200) {
                        SystemParamShared.setString("IMEI", imei, LoginActivity.this);
                        // The data member is stored as its raw JSON text.
                        SystemParamShared.setString(UserInfo.USER_INFO, jsonObject.optString("data"), LoginActivity.this);
                        toMain();
                    } else {
                        ViewUtils.showToast(LoginActivity.this, jsonObject.optString("info"));
                    }
                } catch (JSONException e) {
                    // An unparseable reply is only logged: the button is already enabled again,
                    // and no message is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("==========" + e.getMessage());
                login.setEnabled(true);
                ViewUtils.showToast(LoginActivity.this, e.getMessage());
            }
        }));
    }

    /**
     * finish() removes this screen, so Back from the main screen does not return to the sign-in
     * form.
     */
    private void toMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
