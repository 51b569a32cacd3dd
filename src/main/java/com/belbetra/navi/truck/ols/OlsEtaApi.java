/*
 * Sends a batch of route-estimate queries to a configured server and returns the parsed reply
 * through an IResponse callback. The caller's RequestEtaData entries are wrapped in a
 * RequestEtaParam and serialized to JSON with Gson. That JSON goes out with the auth key as GET
 * parameters. The reply is mapped onto ReturnEtaClass, which has a top-level error code plus one
 * ReturnEtaData per queried item. Transport errors are turned into short user-facing messages
 * before onFail is called. Every outcome is delivered asynchronously through the listener; the
 * method itself returns nothing.
 */
package com.belbetra.navi.truck.ols;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.olsbase.CldOlsNetUtils;

import java.util.HashMap;
import java.util.Map;

public class OlsEtaApi {


    /**
     * Used in place of the raw error text whenever that text mentions ConnectException.
     */
    private static final String NETWORK_ABNORMAL = "网络异常，请检查网络连接";
    /**
     * Fallback failure message when the Volley error carries no message.
     */
    private static final String SERVER_ABNORMAL = "服务访问异常";

    /**
     * Wrapper whose only field becomes the top-level "data" array of the serialized "params" JSON.
     */
    public static class RequestEtaParam{
        RequestEtaData[] data;
    }
    // Field names are the JSON keys sent to the server
    public static class RequestEtaData{
        /**
         * These initial values are sent for any entry whose caller does not overwrite them; only
         * de and ds start unset.
         */
        public int p=1;
        public String[] de;
        public int atj=0;
        public int ad=2;
        public int fd=32;
        public String ds;
    }

    /**
     * Shape of the server reply; errorCode and errorMessage describe the whole call, and each data
     * element carries its own error code with time and distance.
     */
    public static class ReturnEtaClass {
        public int errorCode;
        public String errorMessage;
        public ReturnEtaData[] data;
    }
    public static class ReturnEtaData{
        public int errorCode;
        public String errorMessage;
        public int time;
        public int distance;
    }




    /**
     * A null listener does not stop the request: it is still sent, but the result is dropped.
     */
    public static void getEatInfo(final RequestEtaData[] clientDownData, final IResponse listenser) {
        // Null or empty input fails immediately, with no network call and no Gson work.
        if (clientDownData==null||clientDownData.length==0){
            if (listenser != null) {
                listenser.onFail("参数异常!");
            }
            return;
        }

        Gson gson = new Gson();
        Map<String, Object> olsParam = new HashMap<String, Object>();
        RequestEtaParam etaParam = new RequestEtaParam();
        // Elements are copied by reference into a new array, so later changes to the caller's
        // objects made before serialization would still be sent.
        etaParam.data=new RequestEtaData[clientDownData.length];
        for (int i = 0; i <clientDownData.length ; i++) {
            etaParam.data[i]=(clientDownData[i]);
        }
        // The whole request is sent as one JSON string under the "params" key, beside the auth key
        // under "ak".
        olsParam.put("params", gson.toJson(etaParam));
        olsParam.put("ak", CldNaviUtil.getAuthKey());

        // The domain comes from the config service by numeric id; String.valueOf turns a null
        // result into the text "null" instead of throwing.
        String domain = String.valueOf(CldKConfigAPI.getInstance().getSvrDomain(1014));
        StringBuilder stringBuilder = new StringBuilder(domain);
        String requestAPIName = stringBuilder.append("navi/etarp").toString();
        // The final URL is built from the parameter map and the path; the response body is parsed
        // straight into ReturnEtaClass.
        CldHttpClient.get(CldOlsNetUtils.getGetParms(olsParam, requestAPIName, null).url, ReturnEtaClass.class,
                new CldResponse.ICldResponse<ReturnEtaClass>() {
                    @Override
                    public void onResponse(ReturnEtaClass dataReceive) {
                        if (listenser != null) {
                            listenser.onSuccess(dataReceive);
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listenser != null) {
                            String msg = error.getMessage();
                            // An empty message is replaced first, so the contains check below
                            // never sees null.
                            if (TextUtils.isEmpty(msg)) {
                                msg = SERVER_ABNORMAL;
                            }
                            if (msg.contains("ConnectException")) {
                                listenser.onFail(NETWORK_ABNORMAL);
                            } else {
                                listenser.onFail(msg);
                            }
                        }
                    }

                    // The request key is not used.
                    @Override
                    public void onGetReqKey(String reqKey) {

                    }
                });
    }


}
