package quadevel.patientmanagement

import android.app.Application
import android.os.Bundle
import android.os.Looper
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.CommonContentProvider
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.action.ActionType
import com.quadevel.androidcommons.config.CommonConfig
import com.quadevel.androidcommons.config.ConfigResolver
import com.quadevel.androidcommons.config.NotificationBuilderItems
import com.quadevel.androidcommons.utils.CommonUtils
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import quadevel.patientmanagement.data.ProfileDataRepository
import quadevel.patientmanagement.data.network.PMMPatientService
import quadevel.patientmanagement.data.network.PMMProfileService
import quadevel.patientmanagement.data.source.PatientDataRepository
import quadevel.patientmanagement.data.source.local.ProfileLocalDataSource
import quadevel.patientmanagement.data.source.remote.PatientRemoteDataSource
import quadevel.patientmanagement.data.source.remote.ProfileRemoteDataSource
import quadevel.patientmanagement.util.DeleteProfileConfiguration
import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.ProfileConfiguration
import stubs.backend.BackendServer

/** The actions patientmanagement hands to the host app, as the app's action executor receives them. */
internal class RecordingActionExecutor : ActionExecutorProtocol {
    val actions = mutableListOf<Pair<ActionType, Bundle?>>()

    @Suppress("UNCHECKED_CAST")
    override fun <T> executeSync(actionType: ActionType, params: Bundle?): T {
        actions.add(actionType to params)
        return null as T
    }

    override fun <T, E> executeAsync(actionType: ActionType, params: Bundle?, callback: ActionExecutorProtocol.Callback<T, E>) {
        actions.add(actionType to params)
    }
}

/** patientmanagement set up as the app sets it up at start, over the backend stand-in. */
internal fun setUpPatientManagement(app: Application, actions: RecordingActionExecutor = RecordingActionExecutor()) {
    Robolectric.setupContentProvider(CommonContentProvider::class.java)
    // Process-wide singletons: each test starts from fresh ones.
    listOf(
        PMMConfig::class.java to "_INSTANCE",
        ProfileDataRepository::class.java to "INSTANCE",
        ProfileRemoteDataSource::class.java to "INSTANCE",
        ProfileLocalDataSource::class.java to "INSTANCE",
        PMMProfileService::class.java to "profileService",
        PMMPatientService::class.java to "instance",
        PatientDataRepository::class.java to "sPatientDataRepository",
        PatientRemoteDataSource::class.java to "instance",
        PatientManagementInternal::class.java to "instance",
    ).forEach { (type, field) -> type.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
    // The double-tap guard remembers the last tap time of the process.
    CommonUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(CommonUtils, 0L)
    AppContextProvider.commonConfig =
        CommonConfig(BackendServer.BASE_URL, OkHttpClient(), false, NotificationBuilderItems("general", 0, 0), actions)
    PMMConfig.initialize(app)
    PMMConfig.getInstance().apply {
        baseUrl = BackendServer.BASE_URL
        setDebug(false)
        httpClient = OkHttpClient.Builder()
        setActionExecutorProtocol(actions)
        setConfigResolver(object : ConfigResolver {
            @Suppress("UNCHECKED_CAST")
            override fun <T> resolveConfig(configKey: String, clazz: Class<T>): T? =
                if (configKey == "profile_configuration") {
                    ProfileConfiguration(false, DeleteProfileConfiguration(enableDeleteProfile = true), null, null, true) as T
                } else {
                    null
                }
        })
    }
    BackendServer.start()
}

/** Lets the main looper run until [done] holds: use cases and Retrofit answer on their own threads. */
internal fun waitUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
    check(done()) { "not done within 10 s" }
}
