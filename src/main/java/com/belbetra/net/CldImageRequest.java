/*
 * A Volley image request that can mark the cache entry of its parsed response as never expiring.
 */
package com.belbetra.net;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.widget.ImageView.ScaleType;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

/**
 * 图片请求，可设置磁盘缓存永不过期
 */
public class CldImageRequest extends ImageRequest {

    private boolean mCacheForever = false;

    public CldImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
            ScaleType scaleType, Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);
    }

    /**
     * 磁盘缓存永不过期
     */
    public void setCacheForever() {
        // Must be called before the response is parsed, because parseNetworkResponse reads this
        // flag.
        mCacheForever = true;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        Response<Bitmap> resp = super.parseNetworkResponse(response);
        // Only successful responses that carry a cache entry are changed. Both ttl and softTtl are
        // set to the largest long, so the entry neither expires nor triggers a refresh.
        if (mCacheForever && resp.isSuccess() && resp.cacheEntry != null) {
            resp.cacheEntry.ttl = Long.MAX_VALUE;
            resp.cacheEntry.softTtl = Long.MAX_VALUE;
        }
        return resp;
    }
}
