package com.dorrera.hzlibrary.appupdate.listener;

/**
 * Receives the exceptions of an update check or download.
 */
public interface ExceptionHandler {
    void onException(Exception e);
}
