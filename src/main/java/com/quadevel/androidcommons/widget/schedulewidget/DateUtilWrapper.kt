/*
 * Declares an empty class with no members or behaviour.
 */
package com.quadevel.androidcommons.widget.schedulewidget

class DateUtilWrapper
