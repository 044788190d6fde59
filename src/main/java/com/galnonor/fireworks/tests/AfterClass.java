package com.galnonor.fireworks.tests;

/**
 * After-Class-tests Annotation
 */
public @interface AfterClass {

}
