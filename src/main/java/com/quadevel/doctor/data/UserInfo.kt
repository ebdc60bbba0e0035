/*
 * Holds the signed-in doctor's profile in memory and mirrors it, with the user id, name, state and
 * preferred pharmacy, into the default SharedPreferences as JSON and plain keys. loadUserInfo must
 * run first, on a background thread, because it assigns the lateinit mPref that every read and
 * write of stored values uses. saveProfile then replaces the in-memory profile, pushes derived
 * capability data to the consultation and prescription setup, sends analytics, persists the JSON
 * and schedules the next schedule notification. Most getters derive names, specialities, attribute
 * flags, package limits and experience from mProfile, while the schedule helpers find the next
 * bookable slot or an unplanned-leisure slot active now, using Monday = 1 through Sunday = 7.
 * clearUser resets both the memory copy and the stored keys.
 */
package com.quadevel.doctor.data

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import androidx.annotation.StringDef
import androidx.annotation.WorkerThread
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.quadevel.androidcommons.age.AgeCalculator
import com.quadevel.androidcommons.misc.CurrencyFormatter
import com.quadevel.androidcommons.os.HandlerUtil
import com.quadevel.doctor.R
import com.quadevel.doctor.apotiklite.data.remote.DoctorPreferredPharmacy
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.domain.model.DoctorProfileInfo
import com.quadevel.doctor.consultation.updateDoctorProfileInfo
import com.quadevel.doctor.home.model.DoctorAccountState
import com.quadevel.doctor.network.model.Profile
import com.quadevel.doctor.network.model.Profile.DoctorPackages
import com.quadevel.doctor.network.model.Profile.DoctorProfileSections.Education
import com.quadevel.doctor.network.model.Profile.DoctorProfileSections.PlaceOfPractice
import com.quadevel.doctor.network.model.Profile.DoctorProfileSections.Speciality
import com.quadevel.doctor.network.model.Profile.Schedule
import com.quadevel.doctor.util.CrashlyticsUserManager
import com.quadevel.doctor.util.ScheduleNotificationHelper
import com.quadevel.doctor.util.TextUtil
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.PrescriptionDoctor
import com.quadevel.flores.Flores
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import timber.log.Timber
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class UserInfo {
    /**
     * Assigned only in loadUserInfo; touching it before that throws
     * UninitializedPropertyAccessException in Kotlin, so every setter, saveProfile, clearUser and
     * the pharmacy getters depend on that call.
     */
    private lateinit var mPref: SharedPreferences
    /**
     * Set from stored JSON by loadUserInfo, replaced by saveProfile and nulled by clearUser;
     * nearly every getter reads this copy, while hasActiveScheduleNow reads the stored JSON
     * instead.
     */
    private var mProfile: Profile? = null
    private var mUserId: String? = null
    /**
     * Restored from prefs in loadUserInfo and reset to NEW by clearUser.
     */
    private var mUserCurrentState = UserState.NEW
    private var mName = ""
    private var mDoctorPreferredPharmacy: DoctorPreferredPharmacy? = null
    /**
     * Replaced as a whole by setResponseTimeMap, which keeps the caller's map reference.
     */
    private var responseTimeMap: Map<String, Long> = HashMap()

    /**
     * Limits the source argument of saveProfile and sendProfileAnalytics to the two constants
     * below; with SOURCE retention this is a lint check only, with no runtime effect.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(PersistenceSource.ON_LOGIN, PersistenceSource.ON_PROFILE_REFRESH)
    annotation class PersistenceSource {
        companion object {
            const val ON_LOGIN: String = "on_login"
            const val ON_PROFILE_REFRESH: String = "on_profile_refresh"
        }
    }

    /**
     * Parses the JSON written under PROFILE_ID by saveProfile; unlike doctorPreferredPharmacy
     * there is no catch, so a malformed stored string throws JsonSyntaxException to the caller.
     */
    private fun loadProfileFromPrefs(): Profile? {
        val profileInString = mPref.getString(PROFILE_ID, "") ?: ""
        return Gson().fromJson(profileInString, Profile::class.java)
    }

    val placesOfPractice: List<PlaceOfPractice>?
        get() = mProfile?.doctorProfileSections?.placeOfPractice

    val doctorPreferredPharmacy: DoctorPreferredPharmacy?
        get() {
            // Read from prefs on every call rather than from mDoctorPreferredPharmacy, so it
            // reflects the last saveDoctorPreferredPharmacy or clear.
            val jsonInString = mPref.getString(DOCTOR_PREFERRED_PHARMACY, "") ?: ""
            return try {
                Gson().fromJson(jsonInString, DoctorPreferredPharmacy::class.java)
            } catch (jsonSyntaxException: JsonSyntaxException) {
                // Malformed JSON yields an empty pharmacy result with no next page instead of
                // throwing.
                DoctorPreferredPharmacy().apply {
                    hasNextPage = false
                    resultList = ArrayList()
                }
            }
        }

    val profile: Profile?
        get() = mProfile

    val thumbnailUrl: String
        get() = mProfile?.thumbnailUrl ?: ""

    val sortedSchedules: List<Schedule>
        get() {
            // Returns an empty list when there is no profile or no schedules.
            mProfile?.schedules ?: return emptyList()
            // Sorts a copy, leaving the profile's list untouched; null or unrecognised day names
            // index as 1 and sort with Monday, e.g. FRIDAY, null, SUNDAY becomes null, FRIDAY,
            // SUNDAY.
            return mProfile?.schedules?.toMutableList()?.apply {
                sortWith(Comparator { schedule1, schedule2 ->
                    getDayOfWeekIndex(schedule1.dayOfWeek ?: "") - getDayOfWeekIndex(schedule2.dayOfWeek ?: "")
                })
            } ?: emptyList()
        }


    /** The signed-in user's id, kept under user_id_key; null when signed out. */
    val userId: String?
        get() = mUserId

    val specialities: List<Speciality>
        get() = mProfile?.doctorProfileSections?.speciality ?: emptyList()


    val primarySpecialityName: String
        get() =
                if (specialities.isNotEmpty())
                    /**
                     * The emptiness check uses this instance's specialities, while the name is
                     * read through DoctorApp.dataManager.userInfo; a null name gives "".
                     */
                    DoctorApp.dataManager.userInfo
                            .specialities[0].name ?: ""
                else ""

    /**
     * First speciality's name and title joined by one space, e.g. "Cardiology" and "Sp.JP" give
     * "Cardiology Sp.JP"; a null part is rendered by the string template as "null".
     */
    val primarySpecialityLabel: String
        get() =
                if (specialities.isNotEmpty())
                    "${DoctorApp.dataManager.userInfo
                            .specialities[0].name} ${DoctorApp.dataManager.userInfo
                            .specialities[0].title}"
                else ""


    @WorkerThread
    fun loadUserInfo(application: Application) {
        // Throws when called on the main thread, since the preference reads here are blocking.
        HandlerUtil.assertBackgroundThread()
        Timber.i("Loading up user info")
        val appContext = application.applicationContext
        mPref = PreferenceManager.getDefaultSharedPreferences(appContext)
        // Stays null when no id is stored, which userId callers treat as signed out.
        mUserId = mPref.getString(appContext.getString(R.string.user_id_key), null)
        mName = mPref.getString(appContext.getString(R.string.user_name_key), "") ?: ""
        mProfile = loadProfileFromPrefs()

        // The stored enum name is mapped back with valueOf; an absent value falls back to NEW.
        mUserCurrentState = try {
            UserState.valueOf(
                mPref.getString(
                        appContext.getString(R.string.user_current_state_key),
                        UserState.NEW.name
                ) ?: UserState.NEW.name
            )
        } catch (e : IllegalArgumentException) {
            // An unknown stored name only logs and returns, so mUserCurrentState keeps its
            // previous value (NEW on a fresh instance); the fields above are already loaded.
            Timber.e("Cannot read user's last known state from shared pref. Bail & logout the user")
            return
        }
    }

    /**
     * False when no profile is loaded; the same null-to-false rule holds for the attribute flags
     * below, which need the value to be exactly "true" while the key match ignores case.
     */
    val isAidaTreatmentEnabled: Boolean
        get() = mProfile?.isAidaTreatmentRecommendationEnabled ?: false


    /**
     * Whether the profile has the Airbender attribute set to "true"
     */
    val isAirbenderEnabled: Boolean
        get() = mProfile?.attributes?.any { attribute ->
            attribute.attributeKey.equals(
                    "airbender_enabled",
                    ignoreCase = true
            ) && attribute.attributeValue == "true"
        } ?: false

    /**
     * Whether the profile has the Airbender Copilot attribute set to "true"
     */
    val isAirbenderCoPilotEnabled: Boolean
        get() = mProfile?.attributes?.any { attribute ->
            attribute.attributeKey.equals(
                    AIRBENDER_COPILOT_ENABLED,
                    ignoreCase = true
            ) && attribute.attributeValue == "true"
        } ?: false

    /**
     * Whether the profile has the Airbender Rx attribute set to "true"
     */
    val isAirbenderRxEnabled: Boolean
        get() = mProfile?.attributes?.any { attribute ->
            attribute.attributeKey.equals(
                    AIRBENDER_RX_ENABLED,
                    ignoreCase = true
            ) && attribute.attributeValue == "true"
        } ?: false

    /**
     * Whether the profile has the auto-accept attribute set to "true" (new consultations are
     * accepted without the doctor's tap)
     */
    val isAutoAcceptEnabled: Boolean
        get() = mProfile?.attributes?.any { attribute ->
            attribute.attributeKey.equals(
                    "auto_accept_enabled",
                    ignoreCase = true
            ) && attribute.attributeValue == "true"
        } ?: false

    /**
     * False when no profile is loaded.
     */
    fun isContinuousCareEnabled(): Boolean =
            mProfile?.isContinuosCareEnabled ?: false

    fun hasActiveScheduleNow(): Boolean {
        // Reads the last saved JSON, not mProfile, so a profile set only in memory is not seen;
        // true as soon as one schedule passes isScheduleActiveNow.
        val profile = loadProfileFromPrefs() ?: return false
        val scheduleList = profile.schedules
        if (scheduleList.isNullOrEmpty())
            return false
        scheduleList.forEach {
            if (isScheduleActiveNow(it)) {
                return true
            }
        }
        return false
    }


    val isPrivatePractice: Boolean
        get() = mProfile?.isPrivatePractice ?: false


    /**
     * Set to true by sendProfileAnalytics on a login with a stored access token.
     */
    fun setAnalyticsUserIdSet(isSet: Boolean) {
        mPref.edit().putBoolean(IS_ANALYTICS_USER_ID_SET, isSet).apply()
    }

    /**
     * Stores the active consult count
     */
    fun setActiveConsultCount(count: Int) {
        // apply() writes to disk asynchronously, but later reads from the same prefs see the new
        // value at once; this holds for every setter here.
        mPref.edit().putInt(ACTIVE_CONSULT_COUNT, count).apply()
    }

    /**
     * Stores the new consult count
     */
    fun setNewConsultCount(count: Int) {
        mPref.edit().putInt(NEW_CONSULT_COUNT, count).apply()
    }

    fun saveProfile(profile: Profile, @PersistenceSource source: String) {
        // Assigned first because publishDoctorProfileInfo, sendProfileAnalytics and
        // nextAvailableSchedule all read the new profile through mProfile-based getters.
        mProfile = profile
        publishDoctorProfileInfo()
        sendProfileAnalytics(source)
        // This JSON is what hasActiveScheduleNow and the next loadUserInfo read back.
        mPref.edit().putString(PROFILE_ID, Gson().toJson(profile)).apply()
        // nextAvailableSchedule is null when no active slot exists; the second argument comes from
        // DoctorAccountState for the same profile.
        ScheduleNotificationHelper.scheduleNextNotification(
                nextAvailableSchedule,
                DoctorAccountState.isActiveAndSuspended(profile)
        )
        CrashlyticsUserManager.updateCrashlyticsUserId()
    }

    fun setWaitingNotesConsultCount(count: Int) {
        mPref.edit().putInt(WAITING_NOTES_CONSULT_COUNT, count).apply()
    }

    /**
     * Publishes the doctor's profile information and configures prescription
     */
    private fun publishDoctorProfileInfo() {
        // Runs only when the profile lists at least one capability; otherwise neither the
        // consultation profile info nor the prescription config is updated.
        mProfile?.capabilities?.takeIf { it.isNotEmpty() }?.let {
            var enableAudio = false
            var enableVideo = false
            it.forEach {
                // Matching ignores case: AUDIO and VOICE both enable voice, CHAT and unknown
                // values change nothing, and chat is reported as capable regardless, e.g. ["chat",
                // "Video"] gives voice false, video true.
                when (it.uppercase(Locale.ROOT)) {
                    "CHAT" -> {}
                    "AUDIO" -> enableAudio = true
                    "VIDEO" -> enableVideo = true
                    "VOICE" -> enableAudio = true
                }
            }
            // fullName, primarySpecialityLabel and the attribute flags are all read from the
            // profile just assigned in saveProfile.
            updateDoctorProfileInfo(
                    DoctorProfileInfo(
                            chatCapable = true,
                            voiceCapable = enableAudio,
                            videoCapable = enableVideo,
                            userId = mProfile?.id ?: "",
                            fullName = fullName,
                            consultationTypes = consultationTypes ?: emptyList(),
                            specialization = primarySpecialityLabel,
                            isAirBenderEnabled = isAirbenderEnabled,
                            isAirBenderRxEnabled = isAirbenderRxEnabled,
                            isAirbenderCopilotEnabled = isAirbenderCoPilotEnabled,
                            isAiDocumentGenerationConsent = mProfile?.aiDocumentGenerationConsent
                                    ?: false,
                    )
            )
            // configure prescription after pushing all relevant details
            configurePrescription(PrescriptionConfig.getInstance())
        }
    }

    /**
     * Configure prescription based on what consultation type the doctor is allowed to have
     */
    private fun configurePrescription(prescriptionConfig: PrescriptionConfig) {
        // Two or more consultation types set "both", exactly one sets that value, and null or
        // empty leaves the actor's type unchanged; the cast throws ClassCastException if the actor
        // is not a PrescriptionDoctor.
        val consultationTypes = consultationTypes
        val prescriptionDoctor =
                PrescriptionConfig.getInstance().prescriptionActor as PrescriptionDoctor
        when {
            consultationTypes.isNullOrEmpty() -> {
                // nothing to configure
            }
            consultationTypes.size > 1 -> {
                // has permission to both
                prescriptionDoctor.setConsultationType("both")
            }
            else -> {
                // only one is enabled
                prescriptionDoctor.setConsultationType(consultationTypes[0])
            }
        }
        // The actor is read from the singleton and written to the passed config; the only caller
        // here passes that same singleton.
        prescriptionConfig.prescriptionActor = prescriptionDoctor
    }

    /**
     * Simple wrapper to track doctor profile info and device info combined
     */
    private fun sendProfileAnalytics(@PersistenceSource source: String) {
        val plugins = listOf(Plugins.FIREBASE)
        // The map is filled inside let, with the specialities list as `it`; each entry appends its
        // name, a space and its title to the specialization text.
        val userData = specialities.let {
            val specialities = HashMap<String, Any>()
            specialities["doctor_name"] = fullName
            val specialities_list = StringBuilder()
            it.forEach {
                specialities_list.append(it.name)
                specialities_list.append(" ")
                specialities_list.append(it.title)
            }
            specialities["doctor_specialization"] = specialities_list.toString()
            // Same rule as configurePrescription: "both" for several types, the single type for
            // one, and "" for none or null.
            specialities["product_type"] = consultationTypes?.let {
                when {
                    it.size > 1 -> "both"
                    it.size > 0 -> it.get(0)
                    else -> ""
                }
            } ?: ""
            // Whole years from the first experience entry, 0 when there is none.
            specialities["experience"] = experienceYears
            specialities
        }
        // is_login is added only for ON_LOGIN when a non-empty access token is stored, and the
        // analytics-user-id flag is persisted at the same time.
        if (source.equals(PersistenceSource.ON_LOGIN, ignoreCase = true) && !TextUtil.isNullOrEmpty(
                Flores.getStoredAccessToken(DoctorApp.getApp().applicationContext)
            )
        ) {
            userData["is_login"] = true
            setAnalyticsUserIdSet(true)
        }
        // Device and identity data are sent before the profile events below.
        sendDeviceAnalytics()
        // The map goes to Firebase first; Name is added only afterwards, so only the CleverTap
        // event carries it.
        Nias.trackEvent(userData, plugins)
        // Track user profile with user name
        userData["Name"] = fullName
        Nias.trackEvent(userData, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Profile fields are added only when a profile is loaded; device id, platform and manufacturer
     * are always sent, to both Firebase and CleverTap.
     */
    private fun sendDeviceAnalytics() {
        val userData = HashMap<String, Any>()
        mProfile?.let { profile ->
            userData["Identity"] = profile.id ?: ""
            userData["Doctor id"] = profile.id ?: ""
            userData["Status"] = profile.status?.uppercase(Locale.ROOT) ?: ""
            profile.doctorProfileSections?.speciality?.let {
                if (it.isNotEmpty()) {
                    // Only the first speciality is reported, and only when the list is non-empty.
                    userData["speciality id"] = it[0].identifier ?: ""
                    userData["Speciality Name"] = it[0].name ?: ""
                }
            }
            profile.emailAddresses?.let {
                if (it.isNotEmpty())
                    // All email addresses are joined with commas into one value.
                    userData["Email"] = it.joinToString(",")
            }
            userData["doctorType"] = doctorType
            userData["consultation type"] = consultationForms
        }
        userData["Device ID"] = DoctorApp.dataManager.quadeVelInfo.getDeviceIdentifier() ?: ""
        userData["Platform"] = "Android"
        userData["Device Family"] = Build.MANUFACTURER
        // Country and city come from the first stored pharmacy result's details, when present.
        doctorPreferredPharmacy?.resultList?.firstOrNull()?.details?.let {
            userData["country"] = it.country ?: ""
            userData["city"] = it.city ?: ""
        }
        Nias.trackEvent(
                userData,
                NiasUtils.toPluginList(
                        Plugins.FIREBASE,
                        Plugins.CLEVERTAP
                )
        )
    }

    fun saveDoctorPreferredPharmacy(doctorPreferredPharmacy: DoctorPreferredPharmacy?) {
        // A null argument is ignored, leaving both the stored JSON and the cached field unchanged.
        doctorPreferredPharmacy?.let {
            mPref.edit().putString(
                    DOCTOR_PREFERRED_PHARMACY,
                    Gson().toJson(it)
            ).apply()
            mDoctorPreferredPharmacy = it
        }
    }

    fun clearUser() {
        // Memory is reset before prefs; mPref must already be set by loadUserInfo.
        mProfile = null
        mUserId = null
        mName = ""
        mUserCurrentState = UserState.NEW
        val applicationContext: Context = DoctorApp.getApp()
        // One batched edit: profile and pharmacy JSON are blanked, id and name keys removed, and
        // state written as NEW, so a later loadUserInfo restores a signed-out user.
        mPref.edit()
            .putString(PROFILE_ID, "")
            .putString(DOCTOR_PREFERRED_PHARMACY, "")
            .remove(applicationContext.getString(R.string.user_id_key))
            .remove(applicationContext.getString(R.string.user_name_key))
            .putString(
                applicationContext.getString(R.string.user_current_state_key),
                UserState.NEW.name
            )
            .apply()
        // Crashlytics is switched back to its default user id after the data is cleared.
        CrashlyticsUserManager.setDefaultCrashlyticsUserId()
    }

    /**
     * Read from the stored copy, so a cleared ("") pharmacy reads as null.
     */
    val preferredPharmacy: DoctorPreferredPharmacy?
        get() = Gson().fromJson(mPref.getString(DOCTOR_PREFERRED_PHARMACY, "") ?: "", DoctorPreferredPharmacy::class.java)

    fun clearDoctorPreferredPharmacy() {
        // Only the stored copy is blanked; mDoctorPreferredPharmacy keeps its value, but both
        // pharmacy getters read prefs.
        mPref.edit()
            .putString(DOCTOR_PREFERRED_PHARMACY, "")
            .apply()
    }

    fun setResponseTimeMap(responseTimeMap: Map<String, Long>) {
        this.responseTimeMap = responseTimeMap
    }

    private fun isScheduleActiveNow(schedule: Schedule): Boolean {
        val dayOfWeekIndex = getDayOfWeekIndex(schedule.dayOfWeek ?: "")
        // Only a schedule whose day matches today, Monday = 1 through Sunday = 7, can be active.
        if (dayOfWeekIndex != todayDayNumber)
        // Check only if it is for today's date.
            return false
        val timeSlots = schedule.timeSlots
        if (timeSlots.isNullOrEmpty()) return false

        for (timeSlot in timeSlots) {
            // Any single slot that covers now with type unplanned_leisure makes the schedule
            // active.
            if (isUnplannedLeisureNow(timeSlot)) return true
        }

        return false
    }

    private fun isUnplannedLeisureNow(slots: Schedule.TimeSlots): Boolean {
        // Both calendars are today with only hour and minute replaced, so seconds come from the
        // current time; a null start or end time means midnight.
        val startCalendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, slots.startTime?.hour ?: 0)
            set(Calendar.MINUTE, slots.startTime?.minute ?: 0)
        }

        val endCalendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, slots.endTime?.hour ?: 0)
            set(Calendar.MINUTE, slots.endTime?.minute ?: 0)
        }

        val now = Calendar.getInstance().timeInMillis

        // E.g. slot 09:00 to 12:00 with event type "Unplanned_Leisure" and now 10:15 gives true,
        // since the type match ignores case; the same slot at 12:30 gives false.
        return (now >= startCalendar.time.time
                && now <= endCalendar.time.time
                && !TextUtils.isEmpty(slots.eventType)
                && slots.eventType.equals("unplanned_leisure", ignoreCase = true))
    }

    val doctorStatus: String
        get() = mProfile?.doctorStatus ?: ""

    val doctorType: String
        get() {
            // Empty when no profile is loaded or no attribute matches.
            mProfile ?: return ""
            // Takes the first attribute whose key is doctor_type, ignoring case, and whose value
            // is non-null.
            return mProfile?.attributes?.firstOrNull {
                it.attributeKey.equals("doctor_type", ignoreCase = true) && it.attributeValue != null
            }?.attributeValue ?: ""
        }

    val consultationForms: String
        get() {
            mProfile ?: return ""
            // Same lookup as doctorType, keyed on supported_consultation_forms.
            return mProfile?.attributes?.firstOrNull {
                it.attributeKey.equals("supported_consultation_forms", ignoreCase = true) && it.attributeValue != null
            }?.attributeValue ?: ""
        }

    val education: List<Education>?
        get() = mProfile?.doctorProfileSections?.education

    val bestDoctorPackage: DoctorPackages?
        get() {
            // The profile's designated best package wins; otherwise the first listed package,
            // otherwise null.
            var bestDoctorPackages: DoctorPackages? = mProfile?.bestDoctorPackages
            if (bestDoctorPackages == null &&
                    (mProfile?.doctorPackages?.isNotEmpty() == true)
            ) {
                bestDoctorPackages = mProfile?.doctorPackages?.get(0)
            }
            return bestDoctorPackages
        }

    val consultationTypes: List<String>?
        get() = mProfile?.consultationTypes

    /**
     * return the maxTimeFormat and maxTimeDuration to String so that it can be directly shown in the UI
     */
    val maxTimeDuration: Pair<Long, String>
        get() {
            //default time duration
            val defaultTimeDuration = 1L
            // The default is one hour ("HOURS"); a package gives its raw value with its own unit text.
            val defaultTimeFormat = TimeUnit.HOURS.toString()
            val bestDoctorPkg = bestDoctorPackage

            // A package's value and unit text are returned unchecked, e.g. 30 and "MINUTES" give
            // (30, "MINUTES"); no package gives (1, "HOURS").
            return if (bestDoctorPkg != null) {
                val maxTimeFormat = bestDoctorPkg.maxTimeUnit ?: ""
                val maxTimeDuration = bestDoctorPkg.maxTimeValue.toLong()
                Pair(maxTimeDuration, maxTimeFormat)
            } else Pair(defaultTimeDuration, defaultTimeFormat)
        }


    /**
     * Returns the best package's max time in milliseconds
     */
    val maxTimeMillis: Long
        get() {
            //default time duration in milli second
            val defaultTimeDuration: Long = TimeUnit.HOURS.toMillis(1)
            val bestDoctorPkg = bestDoctorPackage
            return if (bestDoctorPkg != null) {
                val maxTimeFormat = bestDoctorPkg.maxTimeUnit
                val maxTimeDurationInLong = bestDoctorPkg.maxTimeValue.toLong()
                // Units match ignoring case, e.g. 45 with "minutes" gives 2,700,000 ms; an unknown
                // or null unit falls back to one hour, 3,600,000 ms.
                when {
                    maxTimeFormat.equals("HOURS", ignoreCase = true) -> TimeUnit.HOURS.toMillis(
                            maxTimeDurationInLong
                    )
                    maxTimeFormat.equals("MINUTES", ignoreCase = true) -> TimeUnit.MINUTES.toMillis(
                            maxTimeDurationInLong
                    )
                    maxTimeFormat.equals("SECONDS", ignoreCase = true) -> TimeUnit.SECONDS.toMillis(
                            maxTimeDurationInLong
                    )
                    else -> defaultTimeDuration
                }
            } else defaultTimeDuration
        }


    /**
     * Returns the first package's price formatted in Rp
     */
    val formattedPrice: String
        get() = if (mProfile != null && mProfile?.doctorPackages?.isNotEmpty() == true) {
            // Uses the first listed package, not bestDoctorPackage; a null price is formatted as
            // 0.
            val doctorPackages = mProfile?.doctorPackages?.get(0)
            val pricing = doctorPackages?.price ?: 0
            CurrencyFormatter.format("Rp", pricing.toLong())
        } else ""

    val packagePrice: Int
        get() {
            // Price of the first listed package, 0 when there is none or its price is null.
            return if (mProfile?.doctorPackages?.isNotEmpty() == true)
                mProfile?.doctorPackages?.get(0)?.price ?: 0
            else 0
        }

    /**
     * Return categories from profile; if not found return an empty list
     */
    val categories: List<String>
        get() = mProfile?.categories ?: Collections.emptyList()


    /**
     * Returns the formatted years of experience since the first experience start; empty when there is no profile
     */
    val experienceText: String
        get() {
            val defaultExplabel = DoctorApp.getApp().getString(R.string.exp_in_years_format, 0)
            mProfile ?: return ""
            val exp = mProfile?.doctorProfileSections?.experience
            // The start is built as year-month-01 without zero padding, e.g. year 2015 and month 3
            // give "2015-3-01".
            val startDate = if (!exp.isNullOrEmpty())
                "${exp[0].startYear}-${exp[0].startMonth}-01"
            else defaultExplabel
            // A ParseException yields the label for 0 years; an empty date string raises
            // IllegalArgumentException, which is not caught here.
            return try {
                formatExperienceYears(DoctorApp.getApp(), startDate)
            } catch (e: ParseException) {
                e.printStackTrace()
                DoctorApp.getApp().getString(R.string.exp_in_years_format, 0)
            }
        }

    /**
     * Returns the computed diff in years based on experience start
     */
    val experienceYears: Int
        get() {
            val experienceList = mProfile?.doctorProfileSections?.experience
            if (!experienceList.isNullOrEmpty()) {
                val experiences = experienceList[0]
                val startDate = "${experiences.startYear}-${experiences.startMonth}-01"
                // Whole years from the first experience entry's start month to now, computed by
                // AgeCalculator; a null result counts as 0.
                return AgeCalculator.calculateAge(startDate)?.years ?: 0
            }
            return 0
        }

    val fullName: String
        get() {
            // Each non-empty part is prefixed with a space, so the result starts with one, e.g.
            // "Ana" and "Lee" give " Ana Lee"; empty with no profile or names.
            val builder = StringBuilder()
            if (!TextUtils.isEmpty(mProfile?.firstName)) {
                builder.append(" ").append(mProfile?.firstName)
            }
            if (!TextUtils.isEmpty(mProfile?.lastName)) {
                builder.append(" ").append(mProfile?.lastName)
            }
            return builder.toString()
        }

    val fullNameWithSalutation: String
        get() {
            val builder = StringBuilder()
            val userInfo = mProfile ?: return ""
            // The pre-salutation is written directly before the first name with no space, e.g.
            // "dr.", "Ana", "Lee", "Sp.A" give "dr.Ana Lee Sp.A".
            if (!TextUtils.isEmpty(userInfo.preSalutation)) {
                builder.append(userInfo.preSalutation)
            }
            if (!TextUtils.isEmpty(userInfo.firstName)) {
                builder.append(userInfo.firstName)
            }
            if (!TextUtils.isEmpty(userInfo.lastName)) {
                builder.append(" ").append(userInfo.lastName)
            }
            if (!TextUtils.isEmpty(userInfo.postSalutation)) {
                builder.append(" ").append(userInfo.postSalutation)
            }
            return builder.toString()
        }

    val nextAvailableSchedule: Schedule?
        get() {
            val sortedSchedule = sortedSchedules
            // Calendar counts Sunday = 1 through Saturday = 7; subtracting 1 and turning 0 into 7
            // gives Monday = 1 through Sunday = 7, e.g. Sunday: 1 - 1 = 0, which becomes 7.
            val dayOfWeek = Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1
            val todayDayOfTheWeek = if (dayOfWeek == 0) 7 else dayOfWeek
            var nextSchedule: Schedule? = null
            var nextTimeSlots: Schedule.TimeSlots? = null

            // Fetch the schedule & time slot for the day whose the nearest.
            val startIndex = sortedSchedule.indexOfFirst {
                getDayOfWeekIndex(it.dayOfWeek ?: "") >= todayDayOfTheWeek
            }.coerceAtLeast(0)
            for (i in sortedSchedule.indices) {
                // The rotation starts at the first schedule on or after today and then wraps by
                // list position. With seven entries
                // Monday..Sunday and today Wednesday (3), i = 0 picks index 2 (Wednesday), i = 1
                // picks Thursday, and i = 6 wraps to index 1 (Tuesday). The loop stops at the
                // first schedule that yields a slot.
                nextSchedule =
                        sortedSchedule[(i + startIndex) % sortedSchedule.size]
                nextTimeSlots = getNextAvailableSlot(nextSchedule)
                if (nextTimeSlots != null) {
                    break
                }
            }

            // Null when there are no schedules or none yields an active, upcoming slot.
            if (nextSchedule == null || nextTimeSlots == null) return null

            // build the next available schedule object with the slot.
            val timeSlots: MutableList<Schedule.TimeSlots> = ArrayList()
            timeSlots.add(nextTimeSlots)
            // A new Schedule holding only the chosen slot is returned, so the profile's own list
            // is not altered.
            nextSchedule = Schedule(nextSchedule.dayOfWeek, timeSlots)
            Timber.d(
                    "NextAvailableSchedule " + nextSchedule.dayOfWeek + " StartTime " + nextSchedule.timeSlots?.get(0)?.startTime
            )
            return nextSchedule
        }

    private fun getNextAvailableSlot(schedule: Schedule): Schedule.TimeSlots? {
        val dayOfWeek = Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1
        val todayDayOfTheWeek = if (dayOfWeek == 0) 7 else dayOfWeek
        val timeSlots =
                schedule.timeSlots ?: return null
        if (timeSlots.isEmpty()) return null
        val sortedTimeSlots: MutableList<Schedule.TimeSlots> = ArrayList(timeSlots)
        // Slots are ordered by start hour and minute. sortWith is stable,
        // so slots that share a start time keep their stored order.
        sortedTimeSlots.sortWith(Comparator { slots1, slots2 ->
            ((slots1.startTime?.hour ?: 0) * 60 + (slots1.startTime?.minute ?: 0)) -
                    ((slots2.startTime?.hour ?: 0) * 60 + (slots2.startTime?.minute ?: 0))
        })
        val scheduleDayOfTheWeek = getDayOfWeekIndex(schedule.dayOfWeek ?: "")
        var scheduleDayNumber =
                if (scheduleDayOfTheWeek >= todayDayOfTheWeek) {
                    scheduleDayOfTheWeek
                } else {
                    scheduleDayOfTheWeek + 7
                }
        val dayDiff = scheduleDayNumber - todayDayOfTheWeek

        // Check cases for recurring schedules.
        if (dayDiff in 0..1) { // Today or tomorrow
            for (timeSlot in sortedTimeSlots) {
                if (!timeSlot.isActive) continue
                if (isSlotUpcoming(timeSlot, dayDiff)) return timeSlot
            }
        } else { // future days
            // For days two or more ahead, the earliest active slot is chosen without any time
            // check.
            return sortedTimeSlots.firstOrNull { it.isActive }
        }
        return null
    }

    /**
     * Whether the slot, dayDiff days from today, starts at least 10 minutes from now.
     */
    private fun isSlotUpcoming(timeSlot: Schedule.TimeSlots, dayDiff: Int): Boolean {
        // E.g. dayDiff 1 and a 14:00 slot: the calendar becomes tomorrow at 13:50 (seconds from
        // now), and the slot counts as upcoming while now is no later than that.
        val calendar = Calendar.getInstance()
        if (dayDiff > 0) {
            calendar.add(Calendar.DATE, dayDiff)
        }
        calendar[Calendar.HOUR_OF_DAY] = timeSlot.startTime?.hour ?: 0
        calendar[Calendar.MINUTE] = timeSlot.startTime?.minute ?: 0
        calendar.add(Calendar.MINUTE, -10)
        val currentTimeInMillis = System.currentTimeMillis()
        return currentTimeInMillis <= calendar.timeInMillis
    }

    val physicalPackageId: String?
        get() {
            val packages = mProfile?.doctorPackages
            // The first package whose capabilities include "physical"; null when there is none or
            // no profile is loaded.
            return packages?.firstOrNull { doctorPackage ->
                doctorPackage.capabilities?.contains("physical") == true
            }?.id
        }


    /**
     * Today's day of the week, Monday = 1 through Sunday = 7.
     */
    private val todayDayNumber: Int
        private get() {
            // Same Sunday-to-7 mapping as nextAvailableSchedule, e.g. Saturday: 7 - 1 = 6.
            val dayOfWeek = Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1
            val dayOfTheWeek = if (dayOfWeek == 0) 7 else dayOfWeek
            Timber.d("dayOfTheWeek: %d ", dayOfTheWeek)
            return dayOfTheWeek
        }

    companion object {
        private const val DOCTOR_PREFERRED_PHARMACY = "doctor_preferred_pharmacy"

        private const val ACTIVE_CONSULT_COUNT = "active_consult_count"
        private const val NEW_CONSULT_COUNT = "new_consult_count"
        private const val WAITING_NOTES_CONSULT_COUNT = "waiting_notes_consult_count"
        private const val IS_ANALYTICS_USER_ID_SET = "is_analytics_user_id_set"
        private const val USER_OVER_LAY_PERMISSION_GRANTED =
                "user_over_lay_permission_granted"
        private const val SYSTEM_OVER_LAY_PERMISSION = "system_over_lay_permission"
        /**
         * Preference key holding the profile JSON written by saveProfile and blanked by clearUser.
         */
        private const val PROFILE_ID = "user_profile"
        private const val AIRBENDER_COPILOT_ENABLED = "airbender_co_pilot_enabled"
        private const val AIRBENDER_RX_ENABLED = "airbender_rx_enabled"

        @JvmStatic
        @Throws(IllegalArgumentException::class, ParseException::class)
        fun formatExperienceYears(context: Context, birthDateStr: String): String {
            // Empty input throws IllegalArgumentException; text that SimpleDateFormat cannot parse
            // throws ParseException from parse.
            if (birthDateStr.isEmpty()) {
                throw IllegalArgumentException("Invalid birth date: $birthDateStr")
            }
            val birthDate =
                    SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthDateStr)
                            ?: throw IllegalArgumentException("Invalid birth date: $birthDateStr")
            val dob = Calendar.getInstance().apply {
                timeInMillis = birthDate.time
            }
            val today = Calendar.getInstance()
            // Whole years elapsed, one less when this year's month, or the day within the same
            // month, has not yet been reached, e.g. a start in month 9 with today in month 3,
            // eight years later, gives 8 - 1 = 7.
            var diffYear = today[Calendar.YEAR] - dob[Calendar.YEAR]
            val diffMonth = today[Calendar.MONTH] + 1 - (dob[Calendar.MONTH] + 1)
            if (diffMonth < 0) {
                diffYear -= 1
                val diffDay = today[Calendar.DAY_OF_MONTH] - dob[Calendar.DAY_OF_MONTH]
            } else if (diffMonth == 0 && today.get(Calendar.DAY_OF_MONTH) < dob.get(
                            Calendar.DAY_OF_MONTH
                    )
            ) {
                diffYear -= 1
            }
            return context.getString(R.string.exp_in_years_format, Integer.valueOf(diffYear))
        }

        /**
         * Monday = 1 through Sunday = 7; unknown days map to 1.
         */
        @JvmStatic
        fun getDayOfWeekIndex(day: String): Int {
            // Only exact uppercase English names match; "monday", an empty string or any other
            // value maps to 1, the same as MONDAY.
            return when (day) {
                "MONDAY" -> 1
                "TUESDAY" -> 2
                "WEDNESDAY" -> 3
                "THURSDAY" -> 4
                "FRIDAY" -> 5
                "SATURDAY" -> 6
                "SUNDAY" -> 7
                else -> 1
            }
        }
    }
}
