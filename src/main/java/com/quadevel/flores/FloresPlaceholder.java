/*
 * Declares an empty final class with no members or behaviour.
 */
package com.quadevel.flores;

public final class FloresPlaceholder {
}
