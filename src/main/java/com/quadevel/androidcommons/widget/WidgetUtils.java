/*
 * Declares a final class that has no members and cannot be subclassed.
 */
package com.quadevel.androidcommons.widget;

public final class WidgetUtils {

}
