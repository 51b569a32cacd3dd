/*
 * Parses a UTF-8 INI file once, at construction, into a map from section name to key/value pairs,
 * and answers every later lookup from that map without reading the file again. The static helpers
 * build a new instance from the fixed file under the application directory on each call and read
 * from the fixed section, so each static lookup rereads the file. A missing application path or
 * file gives the caller's default instead of an error.
 */
package com.belbetra.file;

import com.belbetra.base.CldBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * ini配置文件读取。格式：
 * 
 * <pre>
 * [section]
 * key=value
 * </pre>
 * 
 * 以';'或'#'开头的行为注释。
 */
public class CldIniFile {

    /** 默认配置文件名(位于应用资源目录下) */
    private static final String DEFAULT_FILE = "nvconfig.ini";

    /** 默认配置文件的段名 */
    private static final String DEFAULT_SECTION = "config";

    /**
     * Stays empty when the file is missing or reading fails, so every lookup then returns the
     * default.
     */
    private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

    public CldIniFile(String path) {
        this(new File(path));
    }

    public CldIniFile(File file) {
        load(file);
    }

    /**
     * 读取配置值
     * 
     * @param section 段名
     * @param key 键名
     * @param defValue 不存在时的默认值
     */
    public Object getValue(String section, String key, String defValue) {
        Map<String, String> sec = sections.get(section);
        // The containsKey check means a key that is present with an empty value returns "" rather
        // than the default.
        if (sec == null || !sec.containsKey(key)) {
            return defValue;
        }
        return sec.get(key);
    }

    /**
     * 读取默认配置文件中的字符串值
     */
    public static String getValue(String key, String defValue) {
        CldIniFile ini = getDefault();
        if (ini == null) {
            return defValue;
        }
        return (String) ini.getValue(DEFAULT_SECTION, key, defValue);
    }

    /**
     * 读取默认配置文件中的数值，不存在或不是数值时返回默认值
     */
    public static long getValue(String key, long defValue) {
        // Casting null to String selects the String overload, so this call does not recurse into
        // the long overload.
        String value = getValue(key, (String) null);
        if (value == null) {
            return defValue;
        }
        try {
            // Blanks are trimmed first, so " 42 " gives 42; "4.2" or a number beyond the long
            // range throws and falls back to the default.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private static CldIniFile getDefault() {
        String appPath = CldBase.getAppPath();
        if (appPath == null) {
            return null;
        }
        File file = new File(appPath, DEFAULT_FILE);
        if (!file.exists()) {
            return null;
        }
        return new CldIniFile(file);
    }

    private void load(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            Map<String, String> cur = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Comment markers count only at the start of a trimmed line, so "a=1 ;x" stores
                // the value "1 ;x".
                if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                // A repeated section header reuses the existing map, so keys from both blocks
                // merge and a later duplicate key overwrites the earlier one.
                if (line.startsWith("[") && line.endsWith("]")) {
                    String name = line.substring(1, line.length() - 1).trim();
                    cur = sections.get(name);
                    if (cur == null) {
                        cur = new HashMap<String, String>();
                        sections.put(name, cur);
                    }
                    continue;
                }
                int eq = line.indexOf('=');
                // eq > 0 drops lines with no '=' and lines with an empty key such as "=v". Pairs
                // before the first header are discarded because cur is still null. Only the first
                // '=' splits, so "name = a=b" stores key "name" with value "a=b".
                if (eq > 0 && cur != null) {
                    cur.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (Exception e) {
            // Sections parsed before a read error are kept, so a partly read file still answers
            // for its earlier lines.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
