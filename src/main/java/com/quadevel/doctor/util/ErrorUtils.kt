/*
 * Turns server errors into text and checks for the doctor app. It builds a 422 ApiError from a
 * message and the consultation-expired confirmation dialog, maps schedule error codes to localized
 * strings, and tells whether a UCError or ApiError is a scheduling conflict.
 * getScheduleErrorMessage calls getOverlappingTimeRange for code 5015 to put the clashing slot
 * into the message.
 */
package com.quadevel.doctor.util

import android.content.Context
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.R
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import com.quadevel.doctor.schedules.data.remote.model.response.SchedulesError
import timber.log.Timber

object ErrorUtils {

    /**
     * The status is fixed at 422 whatever the message, and a null message stays null.
     */
    fun createApiError(errorMsg: String?): ApiError {
        val apiError = ApiError()
        apiError.statusCode = 422
        apiError.message = errorMsg
        return apiError
    }

    /**
     * A null context leaves the dialog message null, and the button text is fixed rather than
     * localized.
     */
    fun createConsultationExpiredDialog(context: Context?): ConfirmationDialogFragment? {
        return ConfirmationDialogFragment.newBuilder()
            .setMessage(context?.getString(R.string.consultation_expired))
            .setPositiveButtonText("OK")
            .setRequestCode(422)
            .setTheme(com.quadevel.eprescription.R.style.ReviewNotesDialogStyle)
            .build()
    }

    /**
     * Codes are matched exactly and case-sensitively, unlike the conflict checks below. Unknown
     * codes fall back to the server message when it is not blank. Any null result, such as from a
     * null context or a blank message, falls through to the generic string, which is itself null
     * when the context is null.
     */
    fun getScheduleErrorMessage(context: Context?, ucError: UCError?): String? {
        val overlappingTimeRange: String?
        val errorMessage: String?
        when (ucError?.code) {
            "5012" -> errorMessage = context?.getString(R.string.error_scheudles_doctor_not_found)
            "5020" -> errorMessage = context?.getString(R.string.error_scheudles_ongoing_not_editable)
            "5015" -> {
                // The !! holds because this branch is reached only when ucError?.code was 5015, so
                // ucError is non-null.
                overlappingTimeRange = getOverlappingTimeRange(ucError!!)
                errorMessage = context?.getString(R.string.error_schedules_overlapping, overlappingTimeRange)
            }
            "5025" -> errorMessage = context?.getString(R.string.error_schedules_exists_schedule_consultation)
            "5021" -> errorMessage = context?.getString(R.string.error_scheudles_break_holiday_already_requested)
            "5016" -> errorMessage = context?.getString(R.string.error_scheudles_request_break_cannot_be_created)
            "5026" -> errorMessage = context?.getString(R.string.error_scheudles_event_update_already_requested)
            "client_doctor_suspended" -> errorMessage = context?.getString(R.string.schedule_suspended_banner)
            else -> errorMessage = ucError?.message?.takeIf { it.isNotBlank() }
        }
        return errorMessage ?: context?.getString(R.string.error_scheudles_something_went_wrong)
    }

    /**
     * Builds day, start time and end time from the epoch params, e.g. "Mon, Jan 05, 09:00 -
     * 10:30". The result is an empty string when the error is not a SchedulesError, has no params,
     * or formatting throws.
     */
    fun getOverlappingTimeRange(ucError: UCError): String {
        try {
            val sceduleError = ucError as? SchedulesError
            sceduleError?.params?.let { scheduleErrorParams ->
                Timber.d("getDoctorSchedulesErrorMessage $scheduleErrorParams")
                return  DateTimeHelper.formatEpochTime(scheduleErrorParams.startTime, "EE, MMM dd") + ", " +
                        DateTimeHelper.formatEpochTime(scheduleErrorParams.startTime, "HH:mm") + " - " +
                        DateTimeHelper.formatEpochTime(scheduleErrorParams.endTime, "HH:mm")
            }
        }catch (exception: Exception){
            Timber.d("getOverlappingTimeFromUcErrorParams ${exception.message}")
        }
        return ""
    }

    /**
     * Requires status 422 and one of three codes compared ignoring case; a null code matches none
     * and gives false.
     */
    fun isSchedulingConflict(ucError: UCError?): Boolean {
        return ucError != null && ucError.statusCode == 422 &&
                (ucError.code.equals("5223", true) ||
                 ucError.code.equals("5235", true) ||
                 ucError.code.equals("5213", true))
    }

    fun isApiSchedulingConflict(apiError: ApiError?): Boolean {
        return apiError != null && apiError.statusCode == 422 &&
                (apiError.code.equals("5223", true) ||
                 apiError.code.equals("5235", true) ||
                 apiError.code.equals("5213", true))
    }
}
