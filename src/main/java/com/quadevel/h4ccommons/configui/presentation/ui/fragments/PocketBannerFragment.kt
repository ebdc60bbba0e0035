/*
 * Shows a Compose list of pocket banners for one configured component, with an optional "see all"
 * link, and sends every banner or "see all" tap to a deep-link dispatcher and to analytics.
 * newInstance stores the component id in the arguments, onCreateView reads it back and hosts
 * SetupView in a ComposeView, and onViewCreated looks up the component config in the
 * activity-scoped ConfigUiViewModel. Only when a config exists does the fragment observe its own
 * view model and the shared location indicator and fetch banners for the user's location. Each UI
 * model that arrives is written into Compose state fields, and SetupView reads those fields.
 */
package com.quadevel.h4ccommons.configui.presentation.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.deeplink.InternalDeepLinkDispatcher
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.h4ccommons.analytics.AnalyticsLogger
import com.quadevel.h4ccommons.compose.PocketBannerListCompose
import com.quadevel.h4ccommons.configui.data.source.ComponentDataSourceFactory
import com.quadevel.h4ccommons.configui.domain.ComponentUiElement
import com.quadevel.h4ccommons.configui.domain.ComponentUiModel
import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig
import com.quadevel.h4ccommons.configui.domain.pocketbanner.PocketBannerElement
import com.quadevel.h4ccommons.configui.domain.pocketbanner.PocketBannerUiContent
import com.quadevel.h4ccommons.configui.presentation.viewmodel.ConfigUiViewModel
import com.quadevel.h4ccommons.configui.presentation.viewmodel.PocketBannerComponentViewModel
import com.quadevel.h4ccommons.configui.presentation.viewmodel.SharedLoadComponentIndicator
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

class PocketBannerFragment : ComponentFragment() {

    companion object {
        /**
         * The id goes under "component_id", the same key onCreateView reads back.
         */
        fun newInstance(componentId: String): PocketBannerFragment {
            val fragment = PocketBannerFragment()
            val args = Bundle()
            args.putString("component_id", componentId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned only in onCreateView; if the arguments lack an id, no view is created and this
     * stays uninitialised.
     */
    private lateinit var componentId: String
    /**
     * Stays null when the shared view model has no config for componentId, and in that case
     * setupIfConfigured does nothing.
     */
    private var componentConfig: ComponentConfig? = null
    /**
     * applyUiContent replaces this whole list, and trackBannerClick reads it by index to find the
     * title of the tapped banner.
     */
    private var pocketBannerList: List<PocketBannerElement> by mutableStateOf(emptyList())
    /**
     * Each of these fields is Compose state, so SetupView recomposes whenever a new component
     * replaces them.
     */
    private val layoutVisibility: MutableState<Boolean> = mutableStateOf(false)
    private var pocketBannerTitleText by mutableStateOf("")
    private var seeAllText by mutableStateOf("")
    private val seeAllTextVisibility: MutableState<Boolean> = mutableStateOf(false)
    private val sharedViewModel: ConfigUiViewModel by activityViewModels()
    private val sharedLoadComponentIndicator: SharedLoadComponentIndicator by activityViewModels()
 
    /**
     * The factory runs on first access of this property, in observeViewModels, after
     * componentConfig is set. An earlier access would hit the !! in createPocketBannerViewModel.
     */
    private val pocketBannerViewModel: PocketBannerComponentViewModel by viewModels {
        createViewModelFactory()
    }

    lateinit var analyticsLogger: AnalyticsLogger
    /**
     * Both the text and the link must be present for the label to show, though onSeeAllClick
     * itself needs only the link.
     */
    private fun hasSeeAllAction(): Boolean {
        return componentConfig?.data?.action?.actionText != null && componentConfig?.data?.action?.actionLink != null
    }

    private fun observeViewModels() {
        // Bound to viewLifecycleOwner, so both observers stop when the view is destroyed.
        pocketBannerViewModel.componentUiModelLiveData.observe(viewLifecycleOwner) { componentUiModel ->
            handleUiModel(componentUiModel)
        }
        // Each true emission fetches again for the current location, and false is ignored.
        sharedLoadComponentIndicator.onLocationAvailable.observe(viewLifecycleOwner) {
            handleIndicatorChange(it)
        }
    }

    private fun handleUiModel(model: ComponentUiModel?) {
        // A null model or any other content type hides the layout but leaves the last list and
        // texts in state.
        if (model?.content is PocketBannerUiContent) {
            applyUiContent(model.content)
        } else {
            layoutVisibility.value = false
        }
    }

    private fun handleIndicatorChange(b: Boolean) {
        if (b) {
            fetchBannersForLocation()
        }
    }

    @Composable
    fun SetupView() {
      PocketBannerListCompose(
          layoutVisibility.value,
          pocketBannerList,
          pocketBannerTitleText,
          seeAllText,
          seeAllTextVisibility.value,
          {
              // The title is read when the tap happens and is passed as the analytics screen name.
              handleBannerClick(it, pocketBannerTitleText)
          },
          {
              onSeeAllClick()
          }
      )
    }

    private fun handleBannerClick(element: ComponentUiElement, screenName: String?) {
        val deepLink = element.deepLink
        // A null or empty deep link skips navigation, but the tap is still tracked because the
        // title passed in is never null.
        if(deepLink.isNullOrEmpty().not()){
            InternalDeepLinkDispatcher.getInstance().handleDeepLinkWithContext(
                deepLink,
                requireContext()
            )
        }
        screenName?.let { trackBannerClick(element, it) }
    }

    private fun onSeeAllClick() {
        // Ignore rapid repeated taps
        if(CommonUtils.isDoubleClick().not()){
            componentConfig?.data?.action?.actionLink?.let {
                InternalDeepLinkDispatcher.getInstance()
                    .handleDeepLinkWithContext(it, requireContext())
            }
            // Tracked even when the config has no action link to open.
            trackSeeAllClick()
        }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return BaseViewModelFactory { createPocketBannerViewModel() }
    }

    private fun createPocketBannerViewModel(): PocketBannerComponentViewModel {
        return PocketBannerComponentViewModel(
            ComponentDataSourceFactory.getInstance().createDataSource(componentConfig!!)
        )
    }

    private fun applyUiContent(content: PocketBannerUiContent) {
        pocketBannerList = content.pocketBannerElements
        layoutVisibility.value = true
        // If the title or its text for the current language is null, the previous title stays, and
        // it starts out empty.
        content.title?.forLanguage(LanguageManager.getInstance().getLanguage())
            ?.let { pocketBannerTitleText = it }
        updateSeeAllText()
    }

    private fun updateSeeAllText() {
        if (hasSeeAllAction()) {
            seeAllTextVisibility.value = true
            // The old label is kept when no text comes back for the current language.
            componentConfig?.data?.action?.actionText?.forLanguage(
                LanguageManager.getInstance().getLanguage()
            )?.let { seeAllText = it }
        } else {
            seeAllTextVisibility.value = false
        }
    }

    private fun trackBannerClick(element: ComponentUiElement, screenName: String) {
        // indexOfBanner falls back to 0, so an unmatched id is logged with the first banner's
        // title. For ids [a, b, c], tapping b logs b's title at index 1.
        val index = indexOfBanner(pocketBannerList, element.id)
        analyticsLogger.logPocketBannerClick(
            "pocket_banner",
            pocketBannerList[index].title,
            index,
            screenName
        )
    }

    private fun trackSeeAllClick() {
        val props = HashMap<String, Any>()
        props["view_type"] = "pocket_banner"
        // Sends "see_all_view" with view_type "pocket_banner" to the CleverTap plugin only.
        Nias.trackNamedEvent(
            "see_all_view",
            props,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    private fun setupIfConfigured() {
        if (componentConfig == null) {
            return
        }
        // This first access creates the view model through its factory, now that componentConfig
        // is known to be non-null.
        observeViewModels()
        fetchBannersForLocation()
    }

    private fun fetchBannersForLocation() {
        // With no location yet, nothing is fetched; a later true from the location indicator
        // triggers the fetch.
        val userLocation = HDUserLocation.requireInstance().getUserLocation()
        userLocation?.let {
            pocketBannerViewModel.fetchComponents(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.let {
            it.getString("component_id")?.let { id -> componentId = id }
        }
        // Without a component id the fragment shows nothing, and onViewCreated is then not called.
        if (!::componentId.isInitialized) {
            return null
        }
        context?.let { ctx ->
            val composeView = ComposeView(ctx)
            composeView.setContent {
                SetupView()
            }
            return composeView
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The logger is created here, before any click handler can use it.
        analyticsLogger = AnalyticsLogger()
        // This must run before setupIfConfigured, whose null check depends on the loaded config.
        loadComponentConfig()
        setupIfConfigured()
    }

    /**
     * Load the component configuration from the shared ViewModel
     */
    private fun loadComponentConfig() {
        componentConfig = sharedViewModel.findComponentConfig(componentId)
    }

    private fun indexOfBanner(
        pocketBanners: List<PocketBannerElement>,
        elementId: String?
    ): Int {
        // A linear scan that returns the first banner whose id matches.
        pocketBanners.forEachIndexed { index, pocketBanner ->
            if (pocketBanner.id == elementId) {
                return index
            }
        }
        return 0
    }
}
