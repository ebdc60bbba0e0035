/*
 * Declares an empty class with no state, so only its type can tell it apart.
 */
package com.quadevel.assessment.data

class CloseFormEvent
