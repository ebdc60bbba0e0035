/*
 * Holds one consultation's notes as mutable fields that Gson reads and writes as a whole. setNotes
 * replaces the main note fields in one call and routes the two diagnosis arguments into the
 * icdDiagnosis holder through saveDiagnosisInfo. newNotesInfo builds a separate copy with its own
 * lists and its own holder. patientMedia and documentMedia hold no state of their own: they read
 * and write mediaUrlList and documentIdList.
 */
package com.quadevel.eprescription.domain.model

import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.network.model.ImageModel

/**
 * The doctor's notes of one consultation (symptoms, diagnosis, advice ...), stored as JSON in the
 * notes preferences and sent as the doctor-notes recommendation content.
 */
class NotesInfo : RecommendationContent() {
    var symptoms: String? = null
    var diagnosis: String? = null
    var advice: String? = null
    var comments: String? = null
    /**
     * saveDiagnosisInfo changes this holder in place instead of replacing it, so any object
     * holding the same DiagnosisInfo sees the change.
     */
    var icdDiagnosis: DiagnosisInfo = DiagnosisInfo()
    var primaryDiagnosisCodeBackend: String? = null
    var secondaryDiagnosisCodeBackend: String? = null
    var isProfileSelectedCorrect: Boolean? = null
    /** Set once the doctor has finished editing a wrongly selected patient profile. */
    var isPatientProfileEditComplete: Boolean = false
    var consultationBrief: String? = null
    /**
     * setNotes and patientMedia turn a null list into an empty one before storing it here.
     */
    var mediaUrlList: List<ImageModel> = emptyList()
    var documentIdList: List<String>? = null
    /** The picked media under the notes screens' names: the same lists as mediaUrlList and documentIdList. */
    var patientMedia: List<ImageModel>?
        get() = mediaUrlList
        set(value) { mediaUrlList = value ?: emptyList() }
    /**
     * Unlike patientMedia, this passes null through, so documentIdList can become null.
     */
    var documentMedia: List<String>?
        get() = documentIdList
        set(value) { documentIdList = value }
    var isGeneratedByAIDA: Boolean = false
    var isBackPressed: Boolean = false
    var reviseReason: String? = null
    var isReviewed: Boolean? = null
    var airbenderGeneratedDocuments: Boolean = false
    var isAiGeneratedNotesFlow: Boolean = false
    var notesSummarizedByAida: Boolean = false
    /**
     * Starts empty and setNotes does not touch it. newNotesInfo gives the copy its own ArrayList,
     * so adding to one does not change the other.
     */
    var editedFields: ArrayList<String> = arrayListOf()
    var patientCurrentCondition: String? = null
    var patientConditionAfterInitialAssessment: String? = null
    var consultedPatientName: String? = null
    var consultedPatientGender: String? = null
    var consultedPatientAge: String? = null
    var consultedPatientWeight: String? = null
    var consultationType: String? = null
    var reviseVersion: Int = 0
    var sentDate: String? = null
    var maxReviseNoteTime: String? = null
    var reviseFeatureEnabled: Boolean? = null

    /**
     * Sets the note fields together; a null argument clears that field's earlier value.
     */
    fun setNotes(
        symptoms: String?,
        diagnosis: String?,
        advice: String?,
        comments: String?,
        primaryDiagnosis: DiagnosisCode?,
        secondaryDiagnosis: List<DiagnosisCode>?,
        primaryDiagnosisCodeBackend: String? = null,
        secondaryDiagnosisCodeBackend: String? = null,
        isProfileSelectedCorrect: Boolean? = null,
        consultationBrief: String? = null,
        mediaUrlList: List<ImageModel>? = null,
        isGeneratedByAIDA: Boolean = false,
        isBackPressed: Boolean = false,
        reviseReason: String? = null,
        isReviewed: Boolean? = null,
        airbenderGeneratedDocuments: Boolean = false,
    ) {
        // Only the fields named as parameters change. isPatientProfileEditComplete,
        // documentIdList, editedFields, the consultedPatient fields, reviseVersion and the other
        // fields keep their values. An omitted defaulted argument still overwrites: setNotes
        // called with only the text and diagnosis arguments resets consultationBrief and
        // reviseReason to null, isGeneratedByAIDA to false and mediaUrlList to empty.
        this.symptoms = symptoms
        this.diagnosis = diagnosis
        this.advice = advice
        this.comments = comments
        // Writes into the existing icdDiagnosis holder rather than a new one.
        saveDiagnosisInfo(primaryDiagnosis, secondaryDiagnosis)
        this.primaryDiagnosisCodeBackend = primaryDiagnosisCodeBackend
        this.secondaryDiagnosisCodeBackend = secondaryDiagnosisCodeBackend
        this.isProfileSelectedCorrect = isProfileSelectedCorrect
        this.consultationBrief = consultationBrief
        // A null list is stored as an empty list, unlike the other nullable arguments.
        this.mediaUrlList = mediaUrlList ?: emptyList()
        this.isGeneratedByAIDA = isGeneratedByAIDA
        this.isBackPressed = isBackPressed
        this.reviseReason = reviseReason
        this.isReviewed = isReviewed
        this.airbenderGeneratedDocuments = airbenderGeneratedDocuments
    }

    /**
     * A fresh copy of these notes (lists and the diagnosis holder copied too), so the copy can be
     * edited or kept as the unchanged original independently of this entry.
     */
    val newNotesInfo: NotesInfo
        get() = NotesInfo().also {
            it.symptoms = symptoms
            it.diagnosis = diagnosis
            it.advice = advice
            it.comments = comments
            it.primaryDiagnosisCodeBackend = primaryDiagnosisCodeBackend
            it.secondaryDiagnosisCodeBackend = secondaryDiagnosisCodeBackend
            it.isProfileSelectedCorrect = isProfileSelectedCorrect
            it.isPatientProfileEditComplete = isPatientProfileEditComplete
            it.consultationBrief = consultationBrief
            it.isGeneratedByAIDA = isGeneratedByAIDA
            it.isBackPressed = isBackPressed
            it.reviseReason = reviseReason
            it.isReviewed = isReviewed
            it.airbenderGeneratedDocuments = airbenderGeneratedDocuments
            it.isAiGeneratedNotesFlow = isAiGeneratedNotesFlow
            it.notesSummarizedByAida = notesSummarizedByAida
            it.patientCurrentCondition = patientCurrentCondition
            it.patientConditionAfterInitialAssessment = patientConditionAfterInitialAssessment
            it.consultedPatientName = consultedPatientName
            it.consultedPatientGender = consultedPatientGender
            it.consultedPatientAge = consultedPatientAge
            it.consultedPatientWeight = consultedPatientWeight
            it.consultationType = consultationType
            it.reviseVersion = reviseVersion
            it.sentDate = sentDate
            it.maxReviseNoteTime = maxReviseNoteTime
            it.reviseFeatureEnabled = reviseFeatureEnabled
            // A new holder, so later saveDiagnosisInfo calls on either entry leave the other's
            // diagnosis as it was. The DiagnosisCode objects themselves are shared, and
            // secondaryDiagnosis gets its own list.
            it.icdDiagnosis = DiagnosisInfo().apply {
                primaryDiagnosis = icdDiagnosis.primaryDiagnosis
                secondaryDiagnosis = icdDiagnosis.secondaryDiagnosis?.toList()
            }
            it.mediaUrlList = mediaUrlList.toList()
            it.documentIdList = documentIdList?.toList()
            // These go through the aliases onto mediaUrlList and documentIdList again, each time
            // as a new list with the same elements, so the copy ends with the same contents as
            // this entry.
            it.patientMedia = patientMedia?.toList()
            it.documentMedia = documentMedia?.toList()
            it.editedFields = ArrayList(editedFields)
        }

    fun saveDiagnosisInfo(primaryDiagnosis: DiagnosisCode?, secondaryDiagnosis: List<DiagnosisCode>?) {
        icdDiagnosis.primaryDiagnosis = primaryDiagnosis
        icdDiagnosis.secondaryDiagnosis = secondaryDiagnosis
    }

    /**
     * The ICD-coded diagnosis: one primary code and any secondary codes.
     */
    class DiagnosisInfo {
        var primaryDiagnosis: DiagnosisCode? = null
        var secondaryDiagnosis: List<DiagnosisCode>? = null
    }
}
