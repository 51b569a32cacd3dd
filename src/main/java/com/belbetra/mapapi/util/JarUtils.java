/*
 * Builds an Android Resources object for a separate package file and copies that file out of the
 * app's assets. getResources reaches hidden platform classes by reflection. It has PackageParser
 * parse the file to check for applicationInfo, registers the file's path with a new AssetManager,
 * and builds Resources with the app's display metrics and configuration. png2Jar copies the
 * bundled asset to a caller-given path, where getResources can then read it. getJarName and
 * getResPkgName supply the file name and package name.
 */
package com.belbetra.mapapi.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JarUtils {
    private static String jar = ".jar";
    private static String png = ".png";
    private static String version1 ="1_0_0";
    private static String sdkname = "CldNaviSDK_Resource_v";
    /**
     * Concatenates to CldNaviSDK_Resource_v1_0_0.jar.
     */
    private static String jarName = sdkname + version1 + jar;
    
    /**
     * The asset that png2Jar copies byte for byte to the caller's path.
     */
    private static String pngName = "CldNavi_Resource_v1.3.0.png" ;
    
    private static String resPkgName = "com.belbetra.navi.sdk.lib";

    public static String getResPkgName() {
        return resPkgName;
    }

    public static String getJarName() {
        return jarName;
    }

    /**
     * 加载jar文件中的资源
     * 
     * @param applicationContext
     *            应用上下文
     * @param filePath
     *            jar文件路径
     * @return
     */
    public static Resources getResources(Context applicationContext,
            String filePath) {
        Resources resources = null;
        File file = new File(filePath);
        try {
            // 获得packageParser对象
            Class<?> appclass = Class.forName("android.content.pm.PackageParser");
            // Parser construction and parsePackage differ by API level, so both go through helpers
            // that branch on SDK_INT 21.
            Object appObject = getParserObject(appclass, file.getAbsolutePath());
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            Object pkg = getPackage(appclass, appObject, file, metrics);

            // The parsed package serves only as a check: if it or its applicationInfo is null, the
            // method returns null.
            if (pkg != null) {
                Field appInfoFld = pkg.getClass().getDeclaredField("applicationInfo");
                Object info = appInfoFld.get(pkg);
                if (info != null) {
                    Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
                    Object assetMag = assetMagCls.newInstance();
                    Method addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", String.class);
                    // Registers the file's path so the new AssetManager reads resources from it.
                    addAssetPathMtd.invoke(assetMag, file.getAbsolutePath());

                    // The constructor is looked up from the runtime classes of the app's metrics
                    // and configuration, and the result uses the app's screen settings.
                    Constructor<Resources> constructor = Resources.class
                            .getConstructor(assetMag.getClass(), applicationContext.getResources().getDisplayMetrics().getClass(), applicationContext.getResources().getConfiguration().getClass());
                    resources = constructor.newInstance(assetMag, applicationContext.getResources().getDisplayMetrics(), applicationContext.getResources().getConfiguration());
                }
            }
        } catch (Exception ex) {
            // Any reflection or parse failure is printed and the method returns null.
            ex.printStackTrace();
        }
        return resources;
    }
    
    private static Object getParserObject(Class<?> appclass, Object... args)
            throws InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException {
        Object appObject = null;
        // From API 21 PackageParser has a no-argument constructor. Before that, its constructor
        // takes the archive path passed in args.
        if (Build.VERSION.SDK_INT >= 21) {
            appObject = appclass.getConstructor().newInstance();
        } else {
            appObject = appclass.getConstructor(String.class).newInstance(args);
        }
        return appObject;
    }

    private static Object getPackage(Class<?> appclass, Object obj, File file,
            DisplayMetrics metrics) throws Exception {
        Object pkg;
        // API 21 and later use parsePackage(File, int); earlier levels use parsePackage(File,
        // String, DisplayMetrics, int). The flags are 0 in both.
        if (Build.VERSION.SDK_INT >= 21) {
            Method method = appclass.getMethod("parsePackage",
                    new Class[] { File.class, int.class });
            pkg = method.invoke(obj, file, 0);
        } else {
            Method method = appclass.getMethod("parsePackage",
                    new Class[] { File.class, String.class, DisplayMetrics.class, int.class });
            pkg = method.invoke(obj, file, file.getAbsolutePath(), metrics, 0);
        }
        return pkg;
    }
    
    public static boolean png2Jar(Context context, String path) {
        InputStream inputStream = null;
        FileOutputStream fileOut = null;
        boolean success = false;
        try {
            inputStream = context.getResources().getAssets().open(pngName);
            File file = new File(path);
            long jarSize = file.length();
            int pngSize = inputStream.available();
            // Copies when the target is missing or its length differs from available() on the
            // asset stream. An existing 1000-byte file and 1000 available bytes skip the copy.
            if (!file.exists() || jarSize != pngSize) {
                file = new File(path);
                fileOut = new FileOutputStream(file);
                int length;
                byte[] buffer = new byte[1024];

                while ((length = inputStream.read(buffer)) > 0) {
                    fileOut.write(buffer, 0, length);
                }
                fileOut.close();
            }
            // true means the copy was made or skipped as already current. Any exception, including
            // a missing asset, leaves it false.
            success = true;
        } catch (Exception e) {
            // 读取或写入失败时返回false
        } finally {
            // The streams are also closed here, so an exception during the copy does not leave
            // them open.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (fileOut != null)
                    fileOut.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }
    /**
     * true for null or a zero-length string.
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

}
