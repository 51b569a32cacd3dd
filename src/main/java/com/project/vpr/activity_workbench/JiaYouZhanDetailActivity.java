/*
 * Shows a gas station's detail by swapping in the gas request. The base screen sends the JYZbean's
 * code and parses the reply.
 */
package com.project.vpr.activity_workbench;

import com.project.vpr.http.RetrofitUtil;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 加油站详情: the station detail screen over cwt/gas.
 */
public class JiaYouZhanDetailActivity extends ChongDianZhanDetailActivity {

    @Override
    protected Observable<String> detail(Map<String, Object> map) {
        return RetrofitUtil.getInstance().getgas(map);
    }
}
