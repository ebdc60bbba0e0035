/*
 * Hosts the chat progress Compose screen in a fragment and connects it to two view models. The
 * fragment arguments hold one parcelable intent data object, which is read when the chat progress
 * view model is built, when the screen composes, and in onViewCreated to pick the first fetch.
 * Patient media moves through a chain: choosing a tab asks the notes view model to fetch media, a
 * successful status starts URL signing, and the signed URLs are pushed into the chat progress
 * timelines. A failure at any step sets the attachment error state on the chat progress view
 * model.
 */
package com.quadevel.doctor.consultation.chatprogress.view

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.doctor.consultation.analytics.trackChatProgressViewed
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressIntentData
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressScreenAttributes
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressType
import com.quadevel.doctor.consultation.chatprogress.viewmodel.ChatProgressViewModel
import com.quadevel.eprescription.presentation.compose.PatientMediaFetchStatus
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesViewModelFactory

/**
 * Reads a parcelable with the typed API on Android 13+ and a checked cast below it.
 */
private inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= 33) {
        getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelable<Parcelable>(key) as? T
    }

/**
 * Needs arguments set through newInstance, because requireArguments throws when they are missing.
 */
class ChatProgressFragment : BaseFragment() {

    /**
     * Assigned only in initNotesViewModel from onViewCreated. Reading it earlier, including from
     * the composable, throws UninitializedPropertyAccessException.
     */
    private lateinit var notesViewModel: NotesViewModel

    /**
     * Built lazily on first use, after arguments are attached. ViewModelProvider hands back the
     * stored instance across configuration changes, so the factory runs only when no instance
     * exists yet.
     */
    private val chatProgressViewModel: ChatProgressViewModel by lazy {
        createChatProgressViewModel()
    }

    companion object {
        const val TAG_CHAT_PROGRESS_INTENT_DATA = "chatProgressIntentData"

        /**
         * Stores the data under TAG_CHAT_PROGRESS_INTENT_DATA, the key every reader in this class
         * uses.
         */
        fun newInstance(chatProgressIntentData: ChatProgressIntentData): ChatProgressFragment {
            return ChatProgressFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(TAG_CHAT_PROGRESS_INTENT_DATA, chatProgressIntentData)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent { ChatProgressContent() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before observeNotesViewModel because the observers read notesViewModel. The
        // observers are registered before any fetch starts.
        initNotesViewModel()
        observeNotesViewModel()
        // A null intent data object and careRoomEnabled set to false both fall through to the
        // medical records fetch.
        if (requireArguments().getParcelableCompat<ChatProgressIntentData>(TAG_CHAT_PROGRESS_INTENT_DATA)?.careRoomEnabled == true) {
            chatProgressViewModel.fetchCareRoomRecords()
        } else {
            chatProgressViewModel.fetchMedicalRecords()
        }
    }

    private fun createChatProgressViewModel(): ChatProgressViewModel {
        return ViewModelProvider(
            this,
            BaseViewModelFactory { createViewModelFromArguments() }
        ).get(ChatProgressViewModel::class.java)
    }

    private fun createViewModelFromArguments(): ChatProgressViewModel {
        val intentData: ChatProgressIntentData? = requireArguments().getParcelableCompat(
            TAG_CHAT_PROGRESS_INTENT_DATA
        )
        // Missing data leaves both ids empty: null intent data gives ChatProgressViewModel("",
        // "").
        return ChatProgressViewModel(intentData?.consultationId ?: "", intentData?.roomId ?: "")
    }

    @Composable
    private fun ChatProgressContent() {
        val intentData: ChatProgressIntentData? = requireArguments().getParcelableCompat(
            TAG_CHAT_PROGRESS_INTENT_DATA
        )
        // Each missing field becomes an empty string, and careRoomEnabled becomes false. The
        // trailing lambda passes the tab the user chose to onChatProgressTypeSelected.
        ChatProgressScreen(
            ChatProgressScreenAttributes(
                consultationStatus = intentData?.consultationStatus.orEmpty(),
                consultationType = intentData?.consultationType.orEmpty(),
                chatProgressViewModel = chatProgressViewModel,
                notesViewModel = notesViewModel,
                currentConsultationId = intentData?.consultationId.orEmpty(),
                dcParentCategory = intentData?.dcParentCategory.orEmpty(),
                careRoomEnabled = intentData?.careRoomEnabled ?: false
            ) { onChatProgressTypeSelected(it) }
        )
    }

    /**
     * Each tab starts its own fetch. The CARE_ROOM branch sends no analytics event.
     */
    private fun onChatProgressTypeSelected(selectedChatProgressType: ChatProgressType) {
        when (selectedChatProgressType) {
            ChatProgressType.MEDICAL_RECORDS -> {
                chatProgressViewModel.fetchMedicalRecords()
                trackChatProgressViewed("medical_records")
            }

            ChatProgressType.PHOTOS_VIDEOS -> {
                // Uses the consultation id kept by the chat progress view model, which it got from
                // the arguments. This ties the media to the same consultation.
                notesViewModel.fetchPatientMedia(
                    consultationId = chatProgressViewModel.consultationId,
                    isForFilesView = false
                )
                trackChatProgressViewed("photo_videos")
            }

            ChatProgressType.FILES -> {
                notesViewModel.fetchPatientMedia(
                    consultationId = chatProgressViewModel.consultationId,
                    isForFilesView = true
                )
                trackChatProgressViewed("files")
            }
            ChatProgressType.CARE_ROOM -> {
                chatProgressViewModel.fetchCareRoomRecords()
            }
        }
    }

    private fun initNotesViewModel() {
        val notesViewModelProvider = NotesViewModelFactory(context)
        notesViewModel = ViewModelProvider(
            this,
            notesViewModelProvider
        ).get(NotesViewModel::class.java)
    }

    private fun observeNotesViewModel() {
        // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again when it is recreated.
        notesViewModel.patientMediaStatusLiveData.observe(viewLifecycleOwner) {
            handleMediaFetchStatus(mediaFetchStatus = it)
        }

        // This is the last step of the media chain. Signed URLs produced by signMediaUrls become
        // timeline entries.
        notesViewModel.signedUrlList.observe(viewLifecycleOwner) { signedUrlList ->
            chatProgressViewModel.updateMediaTimelines(signedUrlList = signedUrlList)
        }
        notesViewModel.chatAttachmentsLiveData.observe(viewLifecycleOwner) {
            handleErrorResult(result = it)
        }
    }

    private fun handleMediaFetchStatus(mediaFetchStatus: PatientMediaFetchStatus) {
        when (mediaFetchStatus) {
            is PatientMediaFetchStatus.Loading -> {
                chatProgressViewModel.setChatAttachmentsLoading()
            }

            is PatientMediaFetchStatus.Success -> {
                // The check passes exactly when listUrl is non-empty, because map keeps the size.
                // For example, an empty result skips signing and goes to the error branch.
                if (mediaFetchStatus.listUrl.map { it.mediaUrl }.isNotEmpty()) {
                    notesViewModel.signMediaUrls(
                        mediaUrlList = mediaFetchStatus.listUrl,
                        consultationId = chatProgressViewModel.consultationId
                    )
                } else {
                    // An empty message marks the no-media case, as opposed to a fetch error that
                    // carries its own text.
                    chatProgressViewModel.setChatAttachmentsError("")
                }
            }

            is PatientMediaFetchStatus.Error -> {
                // Passes the error from the status straight through to the attachment error state.
                chatProgressViewModel.setChatAttachmentsError(mediaFetchStatus.error)
            }
        }
    }

    private fun handleErrorResult(result: Result<*>) {
        // Only the "error" status is handled, and every other status is ignored. An error with a
        // null message does not change the state.
        when (result.status) {
            "error" -> {
                result.error?.message?.let { error ->
                    chatProgressViewModel.setChatAttachmentsError(error)
                }
            }
        }
    }
}
