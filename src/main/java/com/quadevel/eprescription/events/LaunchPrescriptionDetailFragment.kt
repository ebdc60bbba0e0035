/*
 * Event payload holding one Bundle in a reassignable property.
 */
package com.quadevel.eprescription.events

import android.os.Bundle

class LaunchPrescriptionDetailFragment (var bundle: Bundle)
