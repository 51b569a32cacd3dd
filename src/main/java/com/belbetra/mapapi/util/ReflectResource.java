/*
 * Finds the host application's resources by name at runtime through Resources.getIdentifier, so
 * layouts, drawables, view ids and strings can be used without compile-time references. Layout and
 * widget lookups use the context or view passed in. Drawable and string lookups use the context
 * stored in the instance, which getInstance takes from CldSdkCxt.
 */
package com.belbetra.mapapi.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.belbetra.mapapi.frame.CldSdkCxt;

/**
 * 按名称查找宿主应用的资源（布局、图片、控件id、字符串）
 */
public class ReflectResource {

    /**
     * 资源类型
     */
    public enum ResourcesType {
        /**
         * Each constant carries the resource type name that is passed to getIdentifier as defType.
         */
        LAYOUT("layout"), DRAWABLE("drawable"), ID("id"), STRING("string");

        private final String defType;

        ResourcesType(String defType) {
            this.defType = defType;
        }
    }

    private static ReflectResource mInstance;

    private Context mContext;

    public ReflectResource(Context context) {
        this.mContext = context;
    }

    /**
     * 以应用上下文查找资源的实例（应用上下文设置之前取得的实例会在之后重建）
     */
    public static synchronized ReflectResource getInstance() {
        // The instance is rebuilt when the cached one has a null context, so an instance created
        // before the app context existed is replaced on a later call. synchronized stops
        // concurrent callers from each building one.
        if (mInstance == null || mInstance.mContext == null) {
            mInstance = new ReflectResource(CldSdkCxt.getAppContext());
        }
        return mInstance;
    }

    /**
     * Returns 0 for any null argument, and getIdentifier also returns 0 when no resource matches.
     * That makes 0 the not-found value every caller checks.
     */
    private static int getResId(Context context, String name, ResourcesType type) {
        if (context == null || name == null || type == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type.defType, context.getPackageName());
    }

    /**
     * 加载布局
     *
     * @return 布局View，找不到时返回null
     */
    public View getResLayoutView(Context context, String name, ResourcesType type) {
        int id = getResId(context, name, type);
        if (id == 0) {
            return null;
        }
        // Inflated with a null parent, so the layout params of the root element are not applied to
        // any container.
        return LayoutInflater.from(context).inflate(id, null);
    }

    /**
     * 在布局中查找控件
     *
     * @return 控件，找不到时返回null
     */
    public View getResWidgetView(View parent, String name, ResourcesType type) {
        if (parent == null) {
            return null;
        }
        int id = getResId(parent.getContext(), name, type);
        if (id == 0) {
            return null;
        }
        return parent.findViewById(id);
    }

    /**
     * 取图片
     *
     * @return Drawable，找不到时返回null
     */
    public Drawable getResDrawable(String name, ResourcesType type) {
        // Uses the stored context. A null mContext makes getResId return 0, so the method returns
        // null instead of throwing.
        int id = getResId(mContext, name, type);
        if (id == 0) {
            return null;
        }
        return mContext.getResources().getDrawable(id);
    }

    /**
     * 取字符串
     *
     * @return 字符串，找不到时返回空串
     */
    public String getResString(String name, ResourcesType type) {
        int id = getResId(mContext, name, type);
        if (id == 0) {
            // Returns an empty string rather than null when the resource is missing or the context
            // is null.
            return "";
        }
        return mContext.getString(id);
    }
}
