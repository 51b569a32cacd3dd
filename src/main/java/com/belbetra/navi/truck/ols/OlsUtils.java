/*
 * Builds and checks signed envelopes for a certification-init call. A TPInitReq is serialized to
 * JSON and Base64-encoded into TPRequest.data. A serial number is derived from that JSON plus a
 * timestamp. A SHA-1 signature is then computed over the sorted key=value fields together with the
 * app key. Responses are trusted only after their signature is recomputed the same way and
 * matches. The app id and key are fixed constants shared by every call.
 */
package com.belbetra.navi.truck.ols;

import android.text.TextUtils;
import android.util.Base64;

import com.belbetra.olsbase.CldSapParser;
import com.belbetra.utils.CldAlg;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class OlsUtils {

    /**
     * Written into each outgoing request, while signatures of incoming responses use the
     * response's own appId.
     */
    private static final String appId = "YOUR_APP_ID";
    /**
     * Never sent; only mixed into the signed string so both sides can compute the same digest.
     */
    private static final String appKey = "YOUR_APP_KEY";

    /**
     * Returns an empty string for null or empty input; otherwise it returns the lowercase SHA-1
     * digest of the string's bytes in the platform default charset.
     */
    public static String getSHA1(String data) {
        String sign = "";

        if (!TextUtils.isEmpty(data)) {
            byte[] digest = data.getBytes();
            sign = CldAlg.getDigest(digest, digest.length, "SHA-1", false).toLowerCase();
        }
        return sign;
    }

    // 计算签名
    public static String getSign(TPRequest request) {
        // Fields are joined in alphabetical key order with "&". Any reordering, or any change to
        // the app key, yields a different digest than the peer expects. A null field is appended
        // as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(request.appId);
        sb.append("&appKey=").append(appKey);
        sb.append("&data=").append(request.data);
        sb.append("&method=").append(request.method);
        sb.append("&serialNo=").append(request.serialNo);
        sb.append("&timeStamp=").append(request.timeStamp);

        return getSHA1(sb.toString());
    }

    /**
     * Same scheme as the request signature, with returnCode and returnMsg placed in their
     * alphabetical slots.
     */
    public static String getSign(TPResponse response) {
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(response.appId);
        sb.append("&appKey=").append(appKey);
        sb.append("&data=").append(response.data);
        sb.append("&method=").append(response.method);
        sb.append("&returnCode=").append(response.returnCode);
        sb.append("&returnMsg=").append(response.returnMsg);
        sb.append("&serialNo=").append(response.serialNo);
        sb.append("&timeStamp=").append(response.timeStamp);

        return getSHA1(sb.toString());
    }

    /**
     * Produces a 14-digit local-time stamp laid out as year, month, day, hour, minute, second,
     * with no separators.
     */
    public static String getTimeStamp() {
        Calendar c = new GregorianCalendar();
        return String.format("%04d%02d%02d%02d%02d%02d",
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND));
    }


    /**
     * 请求参数初始化接口参数
     *
     * @param initReq 请求参数对象
     * @return 请求参数JSON
     */
    public static String getTPInitReqParam(TPInitReq initReq) {
        TPRequest tpRequest = new TPRequest();
        tpRequest.appId = appId;
        String s=CldSapParser.objectToJson(initReq);
        // NO_WRAP keeps the Base64 text on one line, so the signed value and the sent value are
        // identical.
        tpRequest.data = Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
        tpRequest.method = "aliCertifyInitApi";
        tpRequest.timeStamp = getTimeStamp();
        // The serial number is MD5 of the raw JSON followed by the timestamp, so it changes
        // whenever either changes.
        tpRequest.serialNo = CldAlg.getStringMd5(s+tpRequest.timeStamp).toLowerCase();
        // Computed last because the signature covers every other field, which must already be set.
        tpRequest.sign = getSign(tpRequest);

        return CldSapParser.objectToJson(tpRequest);
    }

    /**
     * 解析初始化接口响应
     *
     * @param response 响应参数对象
     * @return 签名校验通过时的响应数据，否则为null
     */
    public static TPInitRes getTPInitResponse(TPResponse response) {
        // The expected signature is recomputed from the received fields and compared with the one
        // the server sent.
        String sign = getSign(response);
        // A missing sign or a mismatch returns null, so callers must treat null as a rejected or
        // unverifiable reply.
        if (!TextUtils.isEmpty(response.sign) && sign.equals(response.sign)) {
            byte[] b = Base64.decode(response.data, Base64.NO_WRAP);
            // Decodes the Base64 payload back to JSON using the default charset before mapping it
            // onto TPInitRes.
            return CldSapParser.fromJson(new String(b), TPInitRes.class);
        }
        return null;
    }

}
