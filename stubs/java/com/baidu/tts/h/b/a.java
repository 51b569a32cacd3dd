/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts), which no registry here serves: only the members that
 * com/baidu/tts/h/b/b.java uses.
 */
package com.baidu.tts.h.b;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Per-context entry; a() gives the context's package name, or null once the context is gone.
 */
public class a {

    private final WeakReference<Context> context;

    public a(WeakReference<Context> context) {
        this.context = context;
    }

    public String a() {
        Context ctx = context.get();
        return ctx == null ? null : ctx.getPackageName();
    }
}
