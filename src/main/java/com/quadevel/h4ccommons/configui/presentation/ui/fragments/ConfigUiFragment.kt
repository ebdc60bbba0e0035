/*
 * Hosts the config UI in a fragment. A ComposeView renders the component list from an
 * activity-scoped view model, and each component's fragment is added as a child fragment into its
 * own FrameLayout. Subclasses supply the local data source and the component factory. Once the
 * view exists, config is fetched straight away and again on each LOGGED_IN login state.
 */
package com.quadevel.h4ccommons.configui.presentation.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.flores.auth.models.LoginState
import com.quadevel.h4ccommons.compose.ConfigUi
import com.quadevel.h4ccommons.configui.data.ConfigUiDataRepository
import com.quadevel.h4ccommons.configui.data.local.ConfigUiLocalDataSource
import com.quadevel.h4ccommons.configui.presentation.ui.helper.ComponentFactory
import com.quadevel.h4ccommons.configui.presentation.viewmodel.ConfigUiViewModel

/**
 * Drop-in entry point for the Config UI module.
 *
 * Implementors provide a [ConfigUiLocalDataSource] and a [ComponentFactory]. The fragment handles
 * login observation, component config fetching, and rendering internally.
 */
abstract class ConfigUiFragment : Fragment() {

    /**
     * Scoped to the activity, so the factory lambda, and with it createLocalDataSource, runs only
     * when the activity has no instance yet. It must not be read before the fragment is attached,
     * since requireActivity throws then.
     */
    private val sharedViewModel: ConfigUiViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            BaseViewModelFactory {
                ConfigUiViewModel(
                    ConfigUiDataRepository(
                        createLocalDataSource(requireContext())
                    )
                )
            }
        ).get(ConfigUiViewModel::class.java)
    }

    /** Provide the local data source backing the config repository. */
    abstract fun createLocalDataSource(context: Context): ConfigUiLocalDataSource

    /** Provide the component factory for rendering components. */
    abstract fun createComponentFactory(): ComponentFactory

    private fun observeLoginState() {
        // The safe call skips observing when there is no login state LiveData. The observer lives
        // only as long as the view and also receives the current value once it starts.
        sharedViewModel.getUserLoginState()?.observe(viewLifecycleOwner) { loginState ->
            if (loginState == LoginState.LOGGED_IN) {
                loadConfig()
            }
        }
    }

    private fun loadConfig() {
        sharedViewModel.fetchComponentConfig()
    }

    @Composable
    private fun renderContent() {
        // Begins as an empty list, so the first frame draws nothing until the view model posts
        // configs.
        val configs by sharedViewModel.componentConfigList
            .observeAsState(initial = emptyList())
        // Remembered, so recompositions reuse one factory instead of calling
        // createComponentFactory again.
        val factory = remember { createComponentFactory() }
        ConfigUi(componentConfigs = configs, factory = factory) { fragment ->
            renderFragmentHost(fragment)
        }
    }

    @Composable
    private fun renderFragmentHost(fragment: Fragment) {
        // Generated once and remembered, so the container keeps one id across recompositions and
        // the findFragmentById check below keeps working.
        val containerViewId = remember { View.generateViewId() }
        AndroidView(
            factory = { context ->
                FrameLayout(context).apply {
                    id = containerViewId
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = {
                // Attach the fragment only once and never after the state has been saved
                if (it.id != View.NO_ID && childFragmentManager.findFragmentById(it.id) == null) {
                    if (!childFragmentManager.isStateSaved) {
                        childFragmentManager.beginTransaction()
                            .add(it.id, fragment)
                            .commit()
                    }
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            renderContent()
        }
        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLoginState()
        // Fetches at once, whatever the login state.
        loadConfig()
    }
}
