/*
 * Checks that ServiceType.of maps each exact upper-case name to its constant, and any other input,
 * whether lower case, unknown or null, to REAL.
 */
package com.peldatia.android.screenshot.base;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ServiceTypeTest {

	@Test
	public void ofMatchesExactNamesElseReal() {
		assertSame(ServiceType.LOCAL, ServiceType.of("LOCAL"));
		assertSame(ServiceType.DEV, ServiceType.of("DEV"));
		assertSame(ServiceType.QA, ServiceType.of("QA"));
		assertSame(ServiceType.STAGE, ServiceType.of("STAGE"));
		assertSame(ServiceType.REAL, ServiceType.of("REAL"));
		assertSame(ServiceType.REAL, ServiceType.of("dev"));
		assertSame(ServiceType.REAL, ServiceType.of("BETA"));
		assertSame(ServiceType.REAL, ServiceType.of(null));
	}
}
