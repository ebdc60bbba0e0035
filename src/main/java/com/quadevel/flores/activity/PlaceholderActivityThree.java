/*
 * Declares an empty final class with no fields or methods.
 */
package com.quadevel.flores.activity;

public final class PlaceholderActivityThree {
}
