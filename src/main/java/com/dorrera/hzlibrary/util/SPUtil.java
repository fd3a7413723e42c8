package com.dorrera.hzlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPUtil {

    /**
     * Default file for every overload without a file name; renaming it leaves values already
     * written under the old name unreachable through those overloads.
     */
    public static final String FILE_NAME = "mydata";

    /**
     * 存储基本类型数据，使用默认名称保存
     * @param context 应用程序上下文环境
     * @param key 存储节点名称
     * @param object 存储节点内容
     * int,boolean,float,long,其他类型都作为String保存
     * @return 保存成功返回true，失败返回false
     */
    public static boolean put(Context context, String key, Object object){
        return put(context, FILE_NAME,key,object);
    }

    /**
     * 存储基本类型数据
     * @param context 应用程序上下文环境
     * @param fileNameStr 保存文件名
     * @param key 存储节点名称
     * @param object 存储节点内容
     * int,boolean,float,long,其他类型都作为String保存
     * @return 保存成功返回true，失败返回false
     */
    public static boolean put(Context context, String fileNameStr, String key, Object object){
        // A null value is rejected without writing, so put cannot delete a key; use remove for
        // that.
        if(context == null || object == null) return  false;

        SharedPreferences sp = context.getSharedPreferences(fileNameStr,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        if(object instanceof String) edit.putString(key, (String)object);
        else if( object instanceof Integer ) edit.putInt(key, (Integer)object);
        else if( object instanceof Boolean ) edit.putBoolean(key, (Boolean)object);
        else if( object instanceof Float ) edit.putFloat(key, (Float)object);
        else if( object instanceof Long ) edit.putLong(key, (Long)object);
        else edit.putString(key, object + "");

        // apply() updates memory at once and writes to disk asynchronously; commit() then writes
        // synchronously, and only its result is returned.
        edit.apply();
        return edit.commit();
    }

    /**
     * 获取保存在默认名的保存的数据
     * @param context 应用程序上下文环境
     * @param key 存储节点名称
     * @param defaultObject 默认值
     * @return 返回Object类型的数据，需要在引用时转换类型
     */
    public static Object get(Context context, String key, Object defaultObject){
        return get(context,FILE_NAME,key,defaultObject);
    }

    /**
     * 获取保存的数据
     * @param context 应用程序上下文环境
     * @param fileNameStr 保存文件名
     * @param key 存储节点名称
     * @param defaultObject 默认值
     * @return 返回Object类型的数据，需要在引用时转换类型
     */
    public static Object get(Context context, String fileNameStr, String key, Object defaultObject){
        // The runtime type of defaultObject chooses the getter, so it must match the type stored
        // under the key; SharedPreferences throws ClassCastException on a mismatch.
        boolean isString = defaultObject instanceof String;
        Object result = null;
        if(isString) result = (String) defaultObject;
        else if( defaultObject instanceof Integer ) result = (Integer) defaultObject;
        else if( defaultObject instanceof Boolean ) result = (Boolean)defaultObject;
        else if( defaultObject instanceof Float ) result = (Float)defaultObject;
        else if( defaultObject instanceof Long ) result = (Long)defaultObject;

        if( context == null ) return result;
        SharedPreferences sp = context.getSharedPreferences(fileNameStr,Context.MODE_PRIVATE);
        if( sp == null ) return result;
        if( isString ) return sp.getString(key, (String) defaultObject);
        else if( defaultObject instanceof Integer ) return sp.getInt(key,(Integer)defaultObject);
        else if( defaultObject instanceof Boolean ) return  sp.getBoolean(key,(Boolean)defaultObject);
        else if( defaultObject instanceof Float ) return sp.getFloat(key,(Float)defaultObject);
        else if( defaultObject instanceof Long ) return sp.getLong(key,(Long)defaultObject);
        // A null default, or one of a type other than the five above, yields null even when the
        // key holds a value.
        return null;
    }

    /**
     * 删除默认名称中的配置项
     * @param context 应用程序上下文环境
     * @param key 存储节点名称
     */
    public static void remove(Context context, String key){
        // The success flag of the three-argument overload is discarded here.
        remove(context, FILE_NAME,key);
    }

    /**
     * 删除配置项
     * @param context 应用程序上下文环境
     * @param fileNameStr 保存文件名
     * @param key 存储节点名称
     * @return 是否删除成功
     */
    public static boolean remove(Context context, String fileNameStr, String key){
        if( context == null ) return false;

        SharedPreferences sp = context.getSharedPreferences(fileNameStr,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        edit.apply();
        return edit.commit();
    }

    /**
     * 清除全部配置项
     * @param context 应用程序上下文环境
     */
    public static void clear(Context context) {
        clear(context,FILE_NAME);
    }

    /**
     * 清除全部配置项
     * @param context 应用程序上下文环境
     * @param fileNameStr 保存文件名
     * @return 是否清除成功
     */
    public static boolean clear(Context context,String fileNameStr) {
        if( context == null ) return false;
        SharedPreferences sp = context.getSharedPreferences(fileNameStr,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.apply();
        return edit.commit();
    }

    /**
     * 查询默认名配置项是否存在
     * @param context 应用程序上下文环境
     * @param key 存储节点名称
     * @return 是否存在
     */
    public static boolean contains(Context context, String key) {
        return contains(context, FILE_NAME,key);
    }

    /**
     * 查询配置项是否存在
     * @param context 应用程序上下文环境
     * @param fileNameStr 保存文件名
     * @param key 存储节点名称
     * @return 查询配置项是否存在
     */
    public static boolean contains(Context context,String fileNameStr, String key) {
        if( context == null ) return false;
        SharedPreferences sp = context.getSharedPreferences(fileNameStr,Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回默认名称保存的全部数据
     * @param context 应用程序上下文环境
     * @return 默认名称保存的全部数据
     */
    public static Map<String, ?> getAll(Context context) {
        return  getAll(context,FILE_NAME);
    }

    /**
     * 返回全部数据
     * @param context 应用程序上下文环境
     * @param fileNameStr 保存文件名
     * @return 返回保存的全部数据
     */
    public static Map<String, ?> getAll(Context context,String fileNameStr) {
        // Returns null, not an empty map, when context is null.
        if( context == null ) return null;
        SharedPreferences sp = context.getSharedPreferences(fileNameStr, Context.MODE_PRIVATE);
        return sp.getAll();
    }

}
