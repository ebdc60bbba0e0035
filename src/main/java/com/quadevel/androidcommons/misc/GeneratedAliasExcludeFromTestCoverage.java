/*
 * Declares a marker annotation, with no members, for types, fields and methods.
 */
package com.quadevel.androidcommons.misc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface GeneratedAliasExcludeFromTestCoverage {
}
