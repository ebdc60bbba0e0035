/*
 * Builds the NativeModule that serves one micro-app permission, choosing the class by the exact
 * permissionFor string. createModule is called per permission together with the app's
 * MicroAppInfo, and each call constructs a new module. Constructor dependencies come either from
 * this provider's own fields, such as the activity, UI delegates and location, or from Injection.
 * The digital_clinic module receives a lambda that reads the host activity's category through
 * MicroAppCategoryHost each time it is invoked, not when the module is built, and it keeps its
 * default FloresWrapper as the login gate.
 */
package com.quadevel.microplatform.nativemodule

import androidx.appcompat.app.AppCompatActivity
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.microplatform.Injection
import com.quadevel.microplatform.appinfo.AppInfoModule
import com.quadevel.microplatform.digitalclinic.DigitalClinicModule
import com.quadevel.microplatform.nativemodule.alert.AlertModule
import com.quadevel.microplatform.nativemodule.analytics.AnalyticsModule
import com.quadevel.microplatform.nativemodule.cart.CartModule
import com.quadevel.microplatform.nativemodule.cart.CartModuleUiDelegate
import com.quadevel.microplatform.nativemodule.cart.NoOpCartModuleUiDelegate
import com.quadevel.microplatform.nativemodule.default_.DefaultModule
import com.quadevel.microplatform.nativemodule.labhomecare.LabHomeCareModule
import com.quadevel.microplatform.nativemodule.lifecycle.LifecycleModule
import com.quadevel.microplatform.nativemodule.locale.LocaleModule
import com.quadevel.microplatform.nativemodule.location.LocationModule
import com.quadevel.microplatform.nativemodule.navigation.NavigationModule
import com.quadevel.microplatform.nativemodule.navigation.NavigationUiDelegate
import com.quadevel.microplatform.nativemodule.navigation.NoOpNavigationUiDelegate
import com.quadevel.microplatform.nativemodule.onboarding.OnBoardingModule
import com.quadevel.microplatform.nativemodule.preview.PreviewModule
import com.quadevel.microplatform.nativemodule.profile.ProfileModule
import com.quadevel.microplatform.nativemodule.share.NoOpShareUiDelegate
import com.quadevel.microplatform.nativemodule.share.ShareModule
import com.quadevel.microplatform.nativemodule.share.ShareUiDelegate
import com.quadevel.microplatform.nativemodule.userauth.AuthModule
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo
import com.quadevel.microplatform.packagemanager.data.model.Permission
import com.quadevel.microplatform.runtime.MicroAppCategoryHost
import com.quadevel.microplatform.runtime.NativeModuleUiDelegate

/**
 * Factory yang mem-provide dan mengembalikan native module
 * berdasarkan permission yang diberikan.
 */
internal class NativeModuleProvider(
    private val injection: Injection,
    private val activity: AppCompatActivity,
    private val nativeModuleUiDelegate: NativeModuleUiDelegate,
    /**
     * Dibutuhkan oleh [LocationModule]
     */
    private val hdUserLocation: HDUserLocation,
    /**
     * Diteruskan ke [CartModule].
     */
    private val cartModuleUiDelegate: CartModuleUiDelegate = NoOpCartModuleUiDelegate(),
    /**
     * Diteruskan ke [NavigationModule].
     */
    private val navigationUiDelegate: NavigationUiDelegate = NoOpNavigationUiDelegate(),
    /**
     * Diteruskan ke [ShareModule].
     */
    private val shareUiDelegate: ShareUiDelegate = NoOpShareUiDelegate()
) {
    /**
     * Membuat native module berdasarkan [Permission.permissionFor].
     * - Apabila `permissionFor` tidak dikenali, mengembalikan [DefaultModule].
     */
    fun createModule(permission: Permission, appInfo: MicroAppInfo): NativeModule {
        // Matching is case-sensitive on the whole string, so "Cart" or "cart " reaches
        // DefaultModule. Only analytics and user_profile use the MicroAppInfo; the other arms
        // ignore appInfo. Each module that needs a Gson (analytics, cart, user_profile and
        // user_location) asks Injection for it in its own arm.
        return when (permission.permissionFor) {
            "analytics" -> AnalyticsModule(
                niasWrapper = injection.provideNiasWrapper(),
                gson = injection.provideGson(),
                microAppInfo = appInfo
            )

            "homecare" -> LabHomeCareModule()

            "preview" -> PreviewModule(activity)

            "lifecycle" -> LifecycleModule(activity)

            "cart" -> CartModule(
                context = activity,
                gson = injection.provideGson(),
                cartModuleUiDelegate = cartModuleUiDelegate
            )

            "onboarding" -> OnBoardingModule()

            "alert" -> AlertModule()

            "share" -> ShareModule(
                shareUiDelegate = shareUiDelegate
            )

            "user_auth" -> AuthModule(nativeModuleUiDelegate = nativeModuleUiDelegate)

            "digital_clinic" -> DigitalClinicModule(
                hostCategory = { resolveCategory() }
            )

            "app_locale" -> {
                // The language manager is fetched from Injection on each createModule call for
                // app_locale.
                LocaleModule(
                    languageManager = injection.provideLanguageManager()
                )
            }

            "app_info" -> {
                // Only the activity is handed over; app_info takes no Injection service.
                AppInfoModule(activity = activity)
            }

            "user_profile" -> ProfileModule(
                patientManagementModule = injection.providePatientManagementModule(),
                gson = injection.provideGson(),
                nativeModuleUiDelegate = nativeModuleUiDelegate,
                appId = appInfo.appId
            )

            "navigation" -> NavigationModule(navigationUiDelegate = navigationUiDelegate)

            "user_location" -> LocationModule(
                hdUserLocation = hdUserLocation,
                gson = injection.provideGson()
            )

            else -> DefaultModule()
        }
    }

    /**
     * Returns the micro app category of the host activity, or `null` when the activity
     * is not a [MicroAppCategoryHost].
     */
    private fun resolveCategory(): String? = (activity as? MicroAppCategoryHost)?.getCategory()
}
