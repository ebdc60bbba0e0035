/*
 * Backs a credentials form with two document numbers, two uploaded files and a consent flag, next
 * to a profile card filled from a DataManager. On creation it loads the profile and restores the
 * draft numbers and file markers from RegistrationPreferences, and every number edit is written
 * straight back there. uploadFile checks the file's type and size through the ContentResolver,
 * shows Uploading, then records Success (saving the document id) or Failed. submitCredentials
 * sends both numbers with both document ids and clears the draft on success. Outcomes reach the UI
 * as one-shot events on a SharedFlow, and isSubmitReady combines the form state.
 */
package com.quadevel.doctor.registration.presentation.verifycredentials

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.DataManager
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.registration.data.local.RegistrationPreferences
import com.quadevel.doctor.registration.data.model.CredentialsSubmitRequest
import com.quadevel.doctor.registration.domain.model.DocumentType
import com.quadevel.doctor.registration.domain.model.FileValidationResult
import com.quadevel.doctor.registration.domain.model.UploadFileState
import com.quadevel.doctor.registration.domain.repository.CredentialsRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * ViewModel for the Verify Credentials screen.
 */
class VerifyCredentialsViewModel(
    private val credentialsRepository: CredentialsRepository,
    private val prefs: RegistrationPreferences,
    private val contentResolver: ContentResolver,
    @VisibleForTesting private var dataManagerProvider: () -> DataManager = {
        DoctorApp.dataManager
    }
) : ViewModel() {

    // Doctor profile — read from DataManager.
    var doctorName by mutableStateOf("")
        private set
    var doctorSpecialty by mutableStateOf("")
        private set
    var doctorEmail by mutableStateOf("")
        private set

    // Profile properties for analytics.
    private var doctorId: String = ""
    // Holds every non-empty specialty identifier joined by commas, while doctorSpecialtyTracking
    // joins the names the same way.
    private var doctorSpecialtyId: String = ""
    private var doctorSpecialtyTracking: String = ""
    private var doctorStatus: String = ""

    // Form field state.
    var strNumber by mutableStateOf("")
        private set
    var sipNumber by mutableStateOf("")
        private set
    var consentChecked by mutableStateOf(false)
        private set

    // Upload state per document.
    var strFileState by mutableStateOf<UploadFileState>(UploadFileState.Empty)
        private set
    var sipFileState by mutableStateOf<UploadFileState>(UploadFileState.Empty)
        private set

    // True while submitCredentials() is in flight — keeps isSubmitReady false to prevent
    // duplicate submits.
    var isSubmitting by mutableStateOf(false)
        private set

    // No replay or buffer is configured, so an event emitted while nothing collects is dropped,
    // not queued.
    private val _events = MutableSharedFlow<VerifyEvent>()
    val events: SharedFlow<VerifyEvent> = _events

    // Recomputed on each read from snapshot state, so a composable reading it updates when any
    // input changes. With both numbers filled, both files Success and consent checked, it is still
    // false while a submit is running.
    val isSubmitReady: Boolean
        get() = strNumber.isNotBlank() &&
            sipNumber.isNotBlank() &&
            strFileState is UploadFileState.Success &&
            sipFileState is UploadFileState.Success &&
            consentChecked &&
            !isSubmitting

    // --- Init ---

    init {
        // Both steps run synchronously during construction and touch separate fields, so their
        // order does not affect the result.
        loadDoctorProfile()
        restoreSavedState()
    }

    private fun restoreSavedState() {
        val savedStr = prefs.getStrNumber()
        val savedSip = prefs.getSipNumber()
        // A blank saved value leaves the field at its empty default.
        if (savedStr.isNotBlank()) strNumber = savedStr
        if (savedSip.isNotBlank()) sipNumber = savedSip

        // Only the file IDs are saved, not the file metadata — restore a Failed state so the
        // doctor can remove the file and upload it again.
        if (prefs.getStrFileId() != null) {
            // A file marked Failed keeps isSubmitReady false until that document is uploaded
            // again. The stored id stays in prefs until a new upload overwrites it or the draft is
            // cleared.
            strFileState = UploadFileState.Failed
        }
        if (prefs.getSipFileId() != null) {
            sipFileState = UploadFileState.Failed
        }
    }

    // --- Form field updates ---

    fun updateStrNumber(value: String) {
        strNumber = value
        // Every change is persisted, blank values included, so a cleared field is saved blank and
        // then skipped on restore.
        prefs.setStrNumber(value)
    }

    fun updateSipNumber(value: String) {
        sipNumber = value
        prefs.setSipNumber(value)
    }

    fun updateConsentChecked(value: Boolean) {
        // Consent is not persisted, so a recreated screen always starts with the box unchecked.
        consentChecked = value
    }

    // --- Profile ---

    fun loadDoctorProfile() {
        // With no DataManager, user info or profile, it returns early and leaves every profile
        // field as it was (empty on first load).
        val profile = dataManagerProvider()
            ?.userInfo
            ?.profile
            ?: return
        // Blank or null parts are dropped before joining. For example, "Dr.", a blank first name
        // and "Lee" give "Dr. Lee" with no double space.
        doctorName = listOfNotNull(
            profile.preSalutation?.takeIf { it.isNotBlank() },
            profile.firstName?.takeIf { it.isNotBlank() },
            profile.lastName?.takeIf { it.isNotBlank() }
        ).joinToString(" ")
        // Only the first specialty is shown on the card, while the tracking fields below cover all
        // of them.
        doctorSpecialty = profile.doctorProfileSections?.speciality?.firstOrNull()?.name ?: ""
        doctorEmail = profile.emailAddresses?.firstOrNull() ?: ""
        doctorId = profile.externalId ?: ""
        // For example, identifiers "12", "", null and "7" give "12,7".
        doctorSpecialtyId = profile.doctorProfileSections?.speciality
            ?.mapNotNull { it.identifier?.takeIf(String::isNotEmpty) }
            ?.joinToString(",") ?: ""
        doctorSpecialtyTracking = profile.doctorProfileSections?.speciality
            ?.mapNotNull { it.name?.takeIf(String::isNotEmpty) }
            ?.joinToString(",") ?: ""
        doctorStatus = profile.status ?: ""
        Timber.d("PRJ-A US-4 refreshProfileCard name=$doctorName specialty=$doctorSpecialty")
    }

    // --- Analytics ---

    fun trackSubmit() {
        // Sends the four analytics fields, which are empty strings if the profile never loaded.
        AnalyticalLogger.trackUploadCredentialsView(
            doctorId = doctorId,
            doctorSpecialtyId = doctorSpecialtyId,
            doctorSpecialty = doctorSpecialtyTracking,
            doctorStatus = doctorStatus
        )
    }

    // --- Upload / Remove ---

    fun uploadFile(type: DocumentType, uri: Uri, fileName: String) {
        viewModelScope.launch {
            when (val validation = validateFile(uri)) {
                is FileValidationResult.InvalidType -> {
                    // A rejected file leaves that document's current state untouched.
                    _events.emit(VerifyEvent.InvalidFileType)
                    return@launch
                }
                is FileValidationResult.TooLarge -> {
                    _events.emit(VerifyEvent.FileTooLarge)
                    return@launch
                }
                is FileValidationResult.Valid -> {
                    val mime = validation.mimeType
                    // Maps the validated MIME type to the short label shown on the file card.
                    val extension = when (mime) {
                        "application/pdf" -> "PDF"
                        "image/jpeg" -> "JPG"
                        "image/png" -> "PNG"
                        else -> fileName.substringAfterLast('.', "").uppercase().ifBlank { "FILE" }
                    }
                    val documentTypeLabel = extension
                    val fileSize = formatFileSize(validation.fileSize)
                    // Uploading is set only after validation passes, so a rejected file never
                    // shows progress.
                    setFileState(type, UploadFileState.Uploading)
                    credentialsRepository.uploadDocument(uri, mime, fileName)
                        .onSuccess { response ->
                            setFileState(
                                type,
                                UploadFileState.Success(
                                    fileName = fileName,
                                    fileId = response.documentId,
                                    fileType = documentTypeLabel,
                                    fileSize = fileSize
                                )
                            )
                            // The id is persisted only on success. After a failure, any id saved
                            // earlier for that document stays in prefs.
                            saveDocumentNumber(type, response.documentId)
                            Timber.d(
                                "PRJ-A US-4 upload success type=${type.value} documentId=${response.documentId}"
                            )
                        }.onFailure { e ->
                            Timber.e("PRJ-A US-4 uploadDocument failed: ${e.message}")
                            setFileState(type, UploadFileState.Failed)
                            // The state is already Failed when the event arrives, so the UI can
                            // react to the event alone.
                            _events.emit(VerifyEvent.UploadFailed)
                        }
                }
            }
        }
    }

    // --- Submit ---

    fun submitCredentials() {
        // Analytics fire on every call, even when the guards below skip the submission.
        AnalyticalLogger.trackSubmitCredentials(
            doctorId = doctorId,
            doctorSpecialtyId = doctorSpecialtyId,
            doctorSpecialty = doctorSpecialtyTracking,
            doctorStatus = doctorStatus
        )
        // Returns silently unless both documents are in Success, because their ids go into the
        // request.
        val strSuccess = strFileState as? UploadFileState.Success ?: return
        val sipSuccess = sipFileState as? UploadFileState.Success ?: return
        viewModelScope.launch {
            // Setting the flag makes isSubmitReady false for the whole request.
            isSubmitting = true
            val result = credentialsRepository.submitCredentials(
                CredentialsSubmitRequest(
                    strNumber = strNumber,
                    strDocumentId = strSuccess.fileId,
                    sipNumber = sipNumber,
                    sipDocumentId = sipSuccess.fileId
                )
            )
            result.onSuccess {
                Timber.d("PRJ-A US-4 submitCredentials succeeded")
                // The draft is cleared before the success event, so a screen recreated afterwards
                // restores nothing stale.
                clearPreferences()
                _events.emit(VerifyEvent.SubmitSuccess)
            }.onFailure { e ->
                Timber.e("PRJ-A US-4 submitCredentials failed: ${e.message}")
                _events.emit(VerifyEvent.SubmitFailed(message = e.message))
            }
            // Reset after both the success and the failure branch.
            isSubmitting = false
        }
    }

    // --- Private helpers ---

    private fun validateFile(uri: Uri): FileValidationResult {
        // A URI whose type the resolver cannot report is treated as an unsupported type.
        val mimeType = contentResolver.getType(uri)
            ?: return FileValidationResult.InvalidType
        if (mimeType !in ACCEPTED_MIME_TYPES) return FileValidationResult.InvalidType
        // The size the document's provider reports (OpenableColumns.SIZE); none counts as size 0.
        val fileSize = runCatching {
            contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
                ?.use { if (it.moveToFirst()) it.getLong(0) else 0L } ?: 0L
        }.getOrDefault(0L)
        // The limit is 52,428,800 bytes. A file of exactly that size passes, and one byte more
        // returns TooLarge.
        if (fileSize > MAX_FILE_SIZE_BYTES) return FileValidationResult.TooLarge
        return FileValidationResult.Valid(mimeType, fileSize)
    }

    private fun saveDocumentNumber(documentType: DocumentType, fileId: String) {
        // Any type other than STR is treated as SIP, here and in setFileState.
        if (documentType == DocumentType.STR) {
            prefs.setStrFileId(fileId)
        } else {
            prefs.setSipFileId(fileId)
        }
    }

    private fun setFileState(documentType: DocumentType, state: UploadFileState) {
        if (documentType == DocumentType.STR) {
            strFileState = state
        } else {
            sipFileState = state
        }
    }

    private fun clearPreferences() {
        prefs.clearDraft()
    }

    private fun formatFileSize(bytes: Long): String = when {
        // Uses binary units and the default locale's decimal separator. For example, 1,572,864
        // gives "1.5MB", 2,048 gives "2.0KB" and 500 gives "500B".
        bytes >= 1_048_576 -> "%.1fMB".format(bytes / 1_048_576.0)
        bytes >= 1_024 -> "%.1fKB".format(bytes / 1_024.0)
        else -> "${bytes}B"
    }

    companion object {
        private const val MAX_FILE_SIZE_BYTES = 50L * 1024 * 1024
        /**
         * These are the same three types uploadFile maps to the labels PDF, JPG and PNG.
         */
        private val ACCEPTED_MIME_TYPES = setOf("application/pdf", "image/jpeg", "image/png")
    }
}
