/*
 * Configures the BlockCanary library: its log path, whether detected blocks are displayed, and a
 * 500 ms main-thread block threshold.
 */
package com.dorrera.hzlibrary.util;

import com.github.moduth.blockcanary.BlockCanaryContext;

public class AppBlockCanaryContext extends BlockCanaryContext {


    @Override
    public String getLogPath() {
        return "/blockcanary/performance";
    }

    @Override
    public boolean isNeedDisplay() {
        return true;
    }

    @Override
    public int getConfigBlockThreshold() {
        return 500;
    }
}
