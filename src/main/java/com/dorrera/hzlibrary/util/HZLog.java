/*
 * Debug logging helpers. Each method prints only while DEBUG is true, and DEBUG is false and never
 * changed here. Log writes to standard output in chunks of at most 3072 characters. Logi and Loge
 * go to the Android log.
 */
package com.dorrera.hzlibrary.util;

import android.util.Log;

public class HZLog {

    private static boolean DEBUG = false;

    /**
     * For example, a 7000-character string prints as 3072, 3072 and then 856 characters. Null or
     * empty input prints nothing.
     */
    private static void splitAndprint(String logstr) {
        int max = 3072;
        String hello = logstr;
        if (hello == null || hello.length() == 0){
            return;
        }
        if ((long) hello.length() <= max){
            System.out.println(hello);
        }else{

            // 循环分段打印日志
            while (hello.length() > max){
                String logContent = hello.substring(0, max);
                hello = hello.substring(max);
                System.out.println(logContent);
            }
            System.out.println(hello);
        }

    }

    public static void Log(String logstr){
        if(DEBUG){
            splitAndprint(logstr);
        }
    }

    public static void Logi(String logstr){
        if(DEBUG){
            System.out.println("a");
            Log.i("a",logstr);
        }
    }

    public static void Loge(String tag,String logstr){
        if(DEBUG){
            Log.e(tag, logstr);
        }
    }

}
