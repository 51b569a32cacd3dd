/*
 * Volley request whose response is parsed as an org.json JSONObject, with the same gzip headers,
 * body zipping, response-listener hook and tag-based cache key as CldJsonClassRequest. Unlike that
 * class, the decoded text must be a JSON object as a whole, with no trimming to the braces. The
 * convenience constructors turn a JSONObject body into its string form. The shortest constructor
 * chooses GET for a null body and POST otherwise. Any failure while decoding or parsing is
 * returned as a ParseError.
 */
package com.belbetra.net;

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

import org.json.JSONException;
import org.json.JSONObject;

public class CldJsonRequest extends JsonRequest<JSONObject> {
  
    private final String mRequestBody;
    private boolean mIsZip = false;
    
    public CldJsonRequest(int method, String url, String requestBody, boolean isZip, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        mRequestBody = requestBody;
        mIsZip = isZip;
        // 15 s timeout, no retries, backoff multiplier 1.0.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
    }

    public CldJsonRequest(int method, String url, JSONObject jsonRequest, boolean isZip,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), isZip, listener,
                errorListener);
    }

    public CldJsonRequest(String url, JSONObject jsonRequest, boolean isZip,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null jsonRequest gives a GET with no body; any other gives a POST.
        this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, isZip, listener,
                errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        if (mIsZip) {
          headers.put("Content-Encoding", "gzip");
        }
        headers.put("Accept-Encoding", "gzip");
        return headers;
      }
    
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The global listener sees the raw NetworkResponse and the unzipped bytes before
            // parsing, so it is called even when parsing then fails.
            byte[] byteData = CldNetUtil.unZip(response.data);
            CldResponse.ICldNetworkResponse reponseListener = CldHttpClient.getReponseListener();
            if (reponseListener != null) {
                reponseListener.onNetworkResponse(response, byteData);
            }
            String jsonString =
                    new String(byteData,
                            HttpHeaderParser.parseCharset(response.headers));
            // Throws JSONException unless the whole text is one JSON object, so arrays and wrapped
            // replies become ParseError.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        } catch (Exception e) {
            return Response.<JSONObject> error(new ParseError(e));
        }
    }
    
    @Override
    public byte[] getBody() {
        try {
            byte[] bytes = null;
            if (mRequestBody != null) {
                bytes = mRequestBody.getBytes("utf-8");
            }
            
            // If zipping throws IOException, the plain UTF-8 bytes are sent instead.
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
