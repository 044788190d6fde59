package com.galnonor.fireworks.tests;

/**
 * After-tests Annotation
 * 
 */
public @interface After {
}
