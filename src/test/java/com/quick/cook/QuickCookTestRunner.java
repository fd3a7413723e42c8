package com.quick.cook;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the replacement server kept outside the sandboxes, so that one server
 * (and its state) serves every test class of the run.
 */
public class QuickCookTestRunner extends RobolectricTestRunner {
    public QuickCookTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("quickcook.server")
                .doNotAcquirePackage("com.alibaba.fastjson")
                .build();
    }
}
