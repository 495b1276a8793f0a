/*
 * Robolectric runner used by these tests. It takes the default per-method class-loader
 * configuration and adds a single exclusion for classes under org.apache.http., leaving the rest
 * of Robolectric's setup as it is.
 */
package com.wellato.cpsapp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric运行器：android-all只带少量org.apache.http类，HttpTool须用完整的httpclient，
 * 故该包不进沙箱，由类路径上的httpclient提供。
 */
public class CpsTestRunner extends RobolectricTestRunner {
	public CpsTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Builder starts from the parent's configuration, so only this package rule differs.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}
}
