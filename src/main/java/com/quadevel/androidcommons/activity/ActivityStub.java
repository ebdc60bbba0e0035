/*
 * An empty final class, declaring no fields or methods.
 */
package com.quadevel.androidcommons.activity;

public final class ActivityStub {
}
