/*
 * Looks up resource ids by name through reflection on the nested string and drawable classes of
 * the class named by IRCLASS. The single lazily created instance loads both classes once, in its
 * constructor. getString and getDrawable then read a public static int field of the matching
 * class. When the field is missing, not an int or not public, they log the reason and return 0.
 */
package com.alritra.libs.res;

import android.util.Log;

import com.alritra.framework.util.Validator;

import java.lang.reflect.Field;

public class ResReflect {

    /**
     * Public and not final, so any change must happen before the first getIns call, because the
     * classes are loaded only once.
     */
    public static String IRCLASS = "com.alritra.main.IR";

    static String TAG = ResReflect.class.getSimpleName();

    static ResReflect ins = null;

    Class<?> IR_string;
    Class<?> IR_drawable;

    public static ResReflect getIns(){
        if(ins == null){
            ins = new ResReflect();
        }

        return ins;
    }

    ResReflect(){
        // This check only logs, and loading is still attempted.
        if(!Validator.isValidString(IRCLASS)){
            Log.e(TAG, "IRCLASS path is null, can not construct IR instance");
        }

        // If a class fails to load, its field stays null. The matching getter then throws a
        // NullPointerException, which none of its catch blocks handle.
        try{
            IR_string = Class.forName(IRCLASS + "$string");
            IR_drawable = Class.forName(IRCLASS + "$drawable");
        }catch(ClassNotFoundException e){
            Log.e(TAG, "can not construct IR instance according to the path " + IRCLASS);
            e.printStackTrace();
        }
    }

    public int getDrawable(String fieldName){
        try {
            Field f = IR_drawable.getField(fieldName);
            return f.getInt(null);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "ERR: can't find such field, please ADD!!!!!!!!!!!!!!");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "ERR: NOT int field, please FIX!!!!!!!!!!!!!!");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e(TAG, "ERR: NOT public field, please FIX!!!!!!!!!!!!!!");
            e.printStackTrace();
        }

        return 0;
    }

    public int getString(String fieldName){
        try {
            Field f = IR_string.getField(fieldName);
            // The field is read once with get to log its value, then again with getInt for the
            // return value.
            String ret = f.get(null).toString();
            Log.d(TAG, fieldName + " 's value is " + ret);
            return f.getInt(null);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "ERR: can't find such field, please ADD!!!!!!!!!!!!!!");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "ERR: NOT int field, please FIX!!!!!!!!!!!!!!");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e(TAG, "ERR: NOT public field, please FIX!!!!!!!!!!!!!!");
            e.printStackTrace();
        }

        return 0;
    }
}
