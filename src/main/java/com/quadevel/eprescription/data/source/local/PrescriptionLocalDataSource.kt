/*
 * Keeps per-consultation clinical content (doctor notes, consultation briefs, rest letters, health
 * assessments, lab test referrals, prescriptions, templates, e-prescription validity and Aida
 * button clicks) in separate private SharedPreferences files, each entry stored as Gson JSON under
 * a record or notes key. Save methods write the JSON with apply() and then post a Recommendation
 * carrying the key and content to the LiveData for that content kind, so observers refresh without
 * reading again; most clear methods remove the key and post an empty object. Most getters parse
 * the stored JSON and fall back to a freshly built default when the key is absent or unparsable.
 * Prescriptions and templates also pass through in-memory maps: readers reload a map entry from
 * disk, and mutators edit the map and then persist it, so removePrescriptionInfo acts only on a
 * list loaded or built earlier.
 */
package com.quadevel.eprescription.data.source.local

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.quadevel.eprescription.R
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.AidaContentRequested
import com.quadevel.eprescription.domain.model.AidaDoctorNotesInfo
import com.quadevel.eprescription.domain.model.ButtonClick
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.GeneratedByAida
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfos
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.RecommendationContent
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.presentation.compose.lab.referral.ui.LabReferralActivity
import com.quadevel.eprescription.util.PrescriptionInfoDiff
import com.quadevel.eprescription.util.Utils
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import timber.log.Timber

/**
 * The private constructor means instances come only from getInstance. The Context is used only in
 * init to open the preference files and is not stored in a field.
 */
class PrescriptionLocalDataSource private constructor(context: Context)  {
    /**
     * Cached prescription lists per record id. Every prescription getter overwrites the entry from
     * disk, so in-memory edits last only once savePrescriptionInfoForRecordId writes them; add,
     * set and remove change these lists in place.
     */
    private var mPrescriptionInfoMap: HashMap<String, MutableList<PrescriptionInfo>> =
        hashMapOf()
    /**
     * Cached template lists per record id: setRecommendedTemplates fills an entry and
     * saveTemplates writes it, while getRecommendedTemplates reloads it from disk first.
     */
    private var mTemplateMap: HashMap<String, MutableList<RecommendedTemplate>> = hashMapOf()
    /**
     * One LiveData per content kind. Each post helper reuses the same object and returns it, so
     * every observer of a kind sees posts for all records and can tell them apart only by
     * Recommendation.recordId.
     */
    private val lvDoctorNotes: MutableLiveData<Recommendation> = MutableLiveData()
    private val lvConsultationBrief: MutableLiveData<Recommendation> = MutableLiveData()
    /**
     * Shared by Aida content requests, button clicks and content from saveRecommendationContent,
     * so its observers receive all three content types and must check the content class.
     */
    private val lvAidaContentRequested: MutableLiveData<Recommendation> = MutableLiveData()
    private val lvLabTestReferralNotes: MutableLiveData<Recommendation> = MutableLiveData()
    private val lvRestLetter: MutableLiveData<Recommendation> = MutableLiveData()
    private val lvHealthAssessment: MutableLiveData<Recommendation> = MutableLiveData()
    private val lvPrescription: MutableLiveData<Recommendation> = MutableLiveData()
    private val lvErxValidity: MutableLiveData<Recommendation> = MutableLiveData()
    /**
     * One Gson instance serializes and parses every stored value in this class.
     */
    private var mGson = Gson()
    /**
     * Each preference field below is its own private file named by a string resource; inside every
     * file the key is the record or notes key the caller passes.
     */
    private var mNotesSharedPreferences: SharedPreferences
    private var mConsultationBriefSharedPreferences: SharedPreferences
    private var mAidaContentRequestedPreferences: SharedPreferences
    private var mAidaGeneratedByAidaPreferences: SharedPreferences
    private var mDoctorDetailsPreferences: SharedPreferences
    private var mEditButtonPreferences: SharedPreferences
    private var msaveButtonPreferences: SharedPreferences
    private var mTryAgainButtonPreferences: SharedPreferences
    private var mCancelButtonPreferences: SharedPreferences
    private var mSummarizeNowPreferences: SharedPreferences
    private var mRestSharedPreferences: SharedPreferences
    private var mHealthAssessmentSharedPreferences: SharedPreferences
    private var mRecommendationSharedPreferences: SharedPreferences
    private var mErxValiditySharedPreferences: SharedPreferences
    private var mTemplateSharedPreferences: SharedPreferences
    private var labTestReferralSharedPreferences: SharedPreferences

    /**
     * All sixteen files are opened once here, so every method can use the fields directly without
     * checking whether they are ready.
     */
    init {
        mNotesSharedPreferences =
            context.getSharedPreferences(
                context.getString(R.string.notes_preference_file_key),
                Context.MODE_PRIVATE
            )
        mConsultationBriefSharedPreferences =
            context.getSharedPreferences(
                context.getString(R.string.consultation_brief_preference_file_key),
                Context.MODE_PRIVATE
            )
        mAidaContentRequestedPreferences =
            context.getSharedPreferences(
                context.getString(R.string.aida_content_requested_preference_file_key),
                Context.MODE_PRIVATE
            )
        mAidaGeneratedByAidaPreferences =
            context.getSharedPreferences(
                context.getString(R.string.generated_by_aida_preference_file_key),
                Context.MODE_PRIVATE
            )

        mDoctorDetailsPreferences =
            context.getSharedPreferences(
                context.getString(R.string.doctor_details_preference_file_key),
                Context.MODE_PRIVATE
            )
        mEditButtonPreferences =
            context.getSharedPreferences(
                context.getString(R.string.edit_button_preference_file_key),
                Context.MODE_PRIVATE
            )
        msaveButtonPreferences =
            context.getSharedPreferences(
                context.getString(R.string.save_button_preference_file_key),
                Context.MODE_PRIVATE
            )
        mTryAgainButtonPreferences =
            context.getSharedPreferences(
                context.getString(R.string.try_again_button_preference_file_key),
                Context.MODE_PRIVATE
            )
        mCancelButtonPreferences =
            context.getSharedPreferences(
                context.getString(R.string.cancel_button_preference_file_key),
                Context.MODE_PRIVATE
            )
        mSummarizeNowPreferences = context.getSharedPreferences(
            context.getString(R.string.summarize_now_button_aida_preference_file_key),
            Context.MODE_PRIVATE
        )
        mRestSharedPreferences = context.getSharedPreferences(
            context.getString(R.string.rest_preference_file_key),
            Context.MODE_PRIVATE
        )
        mHealthAssessmentSharedPreferences = context.getSharedPreferences(
            context.getString(R.string.health_assessment_preference_file_key),
            Context.MODE_PRIVATE
        )
        mRecommendationSharedPreferences = context.getSharedPreferences(
            context.getString(R.string.medical_recommendation_file_key),
            Context.MODE_PRIVATE
        )
        mErxValiditySharedPreferences = context.getSharedPreferences(
            context.getString(R.string.erx_validity_file_key),
            Context.MODE_PRIVATE
        )
        mTemplateSharedPreferences = context.getSharedPreferences(
            context.getString(R.string.template_file_key),
            Context.MODE_PRIVATE
        )
        labTestReferralSharedPreferences = context.getSharedPreferences(
            context.getString(R.string.lab_test_referral_file_key),
            Context.MODE_PRIVATE
        )
    }

    /**
     * Chooses a log channel for a notes save: a save that turns notes into diagnosis-only goes
     * through Utils.logDoctorNotesDebug, every other save goes to Timber debug.
     */
    private fun logDoctorNotesSave(consultationId: String, notesInfo: NotesInfo) {
        try {
            // This reads the notes still on disk, so saveNotesInfo must call this method before it
            // writes the new value; otherwise previous and new state would be identical.
            val hadNotes = hasNotes(consultationId)
            val wasDiagnosisOnly = hadNotes && Utils.hasOnlyDiagnosis(getNotesInfo(consultationId))
            val diagnosisOnly = Utils.hasOnlyDiagnosis(notesInfo)
            val message =
                "consultationId: $consultationId | " +
                    "diagnosisOnly: $diagnosisOnly | " +
                    "wasDiagnosisOnly: $wasDiagnosisOnly | " +
                    "${Utils.describeNotesInfo(notesInfo)} | " +
                    "caller: ${Utils.getCallStack()}"

            // Example: stored notes had a diagnosis plus comments (wasDiagnosisOnly false) and the
            // new notes hold only a diagnosis (diagnosisOnly true), so the dedicated debug log
            // fires; saving diagnosis-only over diagnosis-only takes the Timber branch.
            if (diagnosisOnly && !wasDiagnosisOnly) {
                Utils.logDoctorNotesDebug(
                    PrescriptionLocalDataSource::class.java.simpleName,
                    "saveNotes",
                    message
                )
            } else {
                Timber.d("featureTag = DoctorNotes, saveNotes | $message")
            }
        } catch (ex: Exception) {
            // Failures are only logged, so saveNotesInfo still writes and posts the notes.
            Timber.e(ex, "logDoctorNotesSave failed")
        }
    }

    /**
     * Wraps the request with its key and posts it to the shared Aida stream, returning that
     * stream.
     */
    private fun postAidaContentRequested(consultationId: String, aidaContentRequested: AidaContentRequested): MutableLiveData<Recommendation> {
        val tempRecommendation = Recommendation()
        tempRecommendation.recommendationContent = aidaContentRequested
        tempRecommendation.recordId = consultationId
        lvAidaContentRequested.postValue(tempRecommendation)
        return lvAidaContentRequested
    }

    /**
     * Deletes the stored validity for the record; any exception from the editor is printed and
     * ignored.
     */
    private fun removeErxValidity(consultationId: String) {
        try {
            mErxValiditySharedPreferences.edit().remove(consultationId).apply()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Reads the validity without writing anything back, unlike getErxValidityInfo. An absent or
     * empty entry gives the product or regular default according to the flag; stored JSON null
     * gives the regular default whatever the flag; a parse error gives the flag-chosen default.
     */
    private fun peekErxValidity(consultationId: String, isProductRecommendation: Boolean): ErxValidityInfo {
        val erxValidityInfoStr = mErxValiditySharedPreferences.getString(consultationId, null)
        if (erxValidityInfoStr.isNullOrEmpty()) {
            return if (isProductRecommendation) {
                ErxValidityInfo.getDefaultProductRecommendationValidityInfo()
            } else {
                ErxValidityInfo.getDefaultErxValidityInfo()
            }
        }
        return try {
            mGson.fromJson(erxValidityInfoStr, ErxValidityInfo::class.java)
                ?: ErxValidityInfo.getDefaultErxValidityInfo()
        } catch (ex: JsonParseException) {
            Timber.e(ex, "peekErxValidityOrDefault failed to parse cached ErxValidityInfo for recordId: $consultationId")
            if (isProductRecommendation) {
                ErxValidityInfo.getDefaultProductRecommendationValidityInfo()
            } else {
                ErxValidityInfo.getDefaultErxValidityInfo()
            }
        }
    }

    /**
     * Replaces the cached list for the record with the stored one, discarding unsaved in-memory
     * edits. A missing key reads as the empty string, which Gson parses to null, so the record
     * gets an empty list. No parse error is caught here, so one reaches the caller.
     */
    private fun retrievePrescriptionInfoForRecordId(
        consultationId: String,
        recommendationType: RecommendationType
    ) {
        val prescriptionInfoStr: String =
            mRecommendationSharedPreferences.getString(consultationId, "") ?: ""
        // Every caller in this class passes PRESCRIPTION, so these debug logs run on each load.
        if (recommendationType == RecommendationType.PRESCRIPTION) {
            Utils.logWrongPrescriptionDebug(
                PrescriptionLocalDataSource::class.java.simpleName,
                "retrievePrescriptionInfoForRecordId",
                "consultationId: $consultationId | rawStoredJson: $prescriptionInfoStr"
            )
        }
        // The TypeToken keeps the element type at runtime so Gson builds PrescriptionInfo objects
        // instead of generic maps.
        val typeToken = object : TypeToken<List<PrescriptionInfo>>() {}.type
        val prescriptionList: MutableList<PrescriptionInfo> =
            mGson.fromJson<List<PrescriptionInfo>?>(prescriptionInfoStr, typeToken)?.toMutableList()
                ?: mutableListOf()
        if (recommendationType == RecommendationType.PRESCRIPTION) {
            Utils.logWrongPrescriptionDebug(
                PrescriptionLocalDataSource::class.java.simpleName,
                "retrievePrescriptionInfoForRecordId",
                "consultationId: $consultationId | parsedListSize: ${prescriptionList.size} | parsedList: ${mGson.toJson(prescriptionList)}"
            )
        }
        mPrescriptionInfoMap[consultationId] = prescriptionList
    }

    /**
     * Same load-and-replace as for prescriptions: a missing key yields an empty list in the cache.
     */
    private fun retrieveTemplateForRecordId(consultationId: String) {
        val templateStr: String =
            mTemplateSharedPreferences.getString(consultationId, "") ?: ""
        val typeToken = object : TypeToken<List<RecommendedTemplate>>() {}.type
        val templateList: MutableList<RecommendedTemplate> =
            mGson.fromJson<List<RecommendedTemplate>?>(templateStr, typeToken)?.toMutableList()
                ?: mutableListOf()
        mTemplateMap[consultationId] = templateList
    }

    /**
     * Each post helper wraps the content and record id in a new Recommendation and calls
     * postValue, which delivers on the main thread; if several posts arrive before delivery,
     * observers see only the last one.
     */
    private fun postDoctorNotes(consultationId: String, notesInfo: NotesInfo): MutableLiveData<Recommendation> {
        val tempRecommendation = Recommendation()
        tempRecommendation.recommendationContent = notesInfo
        tempRecommendation.recordId = consultationId
        lvDoctorNotes.postValue(tempRecommendation)
        return lvDoctorNotes
    }

    private fun postRestLetter(consultationId: String, restLetter: RestLetter): MutableLiveData<Recommendation> {
        val tempRecommendation = Recommendation()
        tempRecommendation.recommendationContent = restLetter
        tempRecommendation.recordId = consultationId
        lvRestLetter.postValue(tempRecommendation)
        return lvRestLetter
    }

    private fun postHealthAssessment(
        consultationId: String,
        healthAssessmentRequest: HealthAssessmentRequest
    ): MutableLiveData<Recommendation> {
        val tempRecommendation = Recommendation()
        tempRecommendation.recommendationContent = healthAssessmentRequest
        tempRecommendation.recordId = consultationId
        lvHealthAssessment.postValue(tempRecommendation)
        return lvHealthAssessment
    }

    /**
     * List and validity travel together in one PrescriptionInfos so observers never get one
     * without the other.
     */
    private fun postPrescription(
        consultationId: String,
        prescriptionInfoList: List<PrescriptionInfo>,
        erxValidityInfo: ErxValidityInfo
    ): MutableLiveData<Recommendation> {
        val tempRecommendation = Recommendation()
        tempRecommendation.recommendationContent =
            PrescriptionInfos(prescriptionInfoList, erxValidityInfo)
        tempRecommendation.recordId = consultationId
        lvPrescription.postValue(tempRecommendation)
        return lvPrescription
    }

    private fun postConsultationBrief(consultationId: String, notesInfo: AidaDoctorNotesInfo): MutableLiveData<Recommendation> {
        val tempRecommendation = Recommendation()
        tempRecommendation.recommendationContent = notesInfo
        tempRecommendation.recordId = consultationId
        lvConsultationBrief.postValue(tempRecommendation)
        return lvConsultationBrief
    }

    private fun postLabTestReferral(
        consultationId: String,
        labTestReferralInfo: LabTestReferralInfo
    ): MutableLiveData<Recommendation> {
        val tempRecommendation = Recommendation()
        tempRecommendation.recommendationContent = labTestReferralInfo
        tempRecommendation.recordId = consultationId
        lvLabTestReferralNotes.postValue(tempRecommendation)
        return lvLabTestReferralNotes
    }

    /**
     * Posts to the same LiveData as postAidaContentRequested, so button clicks and doctor or
     * generated content reach that stream's observers.
     */
    private fun postRecommendationContent(
        consultationId: String,
        recommendationContent: RecommendationContent
    ): MutableLiveData<Recommendation> {
        val tempRecommendation = Recommendation()
        tempRecommendation.recommendationContent = recommendationContent
        tempRecommendation.recordId = consultationId
        lvAidaContentRequested.postValue(tempRecommendation)
        return lvAidaContentRequested
    }

    /**
     * Drops the cached list, the stored list and the stored validity, then posts an empty list
     * with the regular default validity so observers show nothing. The cache entry is removed
     * before the try, so it is gone even if a later step throws.
     */
    private fun clearPrescriptionInfo(consultationId: String) {
        mPrescriptionInfoMap.remove(consultationId)
        try {
            mRecommendationSharedPreferences.edit()
                .remove(consultationId)
                .apply()
            removeErxValidity(consultationId)
            postPrescription(
                consultationId,
                emptyList(),
                ErxValidityInfo.getDefaultErxValidityInfo()
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Builds a snapshot from disk without posting, for callers that want the value directly
     * instead of through LiveData.
     */
    fun getLabTestReferralRecommendation(labTestReferralKey: String): Recommendation {
        val tempRecommendation = Recommendation()
        tempRecommendation.recommendationContent =
            getLabTestReferralInfo(labTestReferralKey)
        tempRecommendation.recordId = labTestReferralKey
        return tempRecommendation
    }

    /**
     * Returns the stored notes, or an empty NotesInfo when the key is absent or holds JSON null.
     * If the stored text is not valid JSON, the raw text is placed in comments of an empty
     * NotesInfo so plain-text notes are still shown.
     */
    fun getNotesInfo(notesKey: String): NotesInfo {
        val notes = NotesInfo()
        val notesString: String = mNotesSharedPreferences.getString(notesKey, "") ?: ""
        if (notesString.isNotEmpty()) try {
            val notesInfo: NotesInfo? = mGson.fromJson(notesString, NotesInfo::class.java)
            if (notesInfo != null) {
                return notesInfo
            }
        } catch (ex: JsonParseException) {
            Timber.e("IllegalStateException message - %s", ex.message)
            Timber.e("Notes String - %s", notesString)
            notes.comments = notesString
        }
        return notes
    }

    /**
     * Reads from disk and posts, so calling it also re-notifies every current observer of doctor
     * notes.
     */
    fun getNotesLiveData(notesKey: String): MutableLiveData<Recommendation> {
        return postDoctorNotes(notesKey, getNotesInfo(notesKey))
    }

    fun getNotesRecommendation(notesKey: String): Recommendation {
        val tempRecommendation = Recommendation()
        tempRecommendation.recommendationContent = getNotesInfo(notesKey)
        tempRecommendation.recordId = notesKey
        return tempRecommendation
    }

    /**
     * Reloads from disk first. The returned list is the cached mutable list itself, so later add
     * or remove calls for this record change what the caller holds until the next reload.
     */
    fun getPrescriptionInfoList(recordId: String): List<PrescriptionInfo> {
        retrievePrescriptionInfoForRecordId(
            recordId,
            RecommendationType.PRESCRIPTION
        )
        return mPrescriptionInfoMap[recordId] ?: emptyList()
    }

    /**
     * Uses peekErxValidity, so loading for display never writes a validity entry.
     */
    fun getPrescriptionLiveData(recordId: String, isProductRecommendation: Boolean): MutableLiveData<Recommendation> {
        retrievePrescriptionInfoForRecordId(
            recordId,
            RecommendationType.PRESCRIPTION
        )
        return postPrescription(
            recordId,
            mPrescriptionInfoMap[recordId] ?: emptyList(),
            peekErxValidity(recordId, isProductRecommendation)
        )
    }

    /**
     * Uses getErxValidityInfo with no category, so when no validity is stored a default (the
     * product default if the flag is set) is written as a side effect; a parsed stored value is
     * returned unchanged.
     */
    fun getPrescriptionRecommendation(recordId: String, isProductRecommendation: Boolean): Recommendation {
        Utils.logWrongPrescriptionDebug(
            PrescriptionLocalDataSource::class.java.simpleName,
            "getPrescriptionRecommendation",
            "called | consultationId: $recordId"
        )
        retrievePrescriptionInfoForRecordId(
            recordId,
            RecommendationType.PRESCRIPTION
        )
        val tempRecommendation = Recommendation()
        val prescriptionInfoList: List<PrescriptionInfo> =
            mPrescriptionInfoMap[recordId] ?: emptyList()
        val erxValidityInfo =
            getErxValidityInfo(recordId,
                null,
                isProductRecommendation
            )
        tempRecommendation.recommendationContent =
            PrescriptionInfos(prescriptionInfoList, erxValidityInfo)
        tempRecommendation.recordId = recordId
        return tempRecommendation
    }

    /**
     * Reloads the templates from disk and returns the cached list, empty when none are stored.
     */
    fun getRecommendedTemplates(recordId: String): List<RecommendedTemplate> {
        retrieveTemplateForRecordId(recordId)
        return mTemplateMap[recordId] ?: emptyList()
    }

    /**
     * Reads the letter and posts it, re-notifying every rest-letter observer.
     */
    fun getRestLetterLiveData(restKey: String): MutableLiveData<Recommendation> {
        return postRestLetter(restKey, getRestLetter(restKey))
    }

    fun getRestLetterRecommendation(restkey: String): Recommendation {
        val tempRecommendation = Recommendation()
        tempRecommendation.recommendationContent = getRestLetter(restkey)
        tempRecommendation.recordId = restkey
        return tempRecommendation
    }

    /**
     * Returns the stored letter, or a new RestLetter when the key is absent, holds JSON null or
     * fails to parse; unlike notes, unparsable text is not kept.
     */
    fun getRestLetter(restKey: String): RestLetter {
        val restString: String = mRestSharedPreferences.getString(restKey, "") ?: ""
        if (restString.isNotEmpty()) {
            try {
                val restLetter: RestLetter? = mGson.fromJson(restString, RestLetter::class.java)
                if (restLetter != null) {
                    return restLetter
                }
            } catch (ex: JsonParseException) {
                Timber.e("IllegalStateException message - %s", ex.message)
                Timber.e("Rest String - %s", restString)
            }
        }
        return RestLetter()
    }

    /**
     * True for any non-empty stored string, including one that getNotesInfo cannot parse as JSON.
     */
    fun hasNotes(notesKey: String): Boolean {
        val notesStr = mNotesSharedPreferences.getString(notesKey, "")
        return !notesStr.isNullOrEmpty()
    }

    /**
     * The button name picks the file: "try_again_aida" goes to the try-again file, and any name
     * not listed, such as an empty one, goes to the summarize-now file. getButtonClick uses the
     * same mapping, so both must change together.
     */
    fun saveButtonClick(notesKey: String, buttonClick: ButtonClick) {
        val editor: SharedPreferences.Editor = when (buttonClick.buttonName) {
            "save_aida_summary_brief" -> msaveButtonPreferences.edit()
            "cancel_aida_summary" -> mCancelButtonPreferences.edit()
            "edit_aida_summary_brief" -> mEditButtonPreferences.edit()
            "try_again_aida" -> mTryAgainButtonPreferences.edit()
            else -> mSummarizeNowPreferences.edit()
        }
        editor.putString(notesKey, mGson.toJson(buttonClick)).apply()
        // Posts to the shared Aida stream rather than a LiveData of its own.
        postRecommendationContent(notesKey, buttonClick)
    }

    /**
     * Works only on the cached list: if nothing was loaded, added or set for this record, it
     * returns without touching disk.
     */
    fun removePrescriptionInfo(
        recordId: String,
        productKey: String,
        dcConsultationParentCategory: String
    ) {
        val prescriptionInfoList = mPrescriptionInfoMap[recordId] ?: return
        var prescriptionFound = false
        // The iterator only finds the index of the first productKey match, ignoring case. Example:
        // keys ["a", "B", "c"] and productKey "b" stop with count 1, so "B" is removed; with no
        // match count equals the size and nothing is removed.
        val prescriptionIterator = prescriptionInfoList.iterator()
        var count = 0
        while (prescriptionIterator.hasNext()) {
            val currentPrescription = prescriptionIterator.next()
            if (currentPrescription.productKey != null && currentPrescription.productKey!!
                    .equals(productKey, ignoreCase = true)
            ) {
                prescriptionFound = true
                break
            }
            count++
        }
        if (prescriptionFound) {
            prescriptionInfoList.removeAt(count)
            // The stored key is deleted here because savePrescriptionInfoForRecordId returns early
            // on an empty list and would leave the old JSON on disk.
            if (prescriptionInfoList.isEmpty()) {
                mRecommendationSharedPreferences.edit().remove(recordId).apply()
                postPrescription(
                    recordId,
                    prescriptionInfoList,
                    getErxValidityInfo(recordId, dcConsultationParentCategory)
                )
                return
            }
        }
        // Runs whether or not a match was found. Removing the last entry is handled above by
        // removing the stored JSON and publishing the empty list.
        savePrescriptionInfoForRecordId(recordId, dcConsultationParentCategory)
    }

    /**
     * Resolves the validity for a record and writes it back in every path except returning a
     * parsed stored value. With a stored value and a non-empty category, the category's validity
     * wins and replaces it; with no category, the stored JSON is returned. isProductRecommendation
     * is consulted only when nothing is stored.
     */
    fun getErxValidityInfo(
        recordId: String,
        dcConsultationParentCategory: String?,
        isProductRecommendation: Boolean = false
    ): ErxValidityInfo {
        val erxValidityInfoStr: String? =
            mErxValiditySharedPreferences.getString(recordId, null)
        if (!erxValidityInfoStr.isNullOrEmpty()) {
            return try {
                // A known parent category takes precedence over the stored validity
                if (!dcConsultationParentCategory.isNullOrEmpty()) {
                    val dcErxValidityInfo =
                        ErxValidityInfo.getDcErxValidityInfo(dcConsultationParentCategory)
                    saveErxValidity(recordId, dcErxValidityInfo)
                    dcErxValidityInfo
                } else {
                    mGson.fromJson(erxValidityInfoStr, ErxValidityInfo::class.java)
                        ?: ErxValidityInfo.getDefaultErxValidityInfo()
                }
            } catch (ex: JsonSyntaxException) {
                val fallback: ErxValidityInfo = if (dcConsultationParentCategory.isNullOrEmpty()) {
                    ErxValidityInfo.getDefaultErxValidityInfo()
                } else {
                    ErxValidityInfo.getDcErxValidityInfo(dcConsultationParentCategory)
                }
                saveErxValidity(recordId, fallback)
                fallback
            }
        }
        // Nothing stored: the product default wins over any category. Example: flag false and
        // category "C" give getDcErxValidityInfo("C"), which is saved; a later call with a null
        // category then returns that stored value.
        val resolved: ErxValidityInfo = if (isProductRecommendation) {
            ErxValidityInfo.getDefaultProductRecommendationValidityInfo()
        } else if (dcConsultationParentCategory.isNullOrEmpty()) {
            ErxValidityInfo.getDefaultErxValidityInfo()
        } else {
            ErxValidityInfo.getDcErxValidityInfo(dcConsultationParentCategory)
        }
        saveErxValidity(recordId, resolved)
        return resolved
    }

    /**
     * Also posts an empty NotesInfo to doctor-notes observers, resetting what they show while the
     * stored notes stay untouched.
     */
    fun saveAidaContentRequested(notesKey: String, aidaContentRequested: AidaContentRequested) {
        mAidaContentRequestedPreferences.edit().putString(notesKey, mGson.toJson(aidaContentRequested)).apply()
        postAidaContentRequested(notesKey, aidaContentRequested)
        postDoctorNotes(notesKey, NotesInfo())
    }

    fun saveConsultationBrief(notesKey: String, notesInfo: AidaDoctorNotesInfo) {
        mConsultationBriefSharedPreferences.edit().putString(notesKey, mGson.toJson(notesInfo)).apply()
        postConsultationBrief(notesKey, notesInfo)
    }

    /**
     * GeneratedByAida content goes to its own file, read back by getGeneratedByAida; any other
     * content goes to the doctor-details file read by getDoctor.
     */
    fun saveRecommendationContent(notesKey: String, recommendationContent: RecommendationContent) {
        val editor: SharedPreferences.Editor = if (recommendationContent is GeneratedByAida) {
            mAidaGeneratedByAidaPreferences.edit()
        } else {
            mDoctorDetailsPreferences.edit()
        }
        editor.putString(notesKey, mGson.toJson(recommendationContent)).apply()
        postRecommendationContent(notesKey, recommendationContent)
    }

    /**
     * Writes only; nothing is posted, so observers see a new validity only with the next
     * prescription post.
     */
    fun saveErxValidity(recordId: String, erxValidityInfo: ErxValidityInfo) {
        mErxValiditySharedPreferences.edit()
            .putString(recordId, mGson.toJson(erxValidityInfo))
            .apply()
    }

    fun saveHealthAssessment(assessKey: String, assessment: HealthAssessmentRequest) {
        mHealthAssessmentSharedPreferences.edit().putString(assessKey, mGson.toJson(assessment)).apply()
        postHealthAssessment(assessKey, assessment)
    }

    fun saveLabTestReferral(notesKey: String, labTestReferralInfo: LabTestReferralInfo) {
        labTestReferralSharedPreferences.edit().putString(notesKey, mGson.toJson(labTestReferralInfo)).apply()
        postLabTestReferral(notesKey, labTestReferralInfo)
    }

    /**
     * Logging must come first because it compares the new notes with the ones still stored.
     */
    fun saveNotesInfo(notesKey: String, notesInfo: NotesInfo) {
        logDoctorNotesSave(notesKey, notesInfo)
        mNotesSharedPreferences.edit().putString(notesKey, mGson.toJson(notesInfo)).apply()
        postDoctorNotes(notesKey, notesInfo)
    }

    /**
     * Persists the cached list and posts it. A record with no cached list or an empty one is
     * neither written nor posted, so an emptied list must be removed from disk by the caller, as
     * removePrescriptionInfo does.
     */
    fun savePrescriptionInfoForRecordId(
        recordId: String,
        dcConsultationParentCategory: String,
        isProductRecommendation: Boolean = false
    ) {
        val prescriptionList = mPrescriptionInfoMap[recordId]
        if (prescriptionList.isNullOrEmpty()) {
            return
        }

        val jsonToSave = mGson.toJson(prescriptionList)
        Utils.logWrongPrescriptionDebug(
            PrescriptionLocalDataSource::class.java.simpleName,
            "savePrescriptionInfoForRecordId",
            "consultationId: $recordId | listSize: ${prescriptionList.size} | jsonToSave: $jsonToSave"
        )
        mRecommendationSharedPreferences.edit()
            .putString(recordId, jsonToSave)
            .apply()

        // A list whose first entry has source "back_pressed" is written but not posted, so
        // observers keep their current value; any other list is posted with its resolved validity.
        if (prescriptionList.isNotEmpty() && prescriptionList[0].source != "back_pressed") {
            postPrescription(
                recordId,
                prescriptionList,
                getErxValidityInfo(
                    recordId,
                    dcConsultationParentCategory,
                    isProductRecommendation
                )
            )
        }
    }

    /**
     * Inserts or replaces one entry in the cached list, then persists and posts the whole list. If
     * the record was never loaded, the list starts empty and saving overwrites the stored list
     * with just this entry, so callers that need the stored entries load them first.
     */
    fun addPrescriptionInfo(
        recordId: String,
        prescriptionInfo: PrescriptionInfo,
        dcConsultationParentCategory: String,
        isProductRecommendation: Boolean
    ) {
        Utils.logWrongPrescriptionDebug(
            PrescriptionLocalDataSource::class.java.simpleName,
            "addPrescriptionInfo",
            "consultationId: $recordId | productKey: ${prescriptionInfo.productKey} | productId: ${prescriptionInfo.productId} | productType: ${prescriptionInfo.productType} | prescriptionInfo: ${mGson.toJson(prescriptionInfo)}"
        )

        // Creating an empty list lets the first add for a record succeed without an earlier load.
        if (mPrescriptionInfoMap[recordId] == null) {
            mPrescriptionInfoMap[recordId] = mutableListOf()
        }
        val prescriptionInfoList = mPrescriptionInfoMap[recordId] ?: return

        try {
            // A package product replaces the matching sub product inside its parent package
            if (prescriptionInfo.productType != null && prescriptionInfo.productType.equals("package_product", true)) {
                // Scans packages in order for a sub product with the same productId, ignoring
                // case. Example: package "P1" holds a sub product with productId "x" and packageId
                // "P1"; an incoming package_product with productId "X" and packageId "p1" matches
                // and replaces it with packageId set to "P1".
                val prescriptionListSize = prescriptionInfoList.size
                parentLoop@ for (i in 0 until prescriptionListSize) {
                    val parentPrescriptionInfo = prescriptionInfoList[i]
                    if (parentPrescriptionInfo.productType != null && parentPrescriptionInfo.productType.equals("package", true) && parentPrescriptionInfo.subProducts != null) {
                        // A package whose subProducts does not pass the MutableList cast is
                        // skipped.
                        val subProducts = parentPrescriptionInfo.subProducts as? MutableList<PrescriptionInfo> ?: continue
                        val subProductsSize = subProducts.size
                        for (j in 0 until subProductsSize) {
                            val subProductInfo = subProducts[j]
                            if (subProductInfo.productId != null && subProductInfo.productId.equals(prescriptionInfo.productId, true)) {
                                // When the incoming packageId is empty or differs, nothing is
                                // replaced, yet the search still stops at this first productId
                                // match.
                                if (!prescriptionInfo.packageId.isNullOrEmpty()) {
                                    if (prescriptionInfo.packageId.equals(subProductInfo.packageId, true)) {
                                        PrescriptionInfoDiff.isDifferent(subProductInfo, prescriptionInfo)
                                        prescriptionInfo.isEditedByUser = true
                                        // The stored sub product takes the parent's productId as
                                        // its packageId, whatever case the caller used.
                                        prescriptionInfo.packageId = parentPrescriptionInfo.productId
                                        subProducts[j] = prescriptionInfo
                                    }
                                }
                                break@parentLoop
                            }
                        }
                    }
                }
            } else {
                // Any other type is an upsert by productKey, ignoring case: a match is replaced at
                // the same index so order is kept. Example: keys ["a", "B"] and incoming "b"
                // replace index 1; incoming "c" is appended.
                val size = prescriptionInfoList.size
                var pos = -1
                for (i in 0 until size) {
                    val info = prescriptionInfoList[i]
                    if (info.productKey != null && info.productKey!!.equals(prescriptionInfo.productKey, ignoreCase = true)) {
                        PrescriptionInfoDiff.isDifferent(info, prescriptionInfo)
                        prescriptionInfo.isEditedByUser = true
                        pos = i
                        break
                    }
                }

                if (pos != -1) {
                    prescriptionInfoList.removeAt(pos)
                    prescriptionInfoList.add(pos, prescriptionInfo)
                } else {
                    // An entry whose productKey is null never matches an existing one and is
                    // always appended.
                    prescriptionInfoList.add(prescriptionInfo)
                }
            }

            // Runs even when the package branch changed nothing, so the list is written and posted
            // again.
            savePrescriptionInfoForRecordId(recordId, dcConsultationParentCategory, isProductRecommendation)
        } catch (e: Exception) {
            // Errors are reported through TransporterInstance at debug level and printed; changes
            // already made to the cached list before the error stay in memory unsaved.
            TransporterInstance.logGenericEvent(
                PrescriptionLocalDataSource::class.java.simpleName,
                "FEATURE -> Digital Clinic -> HaloSkin ",
                e.message ?: "",
                LogLevel.DEBUG
            )
            e.printStackTrace()
        }
    }

    /**
     * Replaces the cached list with a mutable copy and persists it. An empty list updates the
     * cache only, since the save returns early, so the stored list stays on disk.
     */
    fun setPrescriptionInfoList(
        recordId: String,
        prescriptionInfoList: List<PrescriptionInfo>,
        dcConsultationParentCategory: String,
        isProductRecommendation: Boolean
    ) {
        mPrescriptionInfoMap[recordId] = prescriptionInfoList.toMutableList()
        savePrescriptionInfoForRecordId(
            recordId,
            dcConsultationParentCategory,
            isProductRecommendation
        )
    }

    /**
     * Removes only the stored request; nothing is posted.
     */
    fun clearAidaContentRequested(recordId: String) {
        try {
            mAidaContentRequestedPreferences.edit().remove(recordId).apply()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Posts a brief whose consultationBrief is empty so observers clear what they show.
     */
    fun clearConsultationBrief(recordId: String) {
        try {
            mConsultationBriefSharedPreferences.edit().remove(recordId).apply()
            val aidaDoctorNotesInfo = AidaDoctorNotesInfo()
            aidaDoctorNotesInfo.consultationBrief = ""
            postConsultationBrief(recordId, aidaDoctorNotesInfo)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Writes the letter and posts it to rest-letter observers.
     */
    fun saveRestLetter(restKey: String, restLetter: RestLetter) {
        mRestSharedPreferences.edit().putString(restKey, mGson.toJson(restLetter)).apply()
        postRestLetter(restKey, restLetter)
    }

    /**
     * Empties these three files for every record at once and posts nothing; the other button-click
     * files are kept.
     */
    fun clearAllAidaPreferences() {
        try {
            mAidaContentRequestedPreferences.edit().clear().apply()
            mAidaGeneratedByAidaPreferences.edit().clear().apply()
            mSummarizeNowPreferences.edit().clear().apply()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Writes the cached templates for the record; a record that was never set or loaded is
     * skipped, and nothing is posted.
     */
    fun saveTemplates(recordId: String) {
        val templateList = mTemplateMap[recordId] ?: return
        mTemplateSharedPreferences.edit()
            .putString(recordId, mGson.toJson(templateList))
            .apply()
    }

    /**
     * Removes the stored assessment and posts a new, empty HealthAssessmentRequest.
     */
    fun clearHealthAssessment(recordId: String) {
        try {
            mHealthAssessmentSharedPreferences.edit().remove(recordId).apply()
            postHealthAssessment(recordId, HealthAssessmentRequest())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Caches a mutable copy and writes it straight away; unlike prescriptions, an empty list is
     * written too.
     */
    fun setRecommendedTemplates(recordId: String, templates: List<RecommendedTemplate>) {
        mTemplateMap[recordId] = templates.toMutableList()
        saveTemplates(recordId)
    }

    /**
     * Removes the record from all five button-click files, then posts a ButtonClick reset through
     * setButtonClick on the shared Aida stream.
     */
    fun clearButtonClicks(recordId: String) {
        try {
            mTryAgainButtonPreferences.edit().remove(recordId).apply()
            mCancelButtonPreferences.edit().remove(recordId).apply()
            mSummarizeNowPreferences.edit().remove(recordId).apply()
            mEditButtonPreferences.edit().remove(recordId).apply()
            msaveButtonPreferences.edit().remove(recordId).apply()
            val buttonClick = ButtonClick()
            buttonClick.setButtonClick(0, "")
            postRecommendationContent(recordId, buttonClick)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun clearAidaGeneratedByAida(recordId: String) {
        try {
            mAidaGeneratedByAidaPreferences.edit().remove(recordId).apply()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Removes both the record key and the key from LabReferralActivity.buildNotesKey, so referral
     * data and its notes go together.
     */
    fun clearLabTestReferral(recordId: String) {
        try {
            labTestReferralSharedPreferences.edit()
                .remove(recordId)
                .remove(LabReferralActivity.buildNotesKey(recordId))
                .apply()
            // Observers receive a referral with blank ids and notes and an empty package list.
            val labTestReferralInfo = LabTestReferralInfo()
            labTestReferralInfo.patientId = ""
            labTestReferralInfo.referralId = ""
            labTestReferralInfo.labReferralNotes = ""
            labTestReferralInfo.packages = ArrayList()
            postLabTestReferral(recordId, labTestReferralInfo)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Logs before removing so hadNotes reflects the notes that were stored, then clears the Aida
     * generated and requested entries for the record as well.
     */
    fun clearNotesInfo(recordId: String) {
        try {
            val hadNotes = hasNotes(recordId)
            Utils.logDoctorNotesDebug(
                PrescriptionLocalDataSource::class.java.simpleName,
                "clearNotesInfoForRecordId",
                "consultationId: $recordId | hadNotes: $hadNotes | caller: ${Utils.getCallStack()}"
            )
            mNotesSharedPreferences.edit().remove(recordId).apply()
            val clearedNotesInfo = NotesInfo()
            // Every notes field is set to an empty or default value so observers clear the whole
            // notes form.
            clearedNotesInfo.setNotes(
                "",
                "",
                "",
                "",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                false,
                null,
                null,
                false
            )
            clearedNotesInfo.patientCurrentCondition = ""
            clearedNotesInfo.patientConditionAfterInitialAssessment = ""
            clearAidaGeneratedByAida(recordId)
            clearAidaContentRequested(recordId)
            postDoctorNotes(recordId, clearedNotesInfo)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Clears prescriptions (with validity) and then notes; rest letters, referrals, assessments
     * and templates are kept.
     */
    fun clearRecordData(recordId: String) {
        clearPrescriptionData(recordId)
        clearNotesInfo(recordId)
    }

    fun clearPrescriptionData(recordId: String) {
        clearPrescriptionInfo(recordId)
        removeErxValidity(recordId)
    }

    fun clearRestLetter(recordId: String) {
        try {
            mRestSharedPreferences.edit().remove(recordId).apply()
            val restLetter = RestLetter()
            // Passing the fresh object's own reviseVersion keeps that field at its constructor
            // default.
            restLetter.setRestLetter("", 0L, 0, null, restLetter.reviseVersion, 0L)
            postRestLetter(recordId, restLetter)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Like the readers below it, returns the parsed value, or a new default object when the key is
     * absent, holds JSON null or fails to parse; parse failures are logged.
     */
    fun getAidaContentRequested(notesKey: String): AidaContentRequested {
        val tempRecommendation = AidaContentRequested()
        val aidaContentRequestedString = mAidaContentRequestedPreferences.getString(notesKey, "") ?: ""
        if (aidaContentRequestedString.isNotEmpty()) {
            try {
                val aidaContentRequested = mGson.fromJson(
                    aidaContentRequestedString,
                    AidaContentRequested::class.java
                )
                if (aidaContentRequested != null) {
                    return aidaContentRequested
                }
            } catch (ex: JsonParseException) {
                Timber.e("IllegalStateException message - %s", ex.message)
                Timber.e("Notes String - %s", aidaContentRequestedString)
            }
        }
        return tempRecommendation
    }

    fun getConsultationBrief(notesKey: String): AidaDoctorNotesInfo {
        val notes = AidaDoctorNotesInfo()
        val notesString = mConsultationBriefSharedPreferences.getString(notesKey, "") ?: ""
        if (notesString.isNotEmpty()) {
            try {
                val aidaDoctorNotesInfo = mGson.fromJson(notesString, AidaDoctorNotesInfo::class.java)
                if (aidaDoctorNotesInfo != null) {
                    return aidaDoctorNotesInfo
                }
            } catch (ex: JsonParseException) {
                Timber.e("IllegalStateException message - %s", ex.message)
                Timber.e("Notes String - %s", notesString)
            }
        }
        return notes
    }

    /**
     * Picks the file with the same name mapping as saveButtonClick, so unknown names read the
     * summarize-now file.
     */
    fun getButtonClick(notesKey: String, button: String): ButtonClick {
        val tempRecommendation = ButtonClick()
        val buttonClickString = when (button) {
            "save_aida_summary_brief" -> msaveButtonPreferences.getString(notesKey, "")
            "cancel_aida_summary" -> mCancelButtonPreferences.getString(notesKey, "")
            "edit_aida_summary_brief" -> mEditButtonPreferences.getString(notesKey, "")
            "try_again_aida" -> mTryAgainButtonPreferences.getString(notesKey, "")
            else -> mSummarizeNowPreferences.getString(notesKey, "")
        } ?: ""
        if (buttonClickString.isNotEmpty()) {
            try {
                val buttonClick = mGson.fromJson(buttonClickString, ButtonClick::class.java)
                if (buttonClick != null) {
                    return buttonClick
                }
            } catch (ex: JsonParseException) {
                Timber.e("IllegalStateException message - %s", ex.message)
                Timber.e("Notes String - %s", buttonClickString)
            }
        }
        return tempRecommendation
    }

    /**
     * Reads what saveRecommendationContent wrote for content that is not GeneratedByAida.
     */
    fun getDoctor(notesKey: String): Doctor {
        val doctor = Doctor()
        val doctorDetailsString = mDoctorDetailsPreferences.getString(notesKey, "") ?: ""
        if (doctorDetailsString.isNotEmpty()) {
            try {
                val doctorData = mGson.fromJson(doctorDetailsString, Doctor::class.java)
                if (doctorData != null) {
                    return doctorData
                }
            } catch (ex: JsonParseException) {
                Timber.e("IllegalStateException message - %s", ex.message)
                Timber.e("Notes String - %s", doctorDetailsString)
            }
        }

        return doctor
    }

    /**
     * Reads what saveRecommendationContent wrote for GeneratedByAida content.
     */
    fun getGeneratedByAida(notesKey: String): GeneratedByAida {
        val doctor = GeneratedByAida()
        val doctorDetailsString = mAidaGeneratedByAidaPreferences.getString(notesKey, "") ?: ""
        if (doctorDetailsString.isNotEmpty()) {
            try {
                val doctorData = mGson.fromJson(doctorDetailsString, GeneratedByAida::class.java)
                if (doctorData != null) {
                    return doctorData
                }
            } catch (ex: JsonParseException) {
                Timber.e("IllegalStateException message - %s", ex.message)
                Timber.e("Notes String - %s", doctorDetailsString)
            }
        }

        return doctor
    }

    /**
     * Returns the stored assessment or a new empty one; only the exception message is logged, not
     * the stored text.
     */
    fun getHealthAssessment(restKey: String): HealthAssessmentRequest {
        val restString: String = mHealthAssessmentSharedPreferences.getString(restKey, "") ?: ""
        if (restString.isNotEmpty()) {
            try {
                val healthAssessmentRequest = mGson.fromJson(
                    restString,
                    HealthAssessmentRequest::class.java
                )
                if (healthAssessmentRequest != null) {
                    return healthAssessmentRequest
                }
            } catch (ex: JsonParseException) {
                Timber.e("IllegalStateException message - %s", ex.message)
            }
        }
        return HealthAssessmentRequest()
    }

    /**
     * Reads from disk and posts, re-notifying every health-assessment observer.
     */
    fun getHealthAssessmentLiveData(restKey: String): MutableLiveData<Recommendation> {
        return postHealthAssessment(restKey, getHealthAssessment(restKey))
    }

    fun getHealthAssessmentRecommendation(assessKey: String): Recommendation {
        val tempRecommendation = Recommendation()
        tempRecommendation.recommendationContent = getHealthAssessment(assessKey)
        tempRecommendation.recordId = assessKey
        return tempRecommendation
    }

    fun getLabTestReferralInfo(labTestReferralKey: String): LabTestReferralInfo {
        val tempReferralInfo = LabTestReferralInfo()
        val labTestReferralString = labTestReferralSharedPreferences.getString(labTestReferralKey, "") ?: ""
        if (labTestReferralString.isNotEmpty()) {
            try {
                val labTestReferralInfo = mGson.fromJson(
                    labTestReferralString,
                    LabTestReferralInfo::class.java
                )
                if (labTestReferralInfo != null) {
                    return labTestReferralInfo
                }
            } catch (ex: JsonParseException) {
                Timber.e("IllegalStateException message - %s", ex.message)
                Timber.e("Lab Test Referral String - %s", labTestReferralString)
            }
        }
        return tempReferralInfo
    }

    /**
     * Reads from disk and posts, re-notifying every lab-referral observer.
     */
    fun getLabTestReferralLiveData(labTestReferralKey: String): MutableLiveData<Recommendation> {
        return postLabTestReferral(
            labTestReferralKey,
            getLabTestReferralInfo(labTestReferralKey)
        )
    }

    /**
     * Holds the single instance, created on the first getInstance call; the Context given then
     * opens the files and Contexts passed later are ignored.
     */
    companion object {
        private var instance: PrescriptionLocalDataSource? = null

        @JvmStatic
        fun getInstance(context: Context): PrescriptionLocalDataSource {
            if (instance == null) instance = PrescriptionLocalDataSource(context)
            return instance!!
        }
    }
}
