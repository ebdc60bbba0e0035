/*
 * Declares an internal interface with no methods, visible only within this module.
 */
package com.quadevel.flores.auth.internal.network

internal interface LegacySupportServiceApi
