/*
 * Stand-in for BlockCanary's BlockCanaryContext (main-thread stall monitor): only the base class
 * whose settings AppBlockCanaryContext overrides. No monitor is installed by this project's code,
 * so nothing reads these values here.
 */
package com.github.moduth.blockcanary;

public class BlockCanaryContext {

    /**
     * Directory the stall logs would be written to.
     */
    public String getLogPath() {
        return "/blockcanary/";
    }

    /**
     * Whether stalls would be shown to the user.
     */
    public boolean isNeedDisplay() {
        return false;
    }

    /**
     * Main-thread stall length, in milliseconds, that counts as a block.
     */
    public int getConfigBlockThreshold() {
        return 1000;
    }
}
