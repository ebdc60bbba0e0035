/*
 * Declares an empty final class that has no fields, methods or constructors.
 */
package com.quadevel.doctor.util;

public final class UtilityStubFour {
}
