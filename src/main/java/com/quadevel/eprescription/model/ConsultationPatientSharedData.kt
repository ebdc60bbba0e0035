/*
 * Holds a patient's timeline images and media asset strings, both as mutable ArrayLists.
 */
package com.quadevel.eprescription.model

import com.quadevel.androidcommons.image.ImageTimeline

data class ConsultationPatientSharedData(
    var timelineImages: ArrayList<ImageTimeline>,
    var patientMediaAssetList: ArrayList<String>
)
