/*
 * Volley JSON request that may gzip its UTF-8 body and decodes the response into an instance of a
 * given class with Gson. Before parsing, response bytes pass through CldNetUtil.unZip and are
 * shown to the global response listener. Text around the outermost braces is cut away when the
 * body does not start with '{'. Every parse failure becomes a Volley ParseError. The request tag
 * serves as the cache key.
 */
package com.belbetra.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belbetra.log.CldLog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CldJsonClassRequest<T> extends JsonRequest<T> {
    private final String mRequestBody;
    private final Class<T> mCls;
    private boolean mIsZip = false;

    public CldJsonClassRequest(int method, String url, String requestBody, Class<T> cls, boolean isZip, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        mRequestBody = requestBody;
        mIsZip = isZip;
        mCls = cls;
        // 15 s timeout, no retries, backoff multiplier 1.0.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        if (mIsZip) {
          headers.put("Content-Encoding", "gzip");
        }
        // Gzip is always accepted, but a gzip Content-Encoding is declared only when the body is
        // zipped.
        headers.put("Accept-Encoding", "gzip");
        return headers;
      }
    
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] byteData = CldNetUtil.unZip(response.data);
            CldResponse.ICldNetworkResponse reponseListener = CldHttpClient.getReponseListener();
            if (reponseListener != null) {
                reponseListener.onNetworkResponse(response, byteData);
            }
            String jsonString =
                    new String(byteData,
                            HttpHeaderParser.parseCharset(response.headers));
            // 截取首尾花括号之间的内容
            if (byteData[0] != '{') {
                jsonString = jsonString.substring(jsonString.indexOf("{"), (jsonString.lastIndexOf("}") + 1));
            }
            // With a null class, the JSON text itself is delivered as T through an unchecked cast.
            Object object = jsonString;
            if (mCls != null) {
                Gson gson = new Gson();
                try {
                    object = gson.fromJson(jsonString, mCls);
                } catch (JsonSyntaxException e) {
                    CldLog.e("parse error! JsonSyntaxException, url: " + getUrl());
                    return Response.<T> error(new ParseError(e));
                }
            }
            return Response.success((T) object, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            CldLog.e("parse error! UnsupportedEncodingException, url: " + getUrl());
            return Response.<T> error(new ParseError(e));
        } catch (Exception e) {
            CldLog.e("parse error! Exception url: " + getUrl());
            return Response.<T> error(new ParseError(e));
        }
    }
    
    @Override
    public byte[] getBody() {
        try {
            byte[] bytes = null;
            if (mRequestBody != null) {
                bytes = mRequestBody.getBytes("utf-8");
            }
            
            // If zipping throws IOException, the plain UTF-8 bytes are returned instead.
            if(mIsZip && bytes != null){
                try {
                    byte[] retbytes = CldNetUtil.zip(bytes);
                    CldLog.d("post param size:"+ bytes.length+",zip size:" + retbytes.length  );
                    return retbytes;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            return bytes;
        } catch (UnsupportedEncodingException uee) {
            VolleyLog
                    .wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            mRequestBody, "utf-8");
            return null;
        }
    }
    
    /**
     * 以request标签作为缓存键
     */
    @Override
    public String getCacheKey() {
        // The tag must be a String or null, or this cast throws ClassCastException.
        return (String) getTag();
    }
}
