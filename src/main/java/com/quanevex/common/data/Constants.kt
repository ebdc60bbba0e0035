/*
 * String keys, two permission request codes and a log prefix, visible only inside this module.
 */
package com.quanevex.common.data

internal object Constants {
    const val ROOM_ID = "room_id"
    const val AV_ROOM_ID = "avRoomId"

    const val CALLER_NAME = "callerName"
    const val CALLER_IMAGE_URL = "callerImageUrl"
    const val CLIENT_DATA = "clientData"

    const val CALL_REQUEST = "callRequest"


    const val CALL_TYPE = "callType"
    const val IS_SECURE_CALL = "isSecureCall"

    const val USER_ID = "userId"
    const val USER_TOKEN = "userToken"


    /**
     * Distinct codes let a permission result callback tell the audio request apart from the camera
     * request.
     */
    const val PERMISSION_REQ_ID_RECORD_AUDIO = 2
    const val PERMISSION_REQ_ID_CAMERA = 3

    const val AGORA_DFM_LOGS = "AgoraDfmLogs: "

    const val IS_MY_MESSAGE = "isMyMessage"
    const val CONSULTATION_ID = "consultationId"

}
