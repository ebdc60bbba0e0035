/*
 * Four nullable flags matching DfmTriggerPointsEnum, each defaulting to false; callers must still
 * handle a null value.
 */
package com.quanevex.common.data

import com.google.gson.annotations.SerializedName

data class TriggerPoints(
    @SerializedName("waiting_screen")
    val waitingScreen: Boolean? = false,
    @SerializedName("chat_screen")
    val chatScreen: Boolean? = false,
    @SerializedName("audio_video_call_click")
    val audioVideoCallClick: Boolean? = false,
    @SerializedName("h4d_app_launch")
    val h4dAppLaunch: Boolean? = false,
)
