/*
 * Declares an empty class with no members, state or behavior.
 */
package com.quadevel.eprescription.core

class OnActivityStop
