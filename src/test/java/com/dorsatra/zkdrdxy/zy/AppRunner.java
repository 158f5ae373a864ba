package com.dorsatra.zkdrdxy.zy;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all 15 still ships old org.apache.http classes; inside Robolectric's sandbox they would
 * shadow httpclient 4.5.14's. Load org.apache.http from the test class path instead. The stand-in
 * server is loaded outside the sandbox too, so one server and one store serve every test.
 * The WeChat SDK's class files lack the stack map frames a desktop JVM's verifier needs; Robolectric
 * instruments them, which writes the frames.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("org.apache.http.")
            .doNotAcquirePackage("com.dorsatra.zkdrdxy.zy.server.")
            .addInstrumentedPackage("com.tencent.mm.opensdk.")
            .build();
    }
}
