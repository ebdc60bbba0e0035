package com.quadevel.flores

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.flores.analytics.atrribution.InstallReferrerData
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.auth.models.LoginState

class FloresModule {

    companion object {
        private var sInstance: FloresModule? = null

        @get:GeneratedAliasExcludeFromTestCoverage
        @JvmStatic
        val instance: FloresModule
            get() {
                // Locking on the class object ensures concurrent first calls create only one
                // instance. Every later call still takes the lock.
                return synchronized(FloresModule::class.java) {
                    sInstance ?: FloresModule().also { sInstance = it }
                }
            }
    }

    /**
     * Method to expose login state LiveData
     *
     * @return LiveData<LoginState> to provide login state to other modules.
     */
    fun getLoginState(): LiveData<LoginState> =  Flores.getLoginStateLiveData()

    /**
     * Delegates to Flores, so the value is read each time it is called.
     */
    fun isLoggedIn(): Boolean = Flores.isUserLoggedIn()

    /**
     * The current access token, or null when none is held.
     */
    val authToken: String?
        get() = Flores.getAccessToken().ifEmpty { null }

    /**
     * Refreshes the auth token; must not be called on the main thread.
     *
     * @return the new tokens, or null when the refresh failed.
     */
    @WorkerThread
    fun refreshAuthToken(): AuthTokenResponse? = Flores.refreshAuthToken()?.response

    /**
     * This method stores the user install referrer data
     * */
    fun saveInstallReferrer(installReferrerData: InstallReferrerData) {
        Flores.storeInstallReferrerData(installReferrerData)
    }
}
