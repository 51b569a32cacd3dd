/*
 * A singleton that keeps a cache of entries keyed by context references, a "current" context
 * reference, and a fixed string table filled once in the constructor. a(Context) sets the current
 * reference, and g() and i() then find or create the cache entry for it. j() and a(String) only
 * read the fixed table. f() clears the cache and drops the current reference, so h() needs
 * a(Context) to be called again afterwards.
 */
package com.baidu.tts.h.b;

import android.content.Context;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.f.g;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class b implements com.baidu.tts.j.b {

    /**
     * Volatile, so the double-checked test in a() never sees a partly built instance from another
     * thread.
     */
    private static volatile b a = null;
    // One entry per context reference
    private Hashtable<WeakReference<Context>, a> b = new Hashtable<WeakReference<Context>, a>();

    // Current context
    private WeakReference<Context> c;
    // Fixed settings looked up by key
    private Hashtable<String, Object> d = new Hashtable<String, Object>();

    private b() {
        d.put(g.CTP.a(), "10");
        d.put(g.VERSION.a(), "2.6.1.106");

    }

    public static b a() {
        if (a == null) {
            synchronized (b.class) {
                if (a == null) {
                    a = new b();
                }
            }
        }
        return a;
    }

    @Override
    public void c() {

    }

    @Override
    public void f() {
        if (b != null) {
            b.clear();
        }

        c = null;
    }

    /**
     * WeakReference does not override equals, so the Hashtable matches only the identical
     * reference object. Each a(Context) call makes a new reference, so the next g() creates a
     * fresh entry rather than reusing the old one. A null reference returns null and caches
     * nothing.
     */
    public a a(WeakReference<Context> c) {
        if (c == null) {
            return null;
        }
        a se = b.get(c);
        if (se == null) {
            se = new a(c);
            b.put(c, se);
        }
        return se;
    }

    public a g() {
        return a(c);
    }

    /**
     * Throws NullPointerException if a(Context) was never called or f() has run. Returns null once
     * the context has been collected.
     */
    public Context h() {
        return c.get();
    }

    public void a(Context context) {
        this.c = new WeakReference<Context>(context);
    }

    /**
     * A missing key gives null, and so does a non-String value, because the failed cast is caught.
     */
    public String a(String key) {
        try {
            return (String) d.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public String i() {
        try {
            a entry = g();
            return entry != null ? entry.a() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public String j() {
        return a(g.VERSION.a());
    }

    @Override
    public void d() {

    }
    
    @Override
    public TtsError b() {
        
        return null;
    }

    @Override
    public void e() {
        
    }
}
