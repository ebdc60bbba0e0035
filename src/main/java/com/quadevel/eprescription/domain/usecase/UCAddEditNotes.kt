/*
 * Wraps PrescriptionRepository for notes and their related records, such as the doctor, the
 * GeneratedByAida and AidaContentRequested objects and button clicks, all stored and read under
 * the same notesKey. Every method except saveNotesInfo forwards to a single repository call.
 * saveNotesInfo first reads the stored notes so that a note in the AI-generated flow keeps the
 * edited field names recorded earlier. Callers must use these methods directly, because
 * executeUseCase does nothing.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.AidaContentRequested
import com.quadevel.eprescription.domain.model.AidaDoctorNotesInfo
import com.quadevel.eprescription.domain.model.ButtonClick
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.GeneratedByAida
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCAddEditNotes(private val mPrescriptionRepository: PrescriptionRepository) : UseCase<UCAddEditNotes.RequestValues, UCAddEditNotes.ResponseValue>() {
    fun saveNotesInfo(notesKey: String, notesInfo: NotesInfo) {
        // Reads through getNotesInfo, so the merge compares against what the repository holds for
        // this key now. If no record exists, the result is null and the new info is saved
        // unchanged.
        val existingNotesInfo = getNotesInfo(notesKey)
        
        // Merge the edited fields of an AI generated note with the new ones
        if (existingNotesInfo != null && existingNotesInfo.isAiGeneratedNotesFlow && existingNotesInfo.editedFields.isNotEmpty()) {
            // Only the stored note's flag and list decide whether to merge. The incoming
            // notesInfo's own isAiGeneratedNotesFlow plays no part.
            val existingFields = existingNotesInfo.editedFields
            val newFields = notesInfo.editedFields
            // The set union drops duplicates and does not keep order. For example, existing [a, b]
            // and new [b, c] give a, b and c in hash order.
            val mergedFields = HashSet(existingFields)
            mergedFields.addAll(newFields)
            // icd_dialog_shown is the one name not carried over from the old list. If the new list
            // lacks it, it is removed. For example, existing [icd_dialog_shown, dose] and new
            // [route] give dose and route.
            if (existingFields.contains("icd_dialog_shown") && !newFields.contains("icd_dialog_shown")) {
                mergedFields.remove("icd_dialog_shown")
            }
            // This changes the caller's notesInfo object before it is saved, so the caller's
            // object ends up holding the merged list.
            notesInfo.editedFields = ArrayList(mergedFields)
        }
        
        mPrescriptionRepository.saveNotesInfo(notesKey, notesInfo)
    }

    /**
     * discardNotes and deleteNotes call different repository methods for the same key,
     * removePrescription and clearRecommendationCache, so choose the one whose repository effect
     * is wanted.
     */
    fun discardNotes(notesKey: String) {
        mPrescriptionRepository.removePrescription(notesKey)
    }

    fun deleteNotes(notesKey: String) {
        mPrescriptionRepository.clearRecommendationCache(notesKey)
    }

    fun getNotesInfo(notesKey: String): NotesInfo? {
        return mPrescriptionRepository.getNotesInfo(notesKey)
    }

    fun getAidaDoctorNotesInfo(notesKey: String): AidaDoctorNotesInfo? {
        return mPrescriptionRepository.getAidaDoctorNotesInfo(notesKey)
    }

    /**
     * saveDoctor and saveGeneratedByAida both write through saveRecommendationContent, but
     * getDoctor and getGeneratedByAida read through separate repository methods.
     */
    fun saveDoctor(notesKey: String, doctor: Doctor) {
        mPrescriptionRepository.saveRecommendationContent(notesKey, doctor)
    }

    fun saveGeneratedByAida(notesKey: String, generatedByAida: GeneratedByAida) {
        mPrescriptionRepository.saveRecommendationContent(notesKey, generatedByAida)
    }

    fun saveButtonClick(notesKey: String, buttonClick: ButtonClick) {
        mPrescriptionRepository.trackButtonClick(notesKey, buttonClick)
    }

    fun saveAidaDoctorNotesInfo(notesKey: String, notesInfo: AidaDoctorNotesInfo) {
        mPrescriptionRepository.saveAidaDoctorNotes(notesKey, notesInfo)
    }

    fun saveAidaContentRequested(notesKey: String, aidaContentRequested: AidaContentRequested) {
        mPrescriptionRepository.saveAidaContentRequest(notesKey, aidaContentRequested)
    }

    fun getDoctor(notesKey: String): Doctor? {
        return mPrescriptionRepository.getDoctorById(notesKey)
    }

    fun getGeneratedByAida(notesKey: String): GeneratedByAida? {
        return mPrescriptionRepository.getGeneratedByAida(notesKey)
    }

    fun getAidaContentRequested(notesKey: String): AidaContentRequested? {
        return mPrescriptionRepository.getAidaContentRequested(notesKey)
    }

    /**
     * Clicks are read back by key and button name, while saveButtonClick takes only the key and
     * the click object.
     */
    fun getButtonClick(notesKey: String, button: String): ButtonClick? {
        return mPrescriptionRepository.getButtonClick(notesKey, button)
    }

    /**
     * Asks hasPrescription rather than getNotesInfo, so the answer comes from the repository's
     * prescription check for the key.
     */
    fun hasNotes(notesKey: String): Boolean {
        return mPrescriptionRepository.hasPrescription(notesKey)
    }

    class RequestValues : UseCase.RequestValues {
        private lateinit var mNotesKey: String
    }

    class ResponseValue : UseCase.ResponseValue {
        private lateinit var notes: String
    }

    protected override fun executeUseCase(requestValues: RequestValues) {
        // Nothing to execute; the work is done by the direct methods.
    }
}
