@file:JvmName("DoctorChatAdapterKt")

package com.quadevel.doctor.consultation.chat.adapter

/**
 * Please make sure the view type is unique and has a prefix or suffix of the view. It helps to
 * identify the use case directly from the class.
 */

// View type for own side's text
const val TYPE_DOCTOR_TEXT_ME = 2500

// View type for other side's text
const val TYPE_DOCTOR_TEXT_OTHER = 2501

// View type for chat image item for ME side
const val TYPE_DOCTOR_IMAGE_ME = 2502

// View type for chat image item for OTHER side
const val TYPE_DOCTOR_IMAGE_OTHER = 2503

// View type for chat pdf/docs item for ME side
const val TYPE_DOCTOR_FILE_ME = 2504

// View type for chat pdf/docs item for OTHER side
const val TYPE_DOCTOR_FILE_OTHER = 2505

// View type for reply message on ME side
const val TYPE_DOCTOR_MESSAGE_REPLY_ME = 2506

// View type for reply message on OTHER side
const val TYPE_DOCTOR_MESSAGE_REPLY_OTHER = 2507

// View type for link me doctor
const val TYPE_DOCTOR_LINK_ME = 2508

// View type for link other doctor
const val TYPE_DOCTOR_LINK_OTHER = 2509

// DOCTOR_CHAT_CUSTOM_MESSAGE_TYPES
// View type for call card on call state started
const val TYPE_DOCTOR_CALL_START = 2511

// View type for call card on call state ended
const val TYPE_DOCTOR_CALL_END = 2512

// View type for consultation complete
const val TYPE_DOCTOR_CONSULTATION_COMPLETE = 2513

// View type for doctor's notes
const val TYPE_DOCTOR_DOCTOR_NOTES = 2514

// View type for doctor's prescriptions
const val TYPE_DOCTOR_PRESCRIPTION = 2515

// View type for referral details
const val TYPE_DOCTOR_REFERRAL = 2516

// View type for Follow-up details
const val TYPE_DOCTOR_FOLLOW_UP = 2517

// View type for Fallback messages
const val TYPE_DOCTOR_FALLBACK = 2518

// View type for unknown messages
const val TYPE_DOCTOR_UNKNOWN = 2519

// View type for Generic System message
const val TYPE_DOCTOR_GENERIC_SYSTEM_MESSAGE = 2520

// View type for patient info
const val TYPE_DOCTOR_PATIENT_INFO = 2521

// View type for rest recos
const val TYPE_REST_RECOMMENDATION = 2522

// View type for Test recos
const val TYPE_TEST_RECOMMENDATION = 2523

// View type for mini consultation prescriptions
const val TYPE_MINI_CONSULTATION_PRESCRIPTION = 2524

// View type for PVT Consultation fee
const val TYPE_PVT_PRACTICE_CONSULTATION_FEE = 2525

// View type for lab tests referrals
const val TYPE_LAB_TEST_REFERRAL = 2526

// View type for Health Assessment
const val TYPE_HEALTH_ASSESSMENT = 2527

// View type for Health Assessment Response
const val TYPE_HEALTH_ASSESSMENT_RESPONSE = 2528

// View type for Progress notes by doctor
const val TYPE_DOCTOR_PROGRESS_NOTES = 2529

// View type for Form recap
const val TYPE_FORM_RECAP = 2530

// View type for Aida Technical Issue message
const val TYPE_AIDA_TECHNICAL_ISSUE = 2531

// View type for Consultation summary
const val TYPE_CONSULTATION_SUMMARY = 2533

// View type for Doctor HMO
const val TYPE_DOCTOR_HMO = 2535

// View type for CAREAI Summary
const val TYPE_CARE_AI_DOCTOR_SUMMARY = 2536

// View type for Hilda text message on doctor side
const val TYPE_HILDA_TEXT_DOCTOR = 2537

// View type for CARE AI Meal Plan Summary on Doctor side
const val TYPE_CARE_AI_MEAL_PLAN_DOCTOR = 2538

// View type for Product Recommendation 2539
const val TYPE_PRODUCT_RECOMMENDATION = 2539
