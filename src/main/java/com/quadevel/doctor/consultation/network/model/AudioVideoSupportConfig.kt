package com.quadevel.doctor.consultation.network.model

import com.google.gson.annotations.SerializedName

/**
 * Remote configuration of the files a doctor may send in chat. The type lists are strings
 * separated by ", "; the size limit is in megabytes. Constants.DefaultAudioVideoSupportConfig
 * holds the defaults.
 */
data class AudioVideoSupportConfig(
    @SerializedName("supported_file_upload_types") var supportedFileUploadTypes: String? = null,
    @SerializedName("supported_consultation_types") var supportedConsultationTypes: List<String>? = null,
    @SerializedName("max_file_upload_size_in_mb") var maxFileUploadSizeInMb: Int? = null,
    @SerializedName("supported_audio_list") var supportedAudioList: String? = null,
    @SerializedName("supported_video_list") var supportedVideoList: String? = null,
)
