/*
 * Loads the ijkffmpeg, ijksdl and ijkplayer native libraries in that order. isSoLoaded is true
 * only if all three load, and false after any exception or link error.
 */
package com.dorrera.hzlibrary.util;

public class IjkHelper {
    public static boolean isSoLoaded = false;

    public static void loadIjkSoLibrary(){
        try {
            System.loadLibrary("ijkffmpeg");
            System.loadLibrary("ijksdl");
            System.loadLibrary("ijkplayer");
            isSoLoaded = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            isSoLoaded = false;
        }

    }
}
