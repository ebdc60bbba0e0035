/*
 * Shows one config-driven wide-banner component as a Compose list inside a fragment. onCreateView
 * reads the component id from the arguments and hosts setUpView in a ComposeView. onViewCreated
 * then looks up the component's config in the activity-scoped ConfigUiViewModel, and only when it
 * is found does it observe the component and location streams and request banners with the user's
 * location. Each ComponentUiModel emitted is copied into Compose state fields, which recomposes
 * WideBannerListCompose. Banner and "See All" clicks dispatch deep links and log analytics events.
 */
package com.quadevel.h4ccommons.configui.presentation.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.deeplink.InternalDeepLinkDispatcher
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.h4ccommons.analytics.AnalyticsLogger
import com.quadevel.h4ccommons.compose.WideBannerListCompose
import com.quadevel.h4ccommons.configui.data.source.ComponentDataSourceFactory
import com.quadevel.h4ccommons.configui.domain.ComponentUiElement
import com.quadevel.h4ccommons.configui.domain.ComponentUiModel
import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig
import com.quadevel.h4ccommons.configui.domain.widebanner.WideBannerElement
import com.quadevel.h4ccommons.configui.domain.widebanner.WideBannerUiContent
import com.quadevel.h4ccommons.configui.presentation.viewmodel.ConfigUiViewModel
import com.quadevel.h4ccommons.configui.presentation.viewmodel.SharedLoadComponentIndicator
import com.quadevel.h4ccommons.configui.presentation.viewmodel.WideBannerComponentViewModel
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

class WideBannerFragment : ComponentFragment() {

    // --- Dependency & Analytics ---
    lateinit var analyticsLogger: AnalyticsLogger

    // --- Component & Data State ---
    private var componentConfig: ComponentConfig? = null
    /**
     * Set only when the arguments carry "component_id". If it is missing, onCreateView returns no
     * view, so the lifecycle never reaches onViewCreated, which reads this field.
     */
    private lateinit var componentId: String
    /**
     * This and the text fields below are Compose state, so setUpView recomposes whenever a new
     * component replaces them.
     */
    private var wideBannerList: List<WideBannerElement> by mutableStateOf(emptyList())

    // --- UI Text State ---
    private var wideBannerTitleText: String by mutableStateOf("")
    private var seeAllText: String by mutableStateOf("")

    // --- UI Visibility State ---
    private val seeAllTextVisibility = mutableStateOf(false)
    /**
     * Starts false, so nothing is drawn until bindContent receives WideBannerUiContent. Null or
     * other content sets it back to false.
     */
    private val layoutVisibility = mutableStateOf(false)

    /**
     * Both are activity-scoped, so every fragment of the same activity shares these instances.
     */
    private val sharedViewModel: ConfigUiViewModel by activityViewModels()
    private val sharedLoadComponentIndicator: SharedLoadComponentIndicator by activityViewModels()

    /**
     * The first access creates the view model, and createComponentViewModel dereferences
     * componentConfig with !!. The only access is in observeViewModels, which runs after
     * initialize has checked that the config is non-null.
     */
    private val wideBannerViewModel: WideBannerComponentViewModel by lazy {
        createViewModel()
    }

    companion object {
        /**
         * Factory method to create a new instance of this fragment.
         * @param componentId The ID of the component to display.
         */
        fun newInstance(componentId: String): WideBannerFragment {
            return WideBannerFragment().apply {
                // The key must match the one read in onCreateView, or the fragment builds no view.
                arguments = Bundle().apply { putString(
                    "component_id",
                    componentId
                ) }
            }
        }
    }

    /**
     * The action counts only when both its text and its link are present. Either one alone hides
     * "See All" and ignores its clicks.
     */
    private fun hasSeeAllAction(): Boolean {
        return componentConfig?.data?.action?.actionText != null &&
            componentConfig?.data?.action?.actionLink != null
    }

    // --- Fragment Lifecycle & Initialization ---

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.getString("component_id")?.let {
            componentId = it
        }

        // Do not create a view if the componentId is missing.
        if (!::componentId.isInitialized) {
            return null
        }

        // A null context also yields no view.
        return context?.let { ctx ->
            ComposeView(ctx).apply {
                setContent {
                    setUpView()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        analyticsLogger = AnalyticsLogger()
        // Order matters: initialize bails out unless loadComponentConfig has already set
        // componentConfig.
        loadComponentConfig()
        initialize()
    }

    /**
     * Observes data and fetches the user location once the config is loaded.
     */
    private fun initialize() {
        if (componentConfig == null) {
            return
        }
        observeViewModels()
        fetchUserLocation()
    }

    // --- Configuration & ViewModel ---

    /**
     * Loads the ComponentConfig for this fragment instance using its componentId.
     */
    private fun loadComponentConfig() {
        componentConfig = sharedViewModel.findComponentConfig(componentId)
    }

    private fun createViewModel(): WideBannerComponentViewModel {
        val factory = BaseViewModelFactory {
            createComponentViewModel()
        }
        // The provider is scoped to this fragment. The factory runs only when no
        // WideBannerComponentViewModel exists yet, so a retained instance keeps the data source it
        // was built with.
        return ViewModelProvider(this, factory)[WideBannerComponentViewModel::class.java]
    }

    private fun createComponentViewModel(): WideBannerComponentViewModel {
        val dataSource = ComponentDataSourceFactory.getInstance()
            .createDataSource(componentConfig!!)
        return WideBannerComponentViewModel(dataSource)
    }

    // --- Observers & Event Handling ---

    private fun observeViewModels() {
        // Bound to viewLifecycleOwner, so both observers are removed when the view is destroyed
        // and re-added with the next view.
        wideBannerViewModel.componentUiModelLiveData.observe(viewLifecycleOwner) {
            handleUiModel(it)
        }
        // Every true emission triggers another fetch. False is ignored, since handleLoadingChanged
        // acts only on true.
        sharedLoadComponentIndicator.onLocationAvailable.observe(viewLifecycleOwner) {
            handleLoadingChanged(it)
        }
    }

    /**
     * Handles the click event for a banner item.
     */
    private fun handleBannerClick(element: ComponentUiElement) {
        val deepLink = element.deepLink
        // A null or empty link skips navigation, but the click is still tracked.
        if (!deepLink.isNullOrEmpty()) {
            InternalDeepLinkDispatcher.getInstance()
                .handleDeepLinkWithContext(deepLink, requireContext())
        }
        trackElementClick(element)
    }

    /**
     * Handles the click event for the "See All" button.
     */
    private fun handleSeeAllClick() {
        // Navigation and tracking are both skipped when CommonUtils.isDoubleClick returns true.
        if (hasSeeAllAction() && !CommonUtils.isDoubleClick()) {
            componentConfig?.data?.action?.actionLink?.let { deepLink ->
                InternalDeepLinkDispatcher.getInstance()
                    .handleDeepLinkWithContext(deepLink, requireContext())
            }
            trackSeeAllView()
        }
    }

    /**
     * Fetches the user's location to pass to the ViewModel.
     */
    private fun fetchUserLocation() {
        // With no location yet, nothing is requested. A later true on onLocationAvailable retries.
        HDUserLocation.requireInstance().getUserLocation()?.let {
            wideBannerViewModel.fetchComponents(it)
        }
    }

    private fun handleUiModel(uiModel: ComponentUiModel?) {
        if (uiModel == null) {
            layoutVisibility.value = false
            return
        }
        if (uiModel.content is WideBannerUiContent) {
            bindContent(uiModel.content as WideBannerUiContent)
        } else {
            layoutVisibility.value = false
        }
    }

    private fun handleLoadingChanged(loading: Boolean) {
        if (loading) {
            fetchUserLocation()
        }
    }

    // --- UI Binding & Content Updates ---

    private fun bindContent(content: WideBannerUiContent) {
        // The list and visibility are always replaced. The title is only overwritten when
        // forLanguage yields a value, so a missing translation keeps the previous title.
        wideBannerList = content.wideBannerElements
        layoutVisibility.value = true
        content.title?.forLanguage(LanguageManager.getInstance().getLanguage())?.let {
            wideBannerTitleText = it
        }
        updateSeeAllText()
    }

    private fun updateSeeAllText() {
        if (hasSeeAllAction()) {
            seeAllTextVisibility.value = true
            componentConfig?.data?.action?.actionText?.forLanguage(
                LanguageManager.getInstance().getLanguage()
            )?.let {
                seeAllText = it
            }
        } else {
            seeAllTextVisibility.value = false
        }
    }

    // --- Analytics & Tracking ---

    private fun trackElementClick(element: ComponentUiElement) {
        // The index comes from the id. For example, banners with ids [a, b, c] and a click on b
        // log index 1 and banner b. An id that matches nothing falls back to index 0, which logs
        // the first banner.
        val index = findBannerIndex(wideBannerList, element.id)
        analyticsLogger.logModuleClick(
            "wide_banner",
            index,
            wideBannerList[index].id,
            wideBannerList[index].title
        )
    }

    private fun trackSeeAllView() {
        // The only meta entry tags the event with the component type, and the event is sent only
        // to the CLEVERTAP plugin.
        val metas: HashMap<String, Any> = HashMap()
        metas["view_type"] = "wide_banner"
        Nias.trackNamedEvent(
            "see_all_view",
            metas,
            NiasUtils.toPluginList(
                Plugins.CLEVERTAP
            )
        )
    }

    /**
     * Returns the position of the banner with the given id, or 0 if none matches.
     */
    fun findBannerIndex(wideBanners: List<WideBannerElement>, id: String?): Int {
        // With duplicate ids, the first match wins.
        wideBanners.forEachIndexed { index, banner ->
            if (banner.id == id) {
                return index
            }
        }
        return 0
    }

    // --- Composable UI ---

    @Composable
    fun setUpView() {
        // Reading these state values here is what makes each change made by bindContent or
        // handleUiModel recompose the list.
        WideBannerListCompose(
            visible = layoutVisibility.value,
            items = wideBannerList,
            titleText = wideBannerTitleText,
            seeAllText = seeAllText,
            seeAllTextVisibility = seeAllTextVisibility.value,
            onItemClick = { handleBannerClick(it) },
            onSeeAllClick = { handleSeeAllClick() }
        )
    }
}
