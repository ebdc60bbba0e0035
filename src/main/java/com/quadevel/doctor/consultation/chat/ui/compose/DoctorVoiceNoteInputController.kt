/*
 * Runs a chat input's voice-note mode. It hosts the mic button and the recorder in two
 * ComposeViews, and shows or hides those, the text field and the send button. Layout is rebuilt
 * from three pieces of state: the latest view model UI state, the current text and the gate flag.
 * Each setter stores its piece and then calls updateVisibility. The owner must call observe so
 * state and events arrive from the view model, and must register backCallback with a dispatcher,
 * since state changes turn that callback on and off.
 */
package com.quadevel.doctor.consultation.chat.ui.compose

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quadevel.doctor.consultation.chat.media.DoctorChatMediaPolicy
import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.media.ChatMediaLimitHit
import com.quadevel.madura.ui.chat.media.VoiceNoteComposer
import com.quadevel.madura.ui.chat.media.VoiceNoteEvent
import com.quadevel.madura.ui.chat.media.VoiceNoteMicButton
import com.quadevel.madura.ui.chat.media.VoiceNoteStyle
import com.quadevel.madura.ui.chat.media.VoiceNoteUiState
import com.quadevel.madura.ui.chat.media.VoiceNoteViewModel
import java.io.File
import kotlinx.coroutines.launch

internal class DoctorVoiceNoteInputController(
    private val textFieldContainer: View,
    private val sendButton: View,
    private val micView: ComposeView,
    private val composerView: ComposeView,
    private val viewModel: VoiceNoteViewModel,
    private val host: Host,
) {

    /**
     * Callbacks into the owning screen. The mic button calls onMicTap, onMicDisabledTap and
     * onMicHoldStart directly, while onSendNow and showMessage are reached only through onEvent.
     */
    interface Host {
        fun onMicTap()
        fun onMicDisabledTap()
        fun onMicHoldStart()
        fun onSendNow(
            file: File,
            meta: ChatMediaMeta,
        )
        fun showMessage(
            @StringRes messageId: Int,
        )
    }

    /**
     * Captured once at construction so that setGateOn(false) can put back the original background
     * after the voice-note drawable replaced it.
     */
    private val defaultFieldBackground = textFieldContainer.background
    private var gateOn: Boolean = false
    private var text: CharSequence? = null
    /**
     * Compose state, so a change recomposes the mic button with the new enabled flag; the other
     * fields are plain and are only read by updateVisibility.
     */
    private var micEnabled by mutableStateOf(true)
    /**
     * Starts as Idle so the init call to updateVisibility has a state before observe delivers the
     * first one.
     */
    private var state: VoiceNoteUiState = VoiceNoteUiState.Idle

    /**
     * Created disabled so back presses pass to other callbacks until onStateChanged finds an
     * active voice note.
     */
    val backCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() = onBackPressed()
        }

    init {
        // Dispose the compositions when the view tree's lifecycle is destroyed.
        micView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        micView.setContent { composeMicView() }
        composerView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composerView.setContent { composeRecorder() }
        // Applies the first layout from Idle state, null text and gate off.
        updateVisibility()
    }

    @Composable
    private fun composeMicView() {
        VoiceNoteMicButton(
            enabled = micEnabled,
            onTap = host::onMicTap,
            onHoldStart = host::onMicHoldStart,
            onCancel = viewModel::cancelRecording,
            onLock = viewModel::lockHold,
            onRelease = viewModel::release,
            onDisabledTap = host::onMicDisabledTap,
            style = VoiceNoteStyle.doctor,
        )
    }

    @Composable
    private fun composeRecorder() {
        VoiceNoteComposer(viewModel = viewModel, modifier = Modifier.fillMaxWidth(), style = VoiceNoteStyle.doctor)
    }

    fun observe(owner: LifecycleOwner) {
        owner.lifecycleScope.launch {
            // repeatOnLifecycle cancels both collectors when the owner drops below STARTED and
            // relaunches them on return, so views are not touched while stopped.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.state.collect { state -> onStateChanged(state) } }
                launch { viewModel.events.collect { event -> onEvent(event) } }
            }
        }
    }

    fun setText(text: CharSequence?) {
        this.text = text
        updateVisibility()
    }

    fun setGateOn(gateOn: Boolean) {
        this.gateOn = gateOn
        textFieldContainer.background =
            if (gateOn) {
                ContextCompat.getDrawable(
                    textFieldContainer.context,
                    com.quadevel.doctor.consultation.R.drawable.bg_chat_input_voice_note,
                )
            } else {
                defaultFieldBackground
            }
        updateVisibility()
    }

    /**
     * While a hold is active the mic is disabled and the view model is asked to stop; ending the
     * hold only re-enables the mic.
     */
    fun onMicHoldChanged(holding: Boolean) {
        micEnabled = !holding
        if (holding) {
            viewModel.onStopRequested()
        }
    }

    /**
     * Cancels a recording in progress; with no recording running it discards the preview instead.
     */
    fun onBackPressed() {
        if (viewModel.isRecording()) {
            viewModel.cancelRecording()
        } else {
            viewModel.deletePreview()
        }
    }

    fun onStateChanged(state: VoiceNoteUiState) {
        this.state = state
        // Back is intercepted only while the policy reports an active voice note, so the callback
        // follows every state emission.
        backCallback.isEnabled = DoctorChatMediaPolicy.isVoiceNoteActive(state)
        updateVisibility()
    }

    /**
     * Each view is either VISIBLE or GONE, never INVISIBLE, so hidden views take no layout space.
     */
    private fun updateVisibility() {
        val ui = DoctorChatMediaPolicy.getVoiceNoteInputUi(state, text, gateOn)
        composerView.visibility = if (ui.showComposer) View.VISIBLE else View.GONE
        textFieldContainer.visibility = if (ui.showTextField) View.VISIBLE else View.GONE
        micView.visibility = if (ui.showMic) View.VISIBLE else View.GONE
        sendButton.visibility = if (ui.showSend) View.VISIBLE else View.GONE
    }

    /**
     * SendNow and the two message events go to the Host. MaxDurationReached opens a limit dialog
     * on the mic view's context and carries its limitSeconds.
     */
    fun onEvent(event: VoiceNoteEvent) {
        when (event) {
            is VoiceNoteEvent.SendNow -> host.onSendNow(event.file, event.meta)
            VoiceNoteEvent.ShowHoldHint -> host.showMessage(R.string.voice_note_hold_hint)
            VoiceNoteEvent.ShowRecordError -> host.showMessage(R.string.voice_note_record_error)
            is VoiceNoteEvent.MaxDurationReached ->
                com.quadevel.madura.ui.chat.media.showLimitDialog(
                    micView.context,
                    ChatMediaLimitHit.VoiceNoteTooLong(event.limitSeconds),
                )
        }
    }
}
