/*
 * Shows a car park's detail by overriding only detail(). The request map and the reply handling
 * stay in the base screen.
 */
package com.project.vpr.activity_workbench;

import com.project.vpr.http.RetrofitUtil;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 停车场详情: the station detail screen over cwt/carpark.
 */
public class TingCheChangDetailActivity extends ChongDianZhanDetailActivity {

    @Override
    protected Observable<String> detail(Map<String, Object> map) {
        return RetrofitUtil.getInstance().getcarparkDetail(map);
    }
}
