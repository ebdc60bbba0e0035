/*
 * Declares an empty final class that has no members.
 */
package com.quadevel.androidcommons.misc;

public final class MiscUtils {
}
