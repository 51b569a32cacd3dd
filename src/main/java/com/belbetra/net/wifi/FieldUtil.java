/*
 * Reads or writes a named field through reflection, opening access only for that one call.
 * Failures such as a missing field or a null object are printed and swallowed, so getFieldValue
 * then returns null and setFieldValue changes nothing.
 */
package com.belbetra.net.wifi;

import java.lang.reflect.Field;

public class FieldUtil {
    public static Object getFieldValue(Object src, String fieldName) {
        Object retVal = null;
        try {
            Class rClass = src.getClass();
            // getDeclaredField searches only the runtime class itself, not its superclasses.
            Field r = rClass.getDeclaredField(fieldName);
            r.setAccessible(true);
            retVal = r.get(src);
            r.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;

    }

    public static void setFieldValue(Object target, String fieldName, Object value) {
        try {
            Class rClass = target.getClass();
            Field r = rClass.getDeclaredField(fieldName);
            r.setAccessible(true);
            r.set(target, value);
            r.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
