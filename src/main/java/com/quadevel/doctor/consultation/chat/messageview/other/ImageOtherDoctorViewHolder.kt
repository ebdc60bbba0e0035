/*
 * Renders an image message from the other party in a consultation chat, adding a content-safety
 * layer on top of the base image holder. When inference is enabled in DoctorConsultationConfig,
 * loadThumbnail and loadLocalFile read the RecognitionResult cached for the attachment URL and
 * show or hide a placeholder before calling the base loader, while loadContent starts a check
 * through RecognitionManager when no result exists yet and reruns itself after it succeeds.
 * Thumbnails are also drawn from a blurred URL that UrlSigner signs asynchronously. findBubbleView
 * must run before bind and the apply methods, because it fills the two view fields they read, and
 * each async callback compares message ids so that a recycled holder ignores results for a message
 * it no longer shows.
 */
package com.quadevel.doctor.consultation.chat.messageview.other

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.rekognition.RecognitionManager
import com.quadevel.doctor.consultation.rekognition.RecognitionResult
import com.quadevel.doctor.consultation.rekognition.Result
import com.quadevel.doctor.consultation.rekognition.UrlSigner
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getAttachmentUri
import com.quadevel.madura.core.chat.utils.isDownloading
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseImageMessageViewHolder
import com.quadevel.madura.ui.chat.ui.view.ChatProgressView
import com.quadevel.madura.ui.chat.utils.ChatImageUtil
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import java.io.File
import timber.log.Timber

/**
 * consultationId is used only when signing the blurred thumbnail URL.
 */
class ImageOtherDoctorViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    private val consultationId: String?
) : BaseImageMessageViewHolder(itemView, itemClickListener, listener) {
    /**
     * Assigned only in findBubbleView. Reading it before that call, as bind does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var messageBubble: View
    /**
     * Stays null until findBubbleView runs. applyNsfwState and applyNsfwStateToLocalFile cast
     * views found under it, so they need it set.
     */
    private var nsfwPlaceHolder: View? = null

    override fun findDownloadIconView(itemView: View): ImageView? {
        return itemView.findViewById<View>(R.id.iv_download) as ImageView
    }

    override fun findCaptionView(itemView: View): TextView? {
        return itemView.findViewById(R.id.contents)
    }

    override fun findDateView(itemView: View): TextView? {
        return itemView.findViewById<View>(R.id.date) as TextView
    }

    /**
     * Always null, so this holder supplies no avatar view.
     */
    override fun findAvatarView(itemView: View): ImageView? {
        return null
    }

    override fun findImageFrameView(itemView: View): ImageView? {
        return itemView.findViewById<View>(R.id.frame) as ImageView
    }

    override fun findBubbleView(itemView: View): View {
        messageBubble = itemView.findViewById(R.id.message_image)
        nsfwPlaceHolder = itemView.findViewById(R.id.image_placeholder)
        return messageBubble
    }

    override fun findReadIconView(itemView: View): ImageView? {
        return null
    }

    override fun findTimeView(itemView: View): TextView? {
        return itemView.findViewById<View>(R.id.time) as TextView
    }

    override fun findProgressView(itemView: View): ChatProgressView? {
        return itemView.findViewById<View>(R.id.progress) as ChatProgressView
    }

    override fun findThumbnailView(itemView: View): ImageView {
        return itemView.findViewById<View>(R.id.thumbnail_image) as ImageView
    }

    /**
     * Nothing extra happens after binding; all image handling is in the load overrides.
     */
    override fun onMessageBound(chatMessage: ChatMessage) {}

    /**
     * Asks for a signature on the blurred form of the attachment URL. The result comes back
     * through callbacks, so the thumbnail is drawn later and not during this call.
     */
    private fun signAndLoadImage(message: ChatMessage) {
        var imageUrl = ChatImageUtil.getBlurredImageUrl(message.getAttachmentUri().toString())
        if(imageUrl == null) imageUrl = ""
        UrlSigner.signImageUrl(
            url = imageUrl,
            consultationId = consultationId ?: "",
            onSuccess = { signedUrl -> showSignedImage(message, signedUrl) },
            onFailure = { error -> logSignError(error) })

    }

    private fun showSignedImage(message: ChatMessage, signedUrl: String) {
        message.signedBlurredUrl = signedUrl
        // While signing was in flight, the holder may have been rebound. The signed URL is still
        // stored on the original message object, but the thumbnail is drawn only if the ids still
        // match.
        if (chatMessage?.id != message.id) return
        // Calls super so that this class's loadThumbnail, which would start signing again, is not
        // re-entered.
        super.loadThumbnail(message)
    }

    private fun logSignError(error: String) {
        Timber.e("showBlurryImage error %s", error)
    }

    /**
     * Signing always starts first. With inference enabled, applyNsfwState also calls the base
     * thumbnail loader, so the base loader can run twice: once now and again when signing succeeds
     * for the same message.
     */
    override fun loadThumbnail(chatMessage: ChatMessage) {
        signAndLoadImage(chatMessage)
        if (DoctorConsultationConfig.requireInstance().isNsfwImageInferenceEnabled()) {
            val imageUrl = chatMessage.getAttachmentUri().toString()
            // The key is the plain attachment URL, the same one loadContent checks, not the
            // blurred URL being signed.
            val result = RecognitionManager.getInstance().getResult(imageUrl)
            Timber.d("showBlurryImage %s", result)
            applyNsfwState(chatMessage, result)
        } else {
            super.loadThumbnail(chatMessage)
        }
    }

    /**
     * Trace: on the first pass getResult returns NO_INFERENCE, so a check starts and content still
     * loads at once. On success getResult returns, say, NOT_SAFE, so loadContent runs again, finds
     * a result, and only loads content.
     */
    override fun loadContent(chatMessage: ChatMessage) {
        val nsfwEnabled =
            DoctorConsultationConfig.requireInstance().isNsfwImageInferenceEnabled()
        Timber.d("showImage %s", nsfwEnabled)
        if (nsfwEnabled) {
            val manager = RecognitionManager.getInstance()

            val imageUrl = chatMessage.getAttachmentUri().toString()
            val result = manager.getResult(imageUrl)
            if (result == RecognitionResult.NO_INFERENCE) {
                val start = System.currentTimeMillis()

                val callback = object : RecognitionManager.Callback<Result> {
                    override fun onError(error: UCError) {
                        // On failure only a log line is written, and nothing is reloaded.
                        Timber.e("recogniseNSFW failed ")
                    }

                    override fun onSuccess(result: Result?) {
                        // Compares ids so that a holder recycled for another message does not
                        // reload with this one.
                        if (this@ImageOtherDoctorViewHolder.chatMessage?.id != chatMessage.id) return
                        val typeResult = manager.getResult(imageUrl)
                        // Any result other than INVALID_INPUT, NO_INFERENCE included, reruns
                        // loadContent with the same message.
                        if (typeResult != RecognitionResult.INVALID_INPUT) {
                            loadContent(chatMessage)
                        } else {
                            Timber.d("invalid input %s", imageUrl)
                        }
                    }

                }
                manager.checkNsfwUrl(imageUrl, callback)

            }
        }

        // Runs on every path, so content loads whether or not a check is pending.
        super.loadContent(chatMessage)

    }

    /**
     * Reads messageBubble, so findBubbleView must have run already. If chatServiceProtocol is
     * null, the path is also null, so a message that is not downloading gets onClick called with
     * the bubble.
     */
    override fun bind(chatMessage: ChatMessage) {
        super.bind(chatMessage)
        val attachmentLocalPath = ChatUIConfig.chatServiceProtocol?.getLocalPath(chatMessage.id)
        if (attachmentLocalPath == null && !chatMessage.isDownloading()) {
            onClick(messageBubble)
        }
    }

    /**
     * SAFE and NOT_SAFE_CONSENT hide the placeholder. NOT_SAFE shows the warning text and icon.
     * Any other value, including null and NO_INFERENCE, shows the in-progress text and icon. In
     * every case the thumbnail is then loaded beneath it.
     */
    private fun applyNsfwState(message: ChatMessage, result: RecognitionResult?) {
        val nsfwHolder = nsfwPlaceHolder
        val txtMessage = nsfwHolder?.findViewById<View>(R.id.message) as TextView
        val txtIcon = nsfwHolder?.findViewById<View>(
            R.id.img_warning
        ) as ImageView
        if (result == RecognitionResult.SAFE || result == RecognitionResult.NOT_SAFE_CONSENT) {
            // Show Image
            nsfwPlaceHolder?.visibility = View.GONE
        } else {
            if (result == RecognitionResult.NOT_SAFE) {
                // show place holder
                txtMessage.text =
                    DoctorConsultationConfig.requireInstance().applicationContext
                        .getString(R.string.nsfw_graphic_content)
                txtIcon.setImageResource(R.drawable.ic_warning)
                nsfwPlaceHolder?.visibility = View.VISIBLE
            } else {
                // nsfw inference ongoing
                txtMessage.text =
                    DoctorConsultationConfig.requireInstance().applicationContext
                        .getString(com.quadevel.qchat.R.string.ongoing_nsfw_graphic_content)
                txtIcon.setImageResource(R.drawable.ic_autorenew)
                nsfwPlaceHolder?.visibility = View.VISIBLE
            }
        }
        super.loadThumbnail(message)
    }

    /**
     * Uses the same result mapping as applyNsfwState, but ends with the base local-file loader
     * instead of the thumbnail loader.
     */
    private fun applyNsfwStateToLocalFile(
        localFile: File,
        result: RecognitionResult?
    ) {
        val nsfwHolder = nsfwPlaceHolder
        val txtMessage = nsfwHolder?.findViewById<View>(R.id.message) as TextView
        val txtIcon = nsfwHolder?.findViewById<View>(
            R.id.img_warning
        ) as ImageView
        if (result == RecognitionResult.SAFE || result == RecognitionResult.NOT_SAFE_CONSENT) {
            // Show Image
            nsfwPlaceHolder?.visibility = View.GONE
        } else {
            if (result == RecognitionResult.NOT_SAFE) {
                // show place holder
                txtMessage.text =
                    DoctorConsultationConfig.requireInstance().applicationContext
                        .getString(R.string.nsfw_graphic_content)
                txtIcon.setImageResource(R.drawable.ic_warning)
                nsfwPlaceHolder?.visibility = View.VISIBLE
            } else {
                // nsfw inference ongoing
                txtMessage.text =
                    DoctorConsultationConfig.requireInstance().applicationContext
                        .getString(com.quadevel.qchat.R.string.ongoing_nsfw_graphic_content)
                txtIcon.setImageResource(R.drawable.ic_autorenew)
                nsfwPlaceHolder?.visibility = View.VISIBLE
            }
        }
        super.loadLocalFile(localFile)
    }

    /**
     * The recognition key is the bound message's attachment URL, not localPath, so a local copy
     * shares the result cached for the remote image.
     */
    override fun loadLocalFile(localPath: File) {
        Timber.d("showLocalFileImage localPath %s", localPath.absolutePath)
        if (DoctorConsultationConfig.requireInstance().isNsfwImageInferenceEnabled()) {
            // Without a bound message there is nothing to check, so nothing is shown
            if (chatMessage != null) {
                val result = RecognitionManager.getInstance().getResult(
                    chatMessage!!.getAttachmentUri().toString()
                )
                Timber.d("showLocalFileImage %s", result.name)
                applyNsfwStateToLocalFile(localPath, result)
            }
        } else {
            super.loadLocalFile(localPath)
        }

    }
}
