/*
 * Result of a call room request: loading, an error with its UCError, or success with the room
 * data.
 */
package com.quadevel.doctor.consultation.doctor

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.domain.model.CallRoomData

sealed class AgoraRoomResult {
    object Loading : AgoraRoomResult()
    class Error(val error: UCError): AgoraRoomResult()
    class Success(val callRoomData: CallRoomData) : AgoraRoomResult()
}
