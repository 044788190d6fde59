package com.galnonor.fireworks.tests;

/**
 * Before-tests Annotation
 * 
 */
public @interface Before {

}
