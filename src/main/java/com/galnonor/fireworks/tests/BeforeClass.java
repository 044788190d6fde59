package com.galnonor.fireworks.tests;

/**
 * Before-Class-tests Annotation
 */
public @interface BeforeClass {

}
