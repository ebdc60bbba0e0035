/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.quadevel.androidcommons.io;

public final class IoUtils {
}
