/*
 * Holds a consultation's progress data as four StateFlows and one LiveData that the UI observes.
 * Medical records and weight progress are loaded from the summary repository in viewModelScope,
 * and each fetch sets Loading first, then Success or Error depending on which side of the Either
 * comes back. Chat attachments are not fetched here: callers push their loading, error and
 * signed-URL results in. Those results are published twice, once as one entry per file and once
 * grouped by date label. Download state is likewise set by callers around their own download.
 */
package com.quadevel.doctor.consultation.chatprogress.viewmodel

import androidx.lifecycle.MutableLiveData

import arrow.core.Either

import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.data.WeightProgressResponse
import com.quadevel.androidcommons.datetime.QuadeVelDateTimeFormatter
import com.quadevel.androidcommons.image.ImageTimeline
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.extensions.capitalize
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressMediaData
import com.quadevel.doctor.consultation.chatprogress.model.MediaDetail
import com.quadevel.doctor.consultation.chatprogress.model.MedicalRecordType
import com.quadevel.doctor.consultation.chatprogress.model.MedicalRecordsData
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.eprescription.network.model.ImageModel
import com.quadevel.eprescription.util.DateUtils
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.form.FormRecapPayload
import com.quadevel.madura.chat.messagetypes.progressnotes.ProgressNotesPayload

import quadevel.patientmanagement.data.source.local.MapConverter

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Every repository call is keyed by consultationId. The repository defaults to one built from that
 * same id, so a caller can pass a different instance instead.
 */
class ChatProgressViewModel(
    val consultationId: String,
    @Suppress("UNUSED")
    private val roomId: String = "",
    val summaryRepository: SummaryRepository = Injection.provideSummaryRepository(consultationId),
) : BaseViewModel(AppCoroutineContextProvider) {

    /**
     * A null value means nothing has been requested yet, while Loading means a fetch is in flight.
     */
    private val _medicalRecordsDataFlow = MutableStateFlow<Result<ArrayList<MedicalRecordsData>>?>(null)
    val medicalRecords: StateFlow<Result<ArrayList<MedicalRecordsData>>?> = _medicalRecordsDataFlow

    private val _careRoomRecordsDataFlow = MutableStateFlow<Result<WeightProgressResponse>?>(null)
    val weightProgressFlow: StateFlow<Result<WeightProgressResponse>?> = _careRoomRecordsDataFlow

    private val _chatAttachmentsFlow = MutableStateFlow<Result<ArrayList<ChatProgressMediaData>>?>(null)
    val filesState: StateFlow<Result<ArrayList<ChatProgressMediaData>>?> = _chatAttachmentsFlow

    /**
     * Holds one timeline per distinct date label, each listing the media URLs for that day.
     */
    private val _patientMediaAssetTimelineListFlow = MutableStateFlow<ArrayList<ImageTimeline>?>(null)
    val patientMediaAssetTimelineListFlow: StateFlow<ArrayList<ImageTimeline>?> = _patientMediaAssetTimelineListFlow

    // Download File LiveData
    val fileDownloadState = MutableLiveData<Result<Boolean>>()
    /**
     * Converts each record's untyped recordData into a typed payload by serializing it to JSON
     * with Gson and parsing it back as the class that matches recordType. List order is kept.
     * Records of any other type are rebuilt with null recordData, so their original data is
     * dropped.
     */
    private fun mapRecordPayloads(dataList: ArrayList<MedicalRecordsData>): ArrayList<MedicalRecordsData> {
        return dataList.map {
            val payload: MimeTypePayload? = when (it.recordType) {
                MedicalRecordType.CONSULTATION_RECAP.value -> {
                    MapConverter.gson.fromJson(MapConverter.gson.toJson(it.recordData), ProgressNotesPayload::class.java)
                }

                MedicalRecordType.FORM_RECAP.value -> {
                    MapConverter.gson.fromJson(MapConverter.gson.toJson(it.recordData), FormRecapPayload::class.java)
                }

                else -> null
            }
            return@map MedicalRecordsData(
                recordType = it.recordType,
                createdAt = it.createdAt,
                recordData = payload
            )
        }.toCollection(arrayListOf())
    }

    private fun postChatAttachments(chatAttachmentsList: ArrayList<ChatProgressMediaData>) {
        _chatAttachmentsFlow.value = Result.newSuccess(chatAttachmentsList)
    }

    /**
     * Builds one attachment entry per ImageModel, each with a single MediaDetail, so entries are
     * not merged here even when they share a day. For example, three images where two share a day
     * give three attachment entries but two timeline entries.
     */
    fun updateMediaTimelines(signedUrlList: List<ImageModel>) {
        val chatAttachmentsList = ArrayList<ChatProgressMediaData>()
        signedUrlList.forEach {
            // The timestamp is parsed as a UTC instant in ISO form with a literal Z. A null
            // timestamp gives null millis.
            val createdAtTimeInLong = it.timestamp?.run {
                DateUtils.parseUtcDateToMillis("yyyy-MM-dd'T'HH:mm:ss'Z'", this)
            }
            // The formatted date is lowercased and then each space-separated word is capitalized.
            // A missing timestamp gives an empty label.
            val dateLabel = createdAtTimeInLong?.run {
                QuadeVelDateTimeFormatter.formatDate(this, "dd MMMM yyyy").lowercase()
                    .split(" ").joinToString(" ") { word -> word.capitalize() }
            } ?: ""
            val mediaDetailList =
                arrayListOf(
                    MediaDetail(
                        fileName = it.payload?.file_name ?: "",
                        fileSize = it.payload?.size?.toString() ?: "",
                        url = it.mediaUrl,
                        mediaType = it.mediaType,
                        timestamp = createdAtTimeInLong
                    )
                )
            chatAttachmentsList.add(ChatProgressMediaData(dateLabel, mediaDetailList))
        }

        // The label is derived exactly as above, so timeline labels match attachment labels.
        // groupBy keeps the order in which each label first appears and the input order within a
        // group. All items without a timestamp fall into one group labelled with the empty string.
        val patientMediaTimelineList = signedUrlList
            .groupBy {
                val createdAtTimeInLong = it.timestamp?.run {
                    DateUtils.parseUtcDateToMillis("yyyy-MM-dd'T'HH:mm:ss'Z'", this)
                }
                createdAtTimeInLong?.run {
                    QuadeVelDateTimeFormatter.formatDate(this, "dd MMMM yyyy").lowercase()
                        .split(" ").joinToString(" ") { word -> word.capitalize() }
                } ?: ""
            }
            .map { (date, images) ->
                ImageTimeline(
                    timeLabel = date,
                    images = images.map { it.mediaUrl }.toCollection(arrayListOf())
                )
            }

        // Attachments are published before the timeline, so a collector of filesState may briefly
        // see the old timeline.
        postChatAttachments(chatAttachmentsList)
        _patientMediaAssetTimelineListFlow.value = patientMediaTimelineList.toCollection(arrayListOf())
    }

    fun fetchCareRoomRecords() {
        _careRoomRecordsDataFlow.value = Result.newLoading()
        viewModelScope.launch {
            // The record kind is fixed to weight. A Left result is published as an error, and its
            // value is passed straight to newError.
            when (val result = summaryRepository.fetchCareRoomRecords(consultationId, "weight")) {
                is Either.Right -> _careRoomRecordsDataFlow.value = Result.newSuccess(result.value)
                is Either.Left -> _careRoomRecordsDataFlow.value = Result.newError(result.value)
            }
        }
    }

    fun fetchMedicalRecords() {
        _medicalRecordsDataFlow.value = Result.newLoading()
        viewModelScope.launch {
            // Only successful results go through mapRecordPayloads. On failure, the previous data
            // is replaced by the error.
            when (val result = summaryRepository.fetchMedicalRecords(consultationId)) {
                is Either.Right -> _medicalRecordsDataFlow.value = Result.newSuccess(mapRecordPayloads(result.value))
                is Either.Left -> _medicalRecordsDataFlow.value = Result.newError(result.value)
            }
        }
    }

    /**
     * Wraps a plain message in a UCError so that attachment errors share the Result error shape
     * used by the fetches.
     */
    fun setChatAttachmentsError(error: String) {
        val errorResult = UCError()
        errorResult.message = error
        _chatAttachmentsFlow.value = Result.newError(errorResult)
    }

    fun setChatAttachmentsLoading() {
        _chatAttachmentsFlow.value = Result.newLoading()
    }

    fun onFileDownloadStarted() {
        fileDownloadState.value = Result.newLoading()
    }

    /**
     * The Boolean is published as a Success value, so a false result still leaves the Loading
     * state.
     */
    fun onFileDownloadCompleted(result: Boolean) {
        fileDownloadState.value = Result.newSuccess(result)
    }
}
