package com.quadevel.doctor.app

import android.app.Application
import android.os.Handler
import android.text.TextUtils
import androidx.annotation.UiThread
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.quadevel.androidcommons.device.DeviceInfo
import com.quadevel.androidcommons.os.BackgroundLooper
import com.quadevel.doctor.data.AppInfo
import com.quadevel.doctor.data.QuadeVelInfo
import com.quadevel.doctor.data.SessionInfo
import com.quadevel.doctor.data.UserInfo
import com.quadevel.doctor.medicinedictionary.data.local.RecentSearchSuggestionDbClient
import com.quadevel.flores.Flores

class DataManager(private val mApplication: DoctorApp) {

    companion object {
        /**
         * Creates the recent product search table for databases made at version 1. Its columns and
         * primary key must match ProductRecentSearchSuggestion, or Room's schema check fails when
         * the database opens.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE `product_search_suggestion` (`product_details` TEXT NOT NULL, `search_time_stamp` TEXT NOT NULL, " +
                        " PRIMARY KEY(`search_time_stamp`))")

            }
        }
    }

    private var mRoomDb: AppDatabase? = null

    /**
     * Application specific information.
     */
    private var mAppInfo: AppInfo? = null

    /**
     * Handler to make sure the initialization of fields take place in the background thread.
     */
    private val mBkgHandler: Handler = Handler(BackgroundLooper.getLooper())

    /**
     * Information about the device. It doesn't change across a session. It can change
     * across installations.
     */
    private var mDeviceInfo: DeviceInfo? = null

    /**
     * Lock used to perform the getters once the fields are initialized.
     */
    private val LOCK = Any()

    /**
     * Information related to the user account.
     */
    private var mUserInfo: UserInfo? = null

    /**
     * Session specific information.
     */
    private var mSessionInfo: SessionInfo? = null

    /**
     * Doctor app related information
     */
    private var mQuadeVelInfo: QuadeVelInfo? = null

    @Volatile
    private var mLoaded: Boolean = false

    /**
     * Blocks the calling thread until initializeData has run, so a main-thread caller stalls while
     * loading is in progress. An interrupt is logged and the wait continues.
     */
    private fun waitUntilLoaded() {
        synchronized(LOCK) {
            while (!mLoaded) {
                try {
                    (LOCK as Object).wait()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Will clear all the session info (without affecting the device or app information).
     */
    fun clearSession() {
        // This must run before mLoaded is cleared, because it goes through getRoomDb, which would
        // block forever once mLoaded is false.
        clearRecentSearchSuggestions()
        // Only initializeData sets this back to true, so every getter waits until init runs again.
        mLoaded = false
        mUserInfo?.clearUser()
        mUserInfo = null
        mSessionInfo?.reset()
        mQuadeVelInfo?.clearPreferences()
    }

    fun clearRecentSearchSuggestions() {
        RecentSearchSuggestionDbClient.getOrCreate(getRoomDb())?.clearAll()

    }

    /**
     * @return Singleton instance of the database
     */
    fun getRoomDb(): AppDatabase {
        waitUntilLoaded()
        synchronized(LOCK) {
            return (mRoomDb ?: throw IllegalArgumentException("AppDatabase not initialized"))
        }
    }

    val quadeVelInfo: QuadeVelInfo
        get() {
            waitUntilLoaded()
            synchronized(LOCK) {
                return mQuadeVelInfo ?: throw IllegalArgumentException("QuadeVelInfo not initialized")
            }
        }

    fun getSessionInfo(): SessionInfo {
        waitUntilLoaded()
        synchronized(LOCK) {
            return mSessionInfo ?: throw IllegalArgumentException("SessionInfo not initialized")
        }
    }

    val userInfo: UserInfo
        get() {
            waitUntilLoaded()
            synchronized(LOCK) {
                return mUserInfo ?: throw IllegalArgumentException("UserInfo not initialized")
            }
        }

    /**
     * The shortest shift a doctor can set, in milliseconds: one consultation of the doctor's
     * package (UserInfo.maxTimeMillis, one hour without a package).
     */
    val slotDuration: Long
        get() = userInfo.maxTimeMillis

    /**
     * Re-reads the session's sign-in state from the current Flores token, as SessionInfo.init
     * does when the data loads.
     */
    fun refreshSession() {
        getSessionInfo().setLoginRequired(TextUtils.isEmpty(Flores.getAccessToken()))
    }

    /**
     * App level initialization.
     *
     * @param context The application context.
     */
    @UiThread
    fun init(context: Application) {
        mAppInfo = AppInfo()
        mAppInfo!!.initialize(context)

        // AppInfo is ready when init returns. Everything else loads on the background looper,
        // ahead of work already queued there, and the getters wait for it.
        mBkgHandler.postAtFrontOfQueue { initializeData(context) }
    }

    /**
     * @return `true` if all the model classes are loaded.
     */
    fun isLoaded(): Boolean {
        // Unlike the getters, this never blocks waiting for the load.
        synchronized(LOCK) {
            return mLoaded
        }
    }

    /**
     * Load all the model data.
     *
     * @param context The application context.
     */
    private fun initializeData(context: Application) {
        // Every field is assigned under LOCK before mLoaded is set and waiters are notified, so a
        // woken getter finds them all set.
        synchronized(LOCK) {
            mUserInfo = UserInfo()
            mUserInfo!!.loadUserInfo(context)
            DeviceInfo.loadDeviceInfo(context)
            mDeviceInfo = DeviceInfo()
            mSessionInfo = SessionInfo()
            mSessionInfo?.init(context)
            mQuadeVelInfo = QuadeVelInfo()
            mQuadeVelInfo?.loadPreferences(context)
            mRoomDb = Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                "quadevel-doctor"
            )
                .allowMainThreadQueries().fallbackToDestructiveMigration(false).addMigrations(MIGRATION_1_2).build()
            // This must be the last step, because waiters proceed as soon as they see it.
            mLoaded = true
            (LOCK as Object).notifyAll()
        }
    }
}
