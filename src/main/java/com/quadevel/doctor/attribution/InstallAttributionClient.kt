/*
 * Base class that gives attribution clients the listener for their results.
 */
package com.quadevel.doctor.attribution

abstract class InstallAttributionClient(val listener: InstallAttributeListener)
