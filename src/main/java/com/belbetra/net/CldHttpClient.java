/*
 * A static facade over one shared Volley request queue that sends GET and POST requests and loads
 * images into views. Asynchronous calls wrap the caller's ICldResponse in Volley listeners, tag
 * each request with an MD5 key of the URL plus body, and pass it to addRequest. addRequest creates
 * and starts the queue on first use and throttles repeated uncached requests with the same key.
 * The synchronous get, post and postb overloads reuse the asynchronous path and block the calling
 * thread until a callback signals completion. The cache helpers work on the queue's disk cache and
 * on the bitmap memory cache.
 */
package com.belbetra.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.belbetra.base.CldBase;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldResponse.ICldNetworkFlow;
import com.belbetra.net.CldResponse.ICldNetworkResponse;
import com.belbetra.net.CldResponse.ICldPreHandle;
import com.belbetra.net.CldResponse.ICldResponse;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.belbetra.utils.CldAlg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONObject;

public class CldHttpClient {

    /**
     * Shared by every request in the class; created lazily by init, by the NetworkImageView
     * getImage and by addRequest, whichever runs first.
     */
    private static RequestQueue mRequestQueue;

    /**
     * Built only by the NetworkImageView getImage, on top of the shared queue and mBitmapCache.
     */
    private static ImageLoader mImageLoader;
    
    /**
     * Bitmap memory cache used by mImageLoader; it stays null until that getImage call runs, so
     * cleanLruCache does nothing before then.
     */
    private static BitmapCache mBitmapCache;
    
    // 请求监控队列
    private static HashMap<String, MonitorItem> mReqMonitor = new HashMap<String, MonitorItem>();
    
    /**
     * Throttle counters for one key: mtime is when the current window began, ltime is the latest
     * request, total counts every request seen for the key, and count holds total as it was when
     * the window began, so total - count is the number of requests since then.
     */
    private static class MonitorItem {
        // 首尾请求时间,尾请求时间,部分请求数量,和总请求数量
        protected long mtime = 0, ltime = 0, count = 0, total = 0;
    }
    
    /**
     * Only stored and returned here, for other classes to read.
     */
    private static ICldNetworkResponse mNetResponse;
    
    private static ICldNetworkFlow mNetFlow;
    
    /**
     * Set once the shared queue has been started by addRequest. unInit stops the queue and clears
     * this flag, so the next request starts it again.
     */
    private static boolean mbStartQueue;

    /**
     * Only stored and read through isUseHttps and setUseHttps in this class.
     */
    private static boolean mUseHttps = false;

    /**
     * 接口初始化
     * 
     * @param ctx
     */
    public static void init(Context ctx) {
        // Repeated calls reuse the first queue. init does not start it; addRequest does that the
        // first time a request is added.
        if(mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(ctx);
        }
    }
    
    public static void unInit() {
        // The queue object is kept after stop, so a later addRequest restarts the same queue. The
        // throttle counters are also reset, so every key starts with a fresh window.
        if(mRequestQueue != null) {
            mRequestQueue.stop();
            mbStartQueue = false;
            mReqMonitor.clear();
        }
    }
    
    public static void setReponseListener(ICldNetworkResponse response) {
        mNetResponse = response;
    }

    public static ICldNetworkResponse getReponseListener() {
        return mNetResponse;
    }

    public static void setFlowListener(ICldNetworkFlow netflow) {
        mNetFlow = netflow;
    }

    public static ICldNetworkFlow getFlowListener() {
        return mNetFlow;
    }

    /**
     * 设置流量监控阈值
     * 
     * @param maxbytes
     */
    public static void setMaxMoblieFlow(long maxbytes) {
        // The flow threshold and the statistics below are held by CldNetUtil; these methods only
        // pass calls through.
        CldNetUtil.setMaxMoblieFlow(maxbytes);
    }

    public static long getMaxMoblieFlow() {
        return CldNetUtil.getMaxMoblieFlow();
    }
    
    /**
     * 获取总流量
     * 
     * @return
     */
    public static long getTotalFlowBytes() {
        return CldNetUtil.getTotalFlowBytes();
    }
    
    /**
     * 获取流量信息
     * 
     * @return
     */
    public static CldFlowBean getFlowInfo() {
        return CldNetUtil.getFlowInfo();
    }
    
    
    // 异步接口-------------------------------------------------------------------------------

    /**
     * 异步http GET方法
     * 
     * @param url 请求url
     * @param type 返回数据对象类
     * @param listener 响应监听器
     */
    public static <T> void get(String url, Class<T> type, ICldResponse<T> listener) {
        // Goes through the generic exec with isArray false and caching off, so the request is
        // subject to the rate check in addRequest.
        exec(Method.GET, url, null, type, false, false, listener);
    }

    /**
     * 异步http POST方法
     * 
     * @param url 请求url
     * @param postData 请求数据
     * @param listener 响应监听器
     */
    public static <T> void post(String url, String postData, Class<T> type,
            ICldResponse<T> listener) {
        exec(Method.POST, url, postData, type, false, false, listener);
    }
    
    /**
     * 异步http POST方法
     * 
     * @param url 请求url
     * @param postData 请求数据
     * @param listener 响应监听器
     */
    public static <T> void postb(String url, String postData, Class<T> type,
            ICldResponse<T> listener) {
        // The body is converted with the platform default charset and sent through the byte-array
        // path with no pre-handler, so the CldByteArrayRequest decodes the reply into type.
        exec(Method.POST, url, postData.getBytes(),type, false, false,false, null, listener);
    }
    
    /**
     * 异步http GET方法
     * 
     * @param url 请求url
     * @param back 是否缓存结果
     * @param listener 响应监听器
     */
    public static <T> void get(String url, Class<T> type, boolean back, ICldResponse<T> listener) {
        // back arrives in exec's isformat slot, which is used only as setShouldCache; true skips
        // the rate check in addRequest.
        exec(Method.GET, url, null, type, false, back, listener);
    }

    /**
     * 异步http POST方法
     * 
     * @param url 请求url
     * @param postData 请求数据
     * @param back 是否缓存结果
     * @param listener 响应监听器
     */
    public static <T> void post(String url, String postData, Class<T> type, boolean back, ICldResponse<T> listener) {
        exec(Method.POST, url, postData, type, false, back, listener);
    }
    
    /**
     * 异步http POST方法
     * 
     * @param url 请求url
     * @param postData 请求数据
     * @param back 是否缓存结果
     * @param listener 响应监听器
     */
    public static <T> void postb(String url, String postData, Class<T> type, boolean back, ICldResponse<T> listener) {
        exec(Method.POST, url, postData.getBytes(),type, false, back,false, null, listener);
    }

    /**
     * Builds a CldJsonClassRequest that decodes the reply into type and bridges Volley's two
     * listeners to the single ICldResponse. It registers the request under an MD5 key and hands it
     * to addRequest. A rejected request is reported to the listener as an error on the caller's
     * thread, before exec returns.
     */
    private static <T> void exec(final int method, String url, final String postData,
            final Class<T> type, boolean isArray, boolean isformat, final ICldResponse<T> listener) {
        
        // Null-safe bridge: a null listener lets the request run with its result dropped.
        Listener<T> respListener = new Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        };
        
        @SuppressWarnings("unchecked")
        CldJsonClassRequest<T> request = new CldJsonClassRequest(method, url, postData, type, isArray, respListener, errorListener);
        String orikey = postData == null || postData.isEmpty() ? url : url + postData;
        String key = CldAlg.getMd5(orikey.getBytes());
        if (listener != null) {
            // The key is handed out before the request is queued, so the caller can later pass it
            // to cancelRequest.
            listener.onGetReqKey(key);
        }
        request.setTag(key);
        // Cached requests bypass the frequency check in addRequest entirely.
        request.setShouldCache(isformat);
        // addRequest returns false only when it has throttled the request; the rejection then
        // reaches the listener as a VolleyError.
        if (!addRequest(request)) {
            if(listener != null) {
                listener.onErrorResponse(new VolleyError("request too often!"));
            }
        }
    }
    
    /**
     * 异步http GET方法
     * 
     * @param url 请求url
     * @param listener 响应监听器
     */
    public static void get(String url, final ICldResponse<JSONObject> listener) {
        exec(Method.GET, url, null, false, false, listener);
    }
    /**
     * 异步http GET方法
     * 
     * @param url 请求url
     * @param listener 响应监听器
     */
    public static void get(String url,  Map<String, String > params, boolean isShouldCache, final ICldResponse<JSONObject> listener) {
    	if(params != null && params.size() > 0){
    		
    		if(url.contains("?")){
    			url = url + "&" + encodeParameters(params, "UTF-8");
    		}
    		else{
    			url = url + "?" + encodeParameters(params, "UTF-8");
    		}
    	}
        exec(Method.GET, url, null, false, isShouldCache, listener);
    }

    /**
     * 异步http POST方法
     * 
     * @param url 请求url
     * @param params 请求参数
     * @param listener 响应监听器
     */
    public static void post(String url, JSONObject params, final ICldResponse<JSONObject> listener) {
        // The JSON object's text form is the POST body, and it also feeds the request key.
        exec(Method.POST, url, params.toString(), false, false, listener);
    }
    /**
     * 
     * @param url 请求url
     * @param params
     * @param isFormat
     * @param isShouldCache
     * @param listener
     */
    public static void post(String url, JSONObject params, boolean isFormat, boolean isShouldCache, final ICldResponse<JSONObject> listener) {
        exec(Method.POST, url, params.toString(), isFormat, isShouldCache, listener);
    }

    /**
     * 异步http POST方法
     * 
     * @param url 请求url
     * @param params 请求参数
     * @param listener 响应监听器
     */
    public static void post(String url, String params, final ICldResponse<JSONObject> listener) {
        exec(Method.POST, url, params, false, false, listener);
    }
    /**
     * 异步http POST方法
     * 
     * @param url 请求url
     * @param params 请求参数
     * @param isFormat 服务器是否格式化好
     * @param isShouldCache 是否缓存结果
     * @param listener 响应监听器
     */
    public static void post(String url, String params, boolean isFormat, boolean isShouldCache,  final ICldResponse<JSONObject> listener) {
        exec(Method.POST, url, params, isFormat, isShouldCache, listener);
    }
    
    /**
     * Same pattern as the generic exec, but builds a CldJsonRequest that yields a JSONObject. Here
     * isformat goes to the request itself, while isShouldCache sets caching and so decides whether
     * addRequest applies the rate check.
     */
    private static void exec(final int method, String url, final String params, boolean isformat, boolean isShouldCache, final ICldResponse<JSONObject> listener) {
        
        Listener<JSONObject> respListener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        };
        
        CldJsonRequest request = new CldJsonRequest(method, url, params, isformat,respListener, errorListener);
        String orikey = params == null || params.isEmpty() ? url : url + params;
        String key = CldAlg.getMd5(orikey.getBytes());
        if (listener != null) {
            listener.onGetReqKey(key);
        }
        request.setTag(key);
        request.setShouldCache(isShouldCache);
        if (!addRequest(request)) {
            if(listener != null) {
                listener.onErrorResponse(new VolleyError("request too often!"));
            }
        }
    }
    
    /**
     * 异步http GET方法，ByteArray形式处理Response
     * 
     * @param url 请求url
     * @param listener 响应监听器
     */
    public static void getBytes(String url, final ICldResponse<byte[]> listener) {
        // Caching stays off, so repeated downloads of one URL are rate-checked. The listener
        // receives the raw body bytes.
        exec(Method.GET, url, null, false, false, true,null, listener);
    }
    
    public static byte[] getBytes(String url) {
        // Blocks until the download finishes; returns null when the request was rejected or
        // produced no data.
        return execb(Method.GET, url, null, false, false, true);
    }
    
    /**
     * 异步http GET方法，自定义处理Response
     * 
     * @param url 请求url
     * @param respchandle Response自定义处理监听器
     * @param listener 响应监听器
     */
    public static void getBytes(String url, final ICldPreHandle<byte[]> respchandle,
            final ICldResponse<byte[]> listener) {
        exec(Method.GET, url, null, false, false, true,respchandle, listener);
    }
    /**
     * 异步http GET方法，ByteArray形式处理Response
     * 
     * @param url 请求url
     * @param isformat 是否缓存结果
     * @param listener 响应监听器
     */
    public static void get(String url, boolean isformat,
            final ICldResponse<byte[]> listener) {
        // isformat is forwarded into the cache slot, so true caches the reply and skips the rate
        // check.
        exec(Method.GET, url, null, false, isformat, true,null, listener);
    }
    
    /**
     * 同步http GET方法
     * 
     * @param url 请求url
     */
    public static String get(String url) {
        // Synchronous GET that blocks the calling thread until a callback runs. It returns the
        // body decoded with the charset from the response headers, or "" on error, on rejection or
        // when nothing was decoded.
        return exec(Method.GET, url, null, false, false, true);
    }

    /**
     * 同步http POST方法
     * 
     * @param url 请求url
     * @param postData 请求数据
     */
    public static String post(String url, String postData) {
        // The body is converted with the platform default charset before sending.
        return exec(Method.POST, url, postData.getBytes(), false, false, true);
    }
    
    // 二进制数据
    public static String post(String url, byte[] postData) {
        return exec(Method.POST, url, postData, true, false, true);
    }
    
    // 二进制数据
    public static String post(String url, byte[] postData, boolean back) {
    	return exec(Method.POST, url, postData, true, false, back);
    }
    
    // 二进制数据
    public static String post(String url, byte[] postData, boolean back, boolean iscache) {
        return exec(Method.POST, url, postData, back, false, iscache);
    }
    
    // 二进制数据
    public static byte[] postb(String url, byte[] postData, boolean back, boolean iscache) {
        return execb(Method.POST, url, postData, back, false, iscache);
    }

    // 二进制数据，异步
    public static void post(String url, byte[] postData, final ICldResponse<byte[]> listener) {
        exec(Method.POST, url, postData, true, false, true,null , listener);
    }
    // 二进制数据，异步
    public static void post(String url, byte[] postData, boolean back,final ICldResponse<byte[]> listener) {
    	exec(Method.POST, url, postData, back, false, true,null , listener);
    }
    // 二进制数据，异步
    public static void post(String url, byte[] postData, boolean back, boolean iscache,final ICldResponse<byte[]> listener) {
        exec(Method.POST, url, postData, back, iscache, true,null , listener);
    }
    
    // 二进制数据，异步
    public static void post(String url, byte[] postData, boolean back, boolean iscache, boolean issametimes,final ICldResponse<byte[]> listener) {
        exec(Method.POST, url, postData, back, iscache, issametimes,null , listener);
    }
    
    // URL 百分号编码
    public static String post(String url, Map<String, String> parms) {
        // An empty or null map sends nothing and returns null; otherwise the form-encoded pairs
        // are sent as a UTF-8 body with caching off.
        if(parms != null && parms.size() > 0){
            String content = encodeParameters(parms, "UTF-8");
            byte[] postData = null;
            try {
                postData = content.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(postData != null){
                return exec(Method.POST, url, postData, false,false, false);
            }
        }
        return null;
    }
    
    // URL 百分号编码
    public static void post(String url, Map<String, String> parms, final ICldResponse<String> listener) {
        if(parms != null && parms.size() > 0){
            String content = encodeParameters(parms, "UTF-8");
            byte[] postData = null;
            try {
                postData = content.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(postData != null){
                // The pre-handler turns the body into text using the charset from the response
                // headers; on an unsupported charset it yields null, which is what the listener
                // then receives.
                exec(Method.POST, url, postData, false,false, false,new ICldPreHandle<String>() {

                    @Override
                    public String parseNetworkResponse(NetworkResponse response) {
                        try {
                            String code = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            return code;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                    
                    @Override
                    public void parseNetworkError(VolleyError error) {
                        
                    }
                }, listener);
            }
        }
    }
    
    // URL 百分号编码
    public static void post(String url, Map<String, String> parms, boolean back, final ICldResponse<String> listener) {
        if(parms != null && parms.size() > 0){
            String content = encodeParameters(parms, "UTF-8");
            byte[] postData = null;
            try {
                postData = content.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(postData != null){
                // back lands in the cache slot, so true caches the reply and lets it skip the rate
                // check.
                exec(Method.POST, url, postData, false, back, false,new ICldPreHandle<String>() {

                    @Override
                    public String parseNetworkResponse(NetworkResponse response) {
                        try {
                            String code = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            return code;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void parseNetworkError(VolleyError error) {

                    }
                }, listener);
            }
        }
    }
    
    // URL 百分号编码
    public static <T> void post(String url, Map<String, String> parms, final Class<T> type, boolean back, final ICldResponse<T> listener) {
        if(parms != null && parms.size() > 0){
            String content = encodeParameters(parms, "UTF-8");
            byte[] postData = null;
            try {
                postData = content.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(postData != null){
                exec(Method.POST, url, postData, false, back, false,new ICldPreHandle<T>() {

                    @Override
                    public T parseNetworkResponse(NetworkResponse response) {
                        try {
                            String code = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            // Tolerates text wrapped around the JSON: when the first byte is not
                            // '{', only the part from the first '{' to the last '}' is kept. For
                            // example, "cb({\"a\":1})" becomes "{\"a\":1}".
                            if(response.data[0] != (byte)0x7B) {
                                code = code.substring(code.indexOf("{"), code.lastIndexOf("}")+1);
                            }
                            final Gson gson = new Gson();
                            T t;
                            try {
                                // Gson fills a new instance of type. A syntax error is logged with
                                // the URL, and null is passed on as the result.
                                t = gson.fromJson(code, type);
                            } catch(JsonSyntaxException e) {
                                CldLog.e("parse error! JsonSyntaxException, url: " + url);
                                return null;
                            }                               
                            return t;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                    
                    @Override
                    public void parseNetworkError(VolleyError error) {
                        
                    }
                }, listener);
            }
        }
    }
    
    private static String exec(int method, String url, final byte[] postData, boolean isformat,boolean issametimes, boolean iscache) {
        // Used only as a completion signal between the network callbacks and the blocked caller;
        // every success and failure path adds a value, and "" marks a failure.
        final BlockingQueue<String> queue = new PriorityBlockingQueue<String>();
        // Both the pre-handler and the final listener add to the queue, so one successful reply
        // can put the same text in twice; the second copy is dropped by clear after take.
        boolean isok = exec(method, url, postData, isformat,issametimes, iscache,new ICldPreHandle<String>() {

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                try {
                    String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    queue.add(data);
                    CldLog.d("res: " + data);
                    return data;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Reached only when the header charset is unsupported, so the waiting caller is
                // still released.
                queue.add("");
                return null;
            }
            
            @Override
            public void parseNetworkError(VolleyError error) {
                queue.add("");
            }
        }, new ICldResponse<String>() {

            @Override
            public void onResponse(String response) {
                if(response != null) {
                    queue.add(response);
                } else {
                    queue.add("");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldLog.d(error.getMessage());
                queue.add("");
            }

            @Override
            public void onGetReqKey(String key) {
            }
            
        });
        // A throttled request never reaches the network, and no callback would fill the queue, so
        // it returns "" at once instead of waiting.
        if(!isok) {
            return "";
        }
        String data = "";
        try {
            // Waits without a timeout. If the thread is interrupted, the stack trace is printed
            // and "" is returned.
            data = queue.take();
            queue.clear();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return data;
    }
    
    private static byte[] execb(int method, String url, final byte[] postData, boolean isformat,boolean issametimes, boolean iscache) {
        // Holds the bytes taken from the reply, while the queue below only carries the signal; the
        // first entry added is the result.
        final List<byte[]> bytesdata = new ArrayList<byte[]>();
        final BlockingQueue<String> queue = new PriorityBlockingQueue<String>();
        boolean isok = exec(method, url, postData, isformat,issametimes, iscache,new ICldPreHandle<byte[]>() {

            @Override
            public byte[] parseNetworkResponse(NetworkResponse response) {
                if(response != null){
                    bytesdata.add(response.data);
                }
                queue.add("");
                return response.data;
            }
            
            @Override
            public void parseNetworkError(VolleyError error) {
                queue.add("");
            }
        }, new ICldResponse<byte[]>() {

            @Override
            public void onResponse(byte[] response) {
                if(response != null) {
                    bytesdata.add(response);
                }
                queue.add("");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldLog.d(error.getMessage());
                queue.add("");
            }

            @Override
            public void onGetReqKey(String key) {
            }
        });
        if(!isok) {
            return null;
        }
        
        try {
            queue.take();
            queue.clear();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // parseNetworkResponse adds the raw body, and onResponse may add the same array again, so
        // element 0 is the body as first received.
        if(bytesdata.size() > 0){
            return bytesdata.get(0);
        }
        return null;
    }
    
    private static <T> boolean exec(final int method, String url, final byte[] postData, boolean isformat,boolean issametimes, boolean iscache,
            final ICldPreHandle<T> respchandle,final ICldResponse<T> listener) {
        // Arguments are passed on by position: the sixth and seventh flags given here arrive as
        // isShouldCache and issametimes of the full overload. For example, the async byte post
        // with back and iscache passes iscache sixth, so it becomes setShouldCache.
        return exec(method, url, postData, null, isformat,issametimes, iscache, respchandle,listener);
    }
    
    /**
     * Full byte-array path used by every byte, form and synchronous call. It builds a
     * CldByteArrayRequest with the optional type and pre-handler, keys it by the MD5 of the URL
     * bytes followed by the body bytes, and reports whether addRequest accepted it.
     */
    private static <T> boolean exec(final int method, String url, final byte[] postData,final Class<T> type, boolean isformat,
            boolean isShouldCache, boolean issametimes,final ICldPreHandle<T> respchandle,final ICldResponse<T> listener) {
        
        Listener<T> respListener = new Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        };
        
        // type is null on every route except postb, where CldByteArrayRequest decodes the reply
        // into that class.
        CldByteArrayRequest<T> request = new CldByteArrayRequest<T>(method, url, postData,type, isformat,issametimes,respchandle,respListener, errorListener);
        byte[] strurl = url.getBytes();
        byte[] orikey;
        String key;
        if (postData != null) {
            orikey = new byte[strurl.length + postData.length];
            System.arraycopy(strurl, 0, orikey, 0, strurl.length);
            System.arraycopy(postData, 0, orikey, strurl.length, postData.length);
            key = CldAlg.getMd5(orikey);
        } else {
            key = CldAlg.getMd5(strurl);
        }
        if (listener != null) {
            listener.onGetReqKey(key);
        }
        request.setTag(key);
        request.setShouldCache(isShouldCache);
        // The result is returned so the synchronous wrappers can stop waiting when the request was
        // rejected.
        boolean isok = addRequest(request);
        if (!isok) {
            if(listener != null) {
                listener.onErrorResponse(new VolleyError("request too often!"));
            }
        }
        return isok;
    }
    
    // 图片接口-------------------------------------------------------------------------------
    /**
     * 异步方法直接加载图片到控件上,配合 <com.belbetra.net.volley.toolbox.NetworkImageView/> 使用
     * 
     * @param url 请求url
     * @param view <com.belbetra.net.volley.toolbox.NetworkImageView/>控件
     * @param defaultId 默认图片
     * @param errorId 加载失败情况下显示的图片
     */
    public static void getImage(String url, NetworkImageView view, int defaultId, int errorId) {
        // The loader and bitmap memory cache are created once, on first use, and the queue too if
        // neither init nor an earlier request made it.
        if (mImageLoader == null) {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(CldBase.getAppContext());
            }
            mBitmapCache = BitmapCache.getInstance();
            mImageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
        }

        view.setDefaultImageResId(defaultId);
        view.setErrorImageResId(errorId);
        // The NetworkImageView requests the image through the loader, so it goes through neither
        // addRequest nor the throttle.
        view.setImageUrl(url, mImageLoader);
    }

    /**
     * 异步方法直接加载图片到控件上
     * 
     * @param url 请求url
     * @param view ImageView控件
     * @param defaultId 默认图片
     * @param errorId 加载失败情况下显示的图片
     */
    public static void loadImageView(String url, final ImageView view,final int defaultId, final int errorId) {
        loadImageView(url, view, defaultId, errorId, false);
    }

    /**
     * 异步方法直接加载图片到控件上
     * 
     * @param url 请求url
     * @param view ImageView控件
     * @param defaultId 默认图片
     * @param errorId 加载失败情况下显示的图片
     * @param useOri 是否使用原图，原图较耗内存
     */
    public static void loadImageView(final String url, final ImageView view, int defaultId,final int errorId, boolean useOri) {
        // Skips work when the URL is empty or the view already shows this URL. The tag is set only
        // after a successful load, so after a failure the same URL is fetched again.
        if(TextUtils.isEmpty(url) || (!TextUtils.isEmpty((String)view.getTag()) && ((String) view.getTag()).equals(url))){
            return;
        }
        try {
            // The placeholder shows while the request is in flight; errorId replaces it on
            // failure.
            view.setImageResource(defaultId);

            ScaleType scaleType = ScaleType.FIT_CENTER;
            Config colorConfig = Config.ARGB_4444;
            int maxWidth = 480;
            int maxHeight = 360;
            // Volley's ImageRequest treats 0 bounds as no limit, so useOri decodes the image at
            // full size in ARGB_8888. Otherwise it is fitted within 480x360 in ARGB_4444.
            if(useOri){
                maxWidth = maxHeight = 0;
                scaleType = ScaleType.CENTER;
                colorConfig = Config.ARGB_8888;
            }

            ImageRequest request = new ImageRequest(url, new Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    view.setImageBitmap(bitmap);
                    // Recording the URL as the tag is what lets a later call with the same URL
                    // return early.
                    view.setTag(url);
                }
            }, maxWidth, maxHeight, scaleType, colorConfig, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    view.setImageResource(errorId);
                }
            });
            // Volley requests cache by default and this one never turns that off, so addRequest
            // queues it without the rate check. The tag lets cancelRequest with the URL's MD5
            // cancel it.
            request.setTag(CldAlg.getMd5(url.getBytes()));
            addRequest(request);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步方法直接加载图片到控件上
     * 
     * @param url 请求url
     * @param imgView ImageView控件
     * @param respListener 响应监听器,用来监听是否下载成功,自己可加标记做其他处理
     */
    public static void loadImageView(String url, final ImageView imgView, final ICldResponse<Bitmap> respListener){
        loadImageView(url, imgView, respListener,false);
    }

    /**
     * 异步方法直接加载图片到控件上
     * 
     * @param url 请求url
     * @param imgView ImageView控件
     * @param respListener 响应监听器,用来监听是否下载成功,自己可加标记做其他处理
     * @param useOri 是否使用原图，原图较耗内存
     */
    public static void loadImageView(final String url, final ImageView imgView, final ICldResponse<Bitmap> respListener, boolean useOri){
        // Same flow as the resource-id overload, but the view keeps its current image until
        // success, and both outcomes are also reported to respListener.
        if(TextUtils.isEmpty(url) || (!TextUtils.isEmpty((String) imgView.getTag()) && ((String) imgView.getTag()).equals(url))){
            return;
        }
        try {
            ScaleType scaleType = ScaleType.FIT_CENTER;
            Config colorConfig = Config.ARGB_4444;
            int maxWidth = 480;
            int maxHeight = 360;
            if(useOri){
                maxWidth = maxHeight = 0;
                scaleType = ScaleType.CENTER;
                colorConfig = Config.ARGB_8888;
            }

            ImageRequest request = new ImageRequest(url, new Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    imgView.setImageBitmap(bitmap);
                    imgView.setTag(url);
                    if(respListener != null) {
                        respListener.onResponse(bitmap);
                    }
                }
            }, maxWidth, maxHeight, scaleType, colorConfig, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(respListener != null) {
                        respListener.onErrorResponse(error);
                    }
                }
            });
            // The caller receives the MD5 key of the URL before the request is queued, for use
            // with cancelRequest.
            String key = CldAlg.getMd5(url.getBytes());
            if (respListener != null) {
                respListener.onGetReqKey(key);
            }
            request.setTag(key);
            addRequest(request);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 异步方法直接加载图片到控件上
     * 
     * @param url 请求url
     * @param view ImageView控件
     * @param defaultDrawable 默认图片
     * @param errorDrawable 加载失败情况下显示的图片
     */
    public static void loadImageView(String url, final ImageView view,final Drawable defaultDrawable, final Drawable errorDrawable) {
        loadImageView(url, view, defaultDrawable, errorDrawable, false);
    }

    /**
     * 异步方法直接加载图片到控件上
     * 
     * @param url 请求url
     * @param view ImageView控件
     * @param defaultDrawable 默认图片
     * @param errorDrawable 加载失败情况下显示的图片
     * @param useOri 是否使用原图，原图较耗内存
     */
    public static void loadImageView(final String url, final ImageView view, final Drawable defaultDrawable, final Drawable errorDrawable,boolean useOri) {
        // Same as the resource-id variant but uses drawables. Exceptions from building or queuing
        // the request are not caught here.
        if(TextUtils.isEmpty(url) || (!TextUtils.isEmpty((String)view.getTag()) && ((String) view.getTag()).equals(url))){
            return;
        }
        view.setImageDrawable(defaultDrawable);
        
        ScaleType scaleType = ScaleType.FIT_CENTER;
        Config colorConfig = Config.ARGB_4444;
        int maxWidth = 480;
        int maxHeight = 360;
        if(useOri){
            maxWidth = maxHeight = 0;
            scaleType = ScaleType.CENTER;
            colorConfig = Config.ARGB_8888;
        }
        
        ImageRequest request = new ImageRequest(url, new Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
                view.setTag(url);
            }
        }, maxWidth, maxHeight, scaleType, colorConfig, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.setImageDrawable(errorDrawable);
            }
        });
        // Tagged by the MD5 of the URL so cancelRequest can cancel it; cached by default, so no
        // rate check applies.
        request.setTag(CldAlg.getMd5(url.getBytes()));
        addRequest(request);
    }

    /**
     * 异步方法直接加载图片到控件上
     * 
     * @param url 请求url
     * @param view ImageView控件
     * @param defaultDrawable 默认图片
     * @param errorDrawable 加载失败情况下显示的图片
     */
    public static void loadCircleImageView(String url, final ImageView view,final Drawable defaultDrawable, final Drawable errorDrawable) {
        loadCircleImageView(url, view, defaultDrawable, errorDrawable, true);
    }

    /**
     * 异步方法直接加载图片到控件上
     * 
     * @param url 请求url
     * @param view ImageView控件
     * @param defaultDrawable 默认图片
     * @param errorDrawable 加载失败情况下显示的图片
     * @param bRound 是否圆形显示
     */
    public static void loadCircleImageView(final String url, final ImageView view, final Drawable defaultDrawable,
            final Drawable errorDrawable, final boolean bRound) {
        // Loads the image bounded to 480x360 in ARGB_4444, then redraws it with rounded corners
        // into a new ARGB_8888 bitmap before showing it.
        if (TextUtils.isEmpty(url)
                || (!TextUtils.isEmpty((String) view.getTag()) && ((String) view.getTag()).equals(url))) {
            return;
        }
        view.setImageDrawable(defaultDrawable);
        ImageRequest request = new ImageRequest(url, new Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                try {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (bRound) {
                        // With bRound, both sides become the shorter side. For example, a 300x200
                        // bitmap gives width 200, then height 200, so the result is a 200x200
                        // square cut from the top-left of the source.
                        width = width >= height ? height : width;
                        height = height >= width ? width : height;
                    }
                    Bitmap roundBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                    final Canvas canvas = new Canvas(roundBitmap);
                    final Paint paint = new Paint();
                    final Rect rect = new Rect(0, 0, width, height);
                    final RectF rectF = new RectF(new Rect(0, 0, width, height));
                    // The corner radius is half the width, so a square becomes a circle; without
                    // bRound, a 300x200 image gets radius 150, which rounds its ends fully.
                    float roundPx = (width) >> 1;
                    paint.setAntiAlias(true);
                    canvas.drawARGB(0, 0, 0, 0);
                    paint.setColor(Color.BLACK);
                    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                    // SRC_IN keeps the bitmap's pixels only where the black rounded shape was
                    // drawn, leaving the corners transparent.
                    paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), rect, paint);
                    bitmap = roundBitmap;
                } catch (Exception e) {
                }
                // If any drawing step threw, the exception is swallowed and the unrounded bitmap
                // is shown instead.
                view.setImageBitmap(bitmap);
                view.setTag(url);
            }
        }, 480, 360, ScaleType.FIT_CENTER, Config.ARGB_4444, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.setImageDrawable(errorDrawable);
            }
        });
        request.setTag(CldAlg.getMd5(url.getBytes()));
        addRequest(request);
    }

    /**
     * 异步获取图片数据
     * 
     * @param url 请求url
     * @param cb 响应监听器
     */
    public static void getImage(String url, final ICldResponse<Bitmap> cb) {
        // Uses the same 480x360 ARGB_4444 defaults and always caches the result.
        getImage(url, cb, 480, 360, ScaleType.FIT_CENTER, Config.ARGB_4444,true);
    }

    public static void getImage(String url, final ICldResponse<Bitmap> cb, boolean useOri) {
        ScaleType scaleType = ScaleType.FIT_CENTER;
        Config colorConfig = Config.ARGB_4444;
        int maxWidth = 480;
        int maxHeight = 360;
        // useOri switches to full-size ARGB_8888 decoding; either way the result is cached.
        if(useOri){
            maxWidth = maxHeight = 0;
            scaleType = ScaleType.CENTER;
            colorConfig = Config.ARGB_8888; //使用此项，占用内存较多，用于拉伸品质要求高的图片.保持原图不压缩
        }
        getImage(url, cb, maxWidth, maxHeight, scaleType, colorConfig,true);
    }
    
    /**
     * 异步获取图片数据
     * 
     * @param url 请求url
     * @param cb 响应监听器
     * @param maxWidth 图片压缩宽
     * @param maxHeight 图片压缩高
     * @param scaleType ScaleType.CENTER短边原图长边按比例缩放 ScaleType.价格全面缩放
     * @param colorConfig ARGB_8888 内存占用高 ARGB_4444内存占用少
     * @param iscache 是否缓存结果
     */
    public static void getImage(String url, final ICldResponse<Bitmap> cb, int maxWidth, int maxHeight, ScaleType scaleType, Config colorConfig, final boolean iscache) {
        // Without a URL or a callback no request is made and no callback is invoked.
        if (TextUtils.isEmpty(url) || cb == null) {
            return;
        }
        try {
            CldImageRequest request = new CldImageRequest(url, new Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    cb.onResponse(bitmap);
                }
            }, maxWidth, maxHeight, scaleType, colorConfig, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cb.onErrorResponse(error);
                }
            });
            String key = CldAlg.getMd5(url.getBytes());
            if (cb != null) {
                cb.onGetReqKey(key);
            }
            request.setTag(key);
            // With iscache true the request is cached and also passed to setCacheForever, and
            // addRequest queues it without the rate check.
            request.setShouldCache(iscache);
            if(iscache){
            	request.setCacheForever();
            }
            addRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 清除磁盘缓存
     */
    public static void cleanDiskCache(){
        if(mRequestQueue != null){
            // Clears the queue's disk cache; it does nothing until a queue exists.
            mRequestQueue.getCache().clear();
        }
    }
    
    /**
     * 让磁盘缓存失效
     */
    public static void invalidateCache(String url){
        if(mRequestQueue != null){
            // With the second argument true, Volley fully expires the entry, so the next request
            // for that key goes to the network.
            mRequestQueue.getCache().invalidate(url, true);
        }
    }
    
    /**
     * 删除磁盘缓存
     */
    public static void removeCache(String url){
        if(mRequestQueue != null){
            // Removes the disk cache entry under the given cache key, as opposed to invalidate,
            // which only marks it expired.
            mRequestQueue.getCache().remove(url);
        }
    }
    
    /**
     * 清除内存缓存
     */
    public static void cleanLruCache(){
        if(mBitmapCache != null){
            // Empties only the bitmap memory cache used by the NetworkImageView loader.
            mBitmapCache.clean();
        }
    }
    
    /**
     * 让某此请求取消
     */
    public static void cancelRequest(String tag){
        if(mRequestQueue != null){
            // Tags are the MD5 keys handed out through onGetReqKey, so passing one cancels every
            // queued request with the same URL and body.
            mRequestQueue.cancelAll(tag);
        }
    }
    
    /**
     * Single entry point for queuing. It is synchronized so the lazy creation, the one-time start
     * and the throttle map are updated by one thread at a time. It returns false only when a
     * request is throttled.
     */
    private synchronized static <T> boolean addRequest(Request<T> request) {
        if (mRequestQueue == null) {
            // Covers calls that come before init, using the application context from CldBase.
            mRequestQueue = Volley.newRequestQueue(CldBase.getAppContext());
        }
        if (mRequestQueue != null) {
            // 默认需要手动启动
            if(!mbStartQueue) {
                // Started once; the flag stays set until unInit stops the queue.
                mRequestQueue.start();
                mbStartQueue = true;
            }
            // 对于缓存内的请求不需要检查
            if(request.shouldCache()) {
                // Cached requests return here, so they are never counted in mReqMonitor.
                mRequestQueue.add(request);
                return true;
            }
            
            // 请求检查
            long ctime = System.currentTimeMillis();
            // Every caller sets an MD5 string tag before calling, so the cast holds for requests
            // built in this class.
            String key = (String) request.getTag();
            MonitorItem item = mReqMonitor.get(key);
            // First request for a key opens a window at the current time, with count and total at
            // 1.
            if (item == null) {
                item = new MonitorItem();
                item.mtime = ctime;
                item.ltime = ctime;
                item.count = 1;
                item.total = 1;
                
                // 防止队列过大
                if(mReqMonitor.size() > 10000) {
                    // Dropping every entry resets all windows at once; the new item is still
                    // stored afterwards.
                    mReqMonitor.clear();
                }
            } else {
                // total grows on every request, accepted or rejected, so retries keep counting
                // toward the limit.
                item.total += 1;
                // 维护的30秒区间，距上次请求超过30秒就重新计数
                boolean exp = ctime - item.ltime > 30000;
                // A pause of more than 30 s since the previous request restarts the window. For
                // example, a request 31 s after the last one sets mtime and ltime to now and count
                // to total, making total - count zero again.
                if (exp) {
                    item.mtime = ctime;
                    item.ltime = ctime;
                    item.count = item.total;
                } else {
                    item.ltime = ctime;
                    // ltime is updated before the check, so a rejected request also postpones the
                    // 30-second reset.
                    long dcount = item.total - item.count;
                    // Example: the 32nd request for a key since the window began gives dcount 31,
                    // the first value that is checked.
                    if (dcount > 30) {// 刚开始，第一个30不匹配整段时间平均速度，所以不判断
                        exp = false;// 默认通过
                        long itime = ctime - item.mtime;
                        // Average interval in ms over the window. For example, 31 requests in
                        // 20000 ms give 645 ms, under the 2000 ms limit, so the request is
                        // rejected.
                        long iims = itime / dcount;
                        // 30秒以内平均间隔不能小于2秒
                        if (itime <= 30000 && iims < 2000) {
                            // Within the first 30 s of a window, more than 30 requests averaging
                            // under 2 s apart are refused.
                            exp = true;
                            if (dcount < 30) {
                                CldLog.e("addRequest too fast in 30s! dcount: " + dcount
                                        + ", url: " + request.getUrl());
                            } else {
                                CldLog.v("addRequest too fast in 30s! dcount: " + dcount
                                        + ", url: " + request.getUrl());
                            }
                        }
                        // 超过30秒后平均间隔不能小于9秒
                        if (itime > 30000 && iims < 9000) {
                            // Past 30 s the limit becomes 9 s. For example, one request every 5 s:
                            // the 32nd comes at 155000 ms with dcount 31, and 155000 / 31 = 5000
                            // ms, under 9000 ms, so it is rejected.
                            exp = true;
                            if (dcount < 100) {
                                CldLog.e("addRequest avg ims too small! dcount: " + dcount
                                        + ", url: " + request.getUrl());
                            } else {
                                CldLog.d("addRequest avg ims too small! dcount: " + dcount
                                        + ", url: " + request.getUrl());
                            }
                        }
                        // 请求过于频繁，拒绝本次请求
                        if (exp) {
                            // The updated counters are saved even though the request is not
                            // queued, so continued requests keep being rejected until a 30-second
                            // gap occurs.
                            mReqMonitor.put(key, item);
                            return false;
                        }
                    }
                }
            }
            mReqMonitor.put(key, item);
            // Accepted requests store their counters and go onto the queue.
            mRequestQueue.add(request);
            return true;
        }
        return false;
    }
    
    /**
     * Form-encodes the map in its iteration order with URLEncoder, writing '=' inside each pair
     * and '&' after every pair, including the last. For example, {q="a b"} gives "q=a+b&".
     */
    private static String encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // An unknown charset name is rethrown unchecked; every caller shown passes "UTF-8".
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

	/**
	 * 是否使用Https
	 *
	 * @return
	 */
	public static boolean isUseHttps() {
		// Reports the flag last given to setUseHttps; false unless it was set.
		return mUseHttps;
	}

	/**
	 * 是否使用Https
	 */
	public static void setUseHttps(boolean mUseHttps) {
		CldHttpClient.mUseHttps = mUseHttps;
	}
}
