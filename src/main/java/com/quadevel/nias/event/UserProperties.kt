/*
 * Shared key strings for user profile properties, grouped by topic: identity and contact,
 * demographics, device, app and location, insurance policy, lifecycle flags, doctor consultation
 * and experiment cohorts, plus two fixed gender values. Keys are used exactly as written, so their
 * mix of camelCase, snake_case, capitals and spaces is part of each key.
 */
package com.quadevel.nias.event

object UserProperties {

  const val EMAIL = "Email"

  const val NAME = "Name"

  const val PHONE = "Phone"

  const val IDENTITY = "Identity"

  const val PLATFORM = "Platform"

  const val DOB = "dob"
  /**
   * This differs from DOB only in letter case, so any case-sensitive lookup treats the two as
   * separate keys.
   */
  const val CT_DOB = "DOB"


  const val GENDER = "user_gender"
  const val CT_GENDER = "Gender"
  /**
   * These two are values for a gender property, not keys.
   */
  const val GENDER_FEMALE = "female"
  const val GENDER_MALE = "male"

  const val AGE = "user_age"

  const val USER_HEIGHT = "user_height"

  const val USER_WEIGHT = "user_weight"

  const val FULL_NAME = "full_name"


  const val DEVICE_BRAND = "deviceBrand"

  const val DEVICE_CATEGORY = "deviceCategory"

  const val DEVICE_MODEL = "deviceModel"

  /**
   * Unlike the camelCase device keys above, this key contains a space and capitals.
   */
  const val DEVICE_ID = "Device ID"

  const val DEVICE_FAMILY = "Device Family"
  const val ZIP_CODE = "zipCode"

  const val OS_VERSION = "osVersion"

  const val APP_VERSION = "appVersion"

  const val ACCOUNT_CREATED_TIME = "accountCreatedTime"

  const val CURRENCY = "currency"

  const val LANGUAGE = "language"

  const val COUNTRY = "country"

  const val CITY = "city"

  const val STATE = "state"

  /**
   * Insurance policy and membership keys; the date keys name properties only and set no date
   * format.
   */
  const val INSURANCE_BUSINESS_TYPE = "insurance_business_type"

  const val OFFERING_NAME = "offering_name"

  const val POLICY_NUMBER = "policy_number"

  const val PROVIDER_NAME = "provider_name"

  const val BENEFIT_CODES = "benefit_codes"

  const val POLICY_START_DATE = "policy_start_date"

  const val POLICY_END_DATE = "policy_end_date"

  const val MEMBER_START_DATE = "member_start_date"

  const val MEMBER_END_DATE = "member_end_date"


  /**
   * Lifecycle and verification flags share one snake_case naming scheme.
   */
  const val SIGN_UP = "sign_up"

  const val PROFILE_UPDATE = "profile_update"

  const val LOGGED_IN = "logged_in"

  const val LAST_APP_OPEN = "last_app_open"

  const val HAS_ID_PASSPORT = "has_id_passport"

  const val HAS_ID_FAMILY_CARD = "has_id_familycard"

  const val HAS_ID_KTP_KIA_VERIFIED = "has_id_ktpkia_verified"

  const val TSEL_SUBSCRIBER = "tsel_subscriber"

  const val IS_LOGIN = "is_login"

  const val IS_PERSONALIZED = "is_personalized"

  const val DOB_STRING = "dob_string"

  const val DOCTOR_TYPE = "doctorType"

  /**
   * The consultation keys mix spaces and capitalization, so each must be matched exactly.
   */
  const val DOCTOR_ID = "Doctor id"

  const val SPECIALITY_ID = "speciality id"

  const val SPECIALITY_NAME = "Speciality Name"

  const val CONSULTATION_TYPE = "consultation type"

  const val STATUS = "Status"

  const val INSTALL_SOURCE = "installSource"

  const val PERSONALIZATION_COHORT = "personalization_cohort"

  /**
   * Experiment keys start with experiment_, followed by the feature name.
   */
  const val EXPERIMENT_FAVE_ICONS = "experiment_faveicons"
  const val EXPERIMENT_MAP_CONFIG = "experiment_map_config"

  const val REGISTRATION_DATE = "registration_date"
  }
