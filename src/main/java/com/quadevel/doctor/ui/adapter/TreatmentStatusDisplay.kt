/*
 * Pairs a treatment status label with a color value.
 */
package com.quadevel.doctor.ui.adapter

class TreatmentStatusDisplay(val label: String, val color: Int)
