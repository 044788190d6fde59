package com.galnonor.fireworks.tests;

import org.junit.Assert;
import org.junit.Test;

/**
 * Basic sanity test for the test setup
 * 
 */
public class BaseGameTest {

	/**
	 * Always passes; it only confirms that JUnit finds and runs tests here.
	 */
	@Test
	public void metaTest() {
		Assert.assertTrue(true);
	}

}
