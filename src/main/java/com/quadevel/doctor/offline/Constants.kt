/*
 * Shared constant values for the offline package: relation and gender labels, bundle and intent
 * keys, consultation event and status strings, dialog and permission request codes, millisecond
 * durations, input limits and server error codes. Callers compare against these, so changing a
 * value changes every match that uses it.
 */
package com.quadevel.doctor.offline

object Constants {

    const val EMPTY_STRING = ""
    const val NONE = "none"
    /**
     * Relation labels are all lowercase, so they match only lowercase input.
     */
    const val FATHER = "father"
    const val MOTHER = "mother"
    const val BROTHER = "brother"
    const val SISTER = "sister"
    const val HUSBAND = "husband"
    const val WIFE = "wife"
    const val UNCLE = "uncle"
    const val AUNT = "aunt"
    const val SON = "son"
    const val DAUGHTER = "daughter"
    const val OTHER = "other"
    const val CONSULTATION_START = "CONSULTATION_START"
    const val CONSULTATION_REJECT = "CONSULTATION_REJECT"
    const val ROOM_ID = "roomId"
    const val CONSULTATION_ID = "consultation_id"
    /**
     * Durations are Long milliseconds, for example MS2000 is 2000 ms, so they can be passed where
     * a Long delay is expected.
     */
    const val MS0 = 0L
    const val AIDA_GENERATED_NOTES_ERROR = "AIDA_GENERATED_NOTES_ERROR"
    const val AIDA_GENERATED_NOTES_SUCCESS = "AIDA_GENERATED_NOTES_SUCCESS"
    /**
     * Dialog ids 1000, 1003, 1006 and 404 differ from each other and from the request codes 1007
     * and 1111 below, so handlers can tell them apart.
     */
    const val DIALOG_ERROR = 1000
    const val DIALOG_COMPLETE_CONSULTATION = 1003
    const val DIALOG_CLOSE_CONSULTATION = 1006
    const val DIALOG_DELETE_MR = 404
    const val ANDROID = "Android"
    const val ACCEPT_CONSULTATION_ACTION = "accept_consultation_action"
    const val TIMEOUT = "TIMEOUT"
    const val CANCELLED = "CANCELLED"
    const val PHONE_NUMBER = "phoneNumber"
    const val USER_ID = "userId"
    const val PATIENT_ID = "patientId"
    const val MS2000 = 2000L // 2sec
    const val MS30_000 = 30000L // 30sec

    const val NAME = "name"
    const val AGE = "age"
    const val GENDER = "gender"
    /**
     * Gender comes in two spellings: lowercase here and capitalised offline values below; a string
     * comparison succeeds only with the matching pair.
     */
    const val GENDER_MALE = "male"
    const val GENDER_FEMALE = "female"
    const val OFFLINE_GENDER_MALE = "Male"
    const val OFFLINE_GENDER_FEMALE = "Female"
    /**
     * Upper bounds for height in centimetres and weight in kilograms.
     */
    const val MAX_HEIGHT_IN_CM = 300
    const val MAX_WEIGHT_IN_KG = 600

    const val OVER_LAY_PERMISSION_REQ_CODE = 1007
    const val WINDOW_OVER_LAY_PERMISSION = 1111
    /**
     * Overlay permission state: 1 for accepted, 0 for rejected, -1 for not asked yet.
     */
    const val SYSTEM_OVER_LAY_PERMISSION_ACCEPTED = 1
    const val SYSTEM_OVER_LAY_PERMISSION_REJECT = 0
    const val SYSTEM_OVER_LAY_PERMISSION_NOT_ASKED = -1
    const val MAX_ACTIVE_CHAT_HEADS = 5
    // consultation cancel error code
    const val CONSULTATION_CANCEL_SEND_ERROR_CODE = "5235"
    /**
     * Cancel error codes are held as strings, so they must be compared with string values.
     */
    const val CONSULTATION_CANCEL_CLOSE_ERROR_CODE = "5223"
    const val CONSULTATION_CANCEL_DISCARD_ERROR_CODE = "5213"
    /**
     * HTTP status held as an Int, unlike the string error codes around it.
     */
    const val CONSULTATION_CANCEL_STATUS_CODE = 422
    const val CONSULTATION_STATUS = "status"
    const val STATUS_FAILED = "failed"
    const val STATUS_PARTIAL = "partial"
    const val STATUS_SUCCESS = "success"
    const val OFFLINE_CONSULTATION_TYPE = "offline"
    const val ONLINE_CONSULTATION_TYPE = "online"
    const val IS_SOURCE_CONTINUOUS_CARE = "IS_SOURCE_CONTINUOUS_CARE"
    const val PARAM_START_TIME = "start_time"

    /**
     * Schedule error codes are strings; all are numeric except the doctor-suspended one, which is
     * why string comparison is needed.
     */
    object ErrorSchedules {

        const val ERROR_SCHEDULES_SOMETHING_WENT_WRONG = "5009"
        const val ERROR_SCHEDULES_REQUEST_SCHEDULE_NOT_FOUND = "5012"
        const val ERROR_SCHEDULES_OVERLAPPING = "5015"
        const val ERROR_SCHEDULES_REQUEST_BREAK_ONGOING_SHIFT = "5016"
        const val ERROR_SCHEDULES_SOMETHING_WENT_WRONG_OVERLAPPING_EVENT = "5017"
        const val ERROR_SCHEDULES_ONGOING_SHIFT_CANNOT_EDITED = "5020"
        const val ERROR_SCHEDULES_ALREADY_ONGOING_BREAK_FOR_SHIFT = "5021"
        const val ERROR_SCHEDULES_ALREADY_SCHEDULED_CONSULTATION = "5025"
        const val ERROR_SCHEDULES_EVENT_UPDATE_ALREADY_REQUESTED = "5026"
        const val ERROR_SCHEDULES_DOCTOR_SUSPENDED =
            "client_doctor_suspended"
    }
}
