/*
 * Volley request that sends a raw byte body, gzip-compressed when asked, and turns the reply into
 * T. parseNetworkResponse unzips the reply, passes it to the global response listener from
 * CldHttpClient, and lets an optional pre-handler parse it. When a class is given, Gson parses the
 * reply as JSON and that result is the one delivered. Without a class, the pre-handler's result,
 * or else the unzipped bytes, is delivered as T. The cache key is the request tag.
 */
package com.belbetra.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belbetra.log.CldLog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CldByteArrayRequest<T> extends Request<T> {

    private final Response.Listener<T> mListener;
    private final byte[]                            mRequestBody;
    private final CldResponse.ICldPreHandle<T>      mPreHandle;
    private final Class<T>                          mCls;
    /**
     * mIsZip controls both body compression and the Content-Encoding header; mIsOctet controls the
     * content type.
     */
    private boolean                                 mIsZip = false;
    private boolean                                 mIsOctet = true;
                                                    	
    
    public CldByteArrayRequest(int method, String url, byte[] requestBody, Class<T>cls,boolean isZip,boolean isOctet, 
            CldResponse.ICldPreHandle<T> handle,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mPreHandle = handle;
        mRequestBody = requestBody;
        mCls = cls;
        mIsZip = isZip;
        mIsOctet = isOctet;
        // 15-second timeout, no retries, backoff multiplier 1.0.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        byte[] result = null;
        try {
        	// If unzipping throws, result stays null for the listener, the pre-handler and the
        	// JSON parse.
        	result = CldNetUtil.unZip(response.data);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        CldResponse.ICldNetworkResponse reponseListener = CldHttpClient.getReponseListener();
        if(reponseListener != null){
        	reponseListener.onNetworkResponse(response,result);
        }
        Object obj = result;
        if(mPreHandle!=null){
            // The pre-handler gets a copy of the response whose data is the unzipped bytes, with
            // status, headers and timing kept.
            NetworkResponse newResponse = new NetworkResponse(response.statusCode,result,response.headers,response.notModified,response.networkTimeMs);
            obj = mPreHandle.parseNetworkResponse(newResponse);
        }
        if(mCls != null){
        	Gson gson = new Gson();
		    try {
		    	// The charset comes from the response's Content-Type header through Volley's
		    	// HttpHeaderParser.
		    	String jsonString = new String(result, HttpHeaderParser.parseCharset(response.headers));
		    	// Text not starting with '{' is cut from the first '{' to the last '}', e.g.
		    	// cb({"a":1}); becomes {"a":1}. A null result or missing braces throws here and
		    	// ends in the generic ParseError branch.
		    	if(result[0] != '{'){
		    		int start = jsonString.indexOf("{");
		    		int end = jsonString.lastIndexOf("}");		    				    		
		    		jsonString = jsonString.substring(start, end+1);
		    	}
		    	T t = gson.fromJson(jsonString, mCls);
				return Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
			} catch (JsonSyntaxException e) {
				CldLog.e("parse error! JsonSyntaxException, url: " + getUrl());
				return Response.<T> error(new ParseError(e));
			} catch (UnsupportedEncodingException e) {
                CldLog.e("parse error! UnsupportedEncodingException, url: " + getUrl());
			    return Response.<T> error(new ParseError(e));	
			} catch (Exception e) {
			    CldLog.e("parse error! Exception url: " + getUrl());
			    return Response.<T> error(new ParseError(e));	
			}
        }
        // The cast is unchecked because of erasure, so a type mismatch shows up only where the
        // listener uses the value.
        return Response.success((T)obj, HttpHeaderParser.parseCacheHeaders(response));
    }
    
    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        // The pre-handler is told of the error, and the error is passed on unchanged.
        if(mPreHandle!=null){
            mPreHandle.parseNetworkError(error);
        }
        return error;
    }
    
    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
    	if(mIsOctet){
    		return "application/octet-stream";
    	}
    	// Returns null when the body is not marked as an octet stream.
    	return null;	
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
    	
    	// Accept-Encoding gzip is sent on every request; Content-Encoding is added only when the
    	// body is compressed.
    	Map<String,String> headers = new HashMap<String,String>();
    	//如果压缩
    	if(mIsZip){
    		headers.put("Content-Encoding", "gzip");
    	}
    	headers.put("Accept-Encoding", "gzip");
        return headers;
    }
    
    @Override
    public byte[] getBody() {
    	if(mIsZip){
    		try {
    			byte[] zipBytes = CldNetUtil.zip(mRequestBody);
    			CldLog.d("post param size:"+mRequestBody.length + ",zip size:"+zipBytes.length);
    			return zipBytes;
    		}catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	return mRequestBody;
    }
    
    @Override
    public String getCacheKey() {
        // getTag returns Object, so a tag that is not a String throws ClassCastException here.
        return (String) getTag();
    }
}
