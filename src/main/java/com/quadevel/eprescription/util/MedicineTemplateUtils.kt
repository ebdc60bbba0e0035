/*
 * Declares an empty class with no members, constructor parameters or state.
 */
package com.quadevel.eprescription.util

class MedicineTemplateUtils
