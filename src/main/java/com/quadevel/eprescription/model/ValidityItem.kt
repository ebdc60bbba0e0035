/*
 * Sealed root for validity options, so when-expressions over it can be exhaustive.
 */
package com.quadevel.eprescription.model

sealed class ValidityItem
