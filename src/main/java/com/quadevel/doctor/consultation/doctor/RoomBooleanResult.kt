/*
 * Result of a room request: loading, an error with its UCError, or success with the room response.
 */
package com.quadevel.doctor.consultation.doctor

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.data.model.network.RoomResponse

sealed class RoomBooleanResult {

    object Loading : RoomBooleanResult()
    class Error(val error: UCError) : RoomBooleanResult()
    /**
     * A success may still carry a null response.
     */
    class Success(val roomResponse: RoomResponse?) : RoomBooleanResult()
}
