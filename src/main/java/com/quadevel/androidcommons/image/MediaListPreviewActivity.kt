/*
 * Full-screen activity that previews an image URL together with an optional list of image strings
 * and labelled timelines, drawn by MediaListPreviewCompose. Callers build the Intent with
 * createIntent from a MediaListPreviewData. onCreate reads those extras back in loadIntentExtras,
 * which logs a page-view analytics event and, when the URL is non-empty, sets up an ImageLoader
 * and the Compose content. The keys written in createIntent and read in loadIntentExtras must stay
 * identical; some are string literals here and the rest are constants from the companion file.
 */
package com.quadevel.androidcommons.image

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.quadevel.androidcommons.analytics.Attrs
import com.quadevel.androidcommons.utils.AnalyticsUtils
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.androidcommons.utils.setFullScreenLayout
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import kotlin.jvm.JvmOverloads
import timber.log.Timber

class MediaListPreviewActivity : ComponentActivity() {

    companion object {

        const val EXTRA_IMAGE_LIST = "extra_image_list"

        @JvmOverloads
        fun createIntent(
            data: MediaListPreviewData
        ) = Intent(data.context, MediaListPreviewActivity::class.java).apply {
            putExtra("extra_image_url", data.imageUrl)
            putExtra("extra_image_placeholder_res_id", data.imagePlaceHolderResId)
            putExtra(EXTRA_IMAGE_LIST, data.imageList)
            putExtra(EXTRA_IMAGE_DIGITAL_CLINIC, data.isDigitalClinic)
            putExtra(EXTRA_IMAGE_TOOLBAR_TITLE, data.toolbarTitle)
            putExtra(EXTRA_IMAGE_TOOLBAR_SUBTITLE, data.toolbarSubtitle)
            putExtra(EXTRA_IMAGE_TIMELINE_LIST, data.imageTimelineList)
            putExtra(EXTRA_IMAGE_SOURCE, data.source)
        }
    }

    /**
     * Only context, imageUrl and imageList have no defaults, so a minimal call sends placeholder
     * 0, empty title strings and an empty timeline list.
     */
    data class MediaListPreviewData(
        var context: Context,
        var imageUrl: String,
        var imageList: ArrayList<String>?,
        var imagePlaceHolderResId: Int = 0,
        var isDigitalClinic: Boolean = false,
        var toolbarTitle: String = "",
        var toolbarSubtitle: String = "",
        var imageTimelineList: ArrayList<ImageTimeline> = ArrayList(),
        var source: String = "",
    )

    private var imageTimelineList: ArrayList<ImageTimeline>? = arrayListOf()

    /**
     * Set at the start of loadIntentExtras so that onEnterAnimationComplete does not load the
     * extras a second time.
     */
    private var extrasLoaded = false

    private fun loadIntentExtras() {
        extrasLoaded = true
        val imageUrl = intent.getStringExtra("extra_image_url")
        val placeHolderResId = intent.getIntExtra("extra_image_placeholder_res_id", 0)
        val imageList = intent.getStringArrayListExtra(EXTRA_IMAGE_LIST)
        val isDigitalClinic = intent.getBooleanExtra(EXTRA_IMAGE_DIGITAL_CLINIC, false)
        val toolbarTitle = intent.getStringExtra(EXTRA_IMAGE_TOOLBAR_TITLE)
        val toolbarSubtitle = intent.getStringExtra(EXTRA_IMAGE_TOOLBAR_SUBTITLE)
        imageTimelineList =
            intent.getParcelableArrayListExtra(EXTRA_IMAGE_TIMELINE_LIST)
        val source = intent.getStringExtra(EXTRA_IMAGE_SOURCE)
        // Tracking runs before the URL check, so a page view is logged even when no preview is
        // shown.
        trackPageView(source ?: "")
        // A null or empty URL leaves the activity with no content set.
        if (!imageUrl.isNullOrEmpty()) {
            val imageLoader = ImageLoader
                .create()
                .load(Configurations.ImageUrlConfig(imageUrl))
            // A null list becomes an empty one, so the Compose call always receives a non-null
            // list.
            val imageListU = imageList?.toList() ?: listOf()
            // The preview is shown whether or not the placeholder could be set
            try {
                // The default of 0 means no placeholder; only positive resource ids are passed to
                // the loader.
                if (placeHolderResId > 0) {
                    imageLoader.placeholder(Configurations.PlaceHolderUrlConfig(placeHolderResId))
                }
            } catch (e: IllegalArgumentException) {
                Timber.e("Exception while setting image loading placeholder: ${e.stackTrace}")
            } catch (e: IllegalStateException) {
                Timber.e("Exception while setting image loading placeholder: ${e.stackTrace}")
            } finally {
                setContent {
                    MediaListPreviewCompose(
                        imageListU,
                        imageUrl,
                        placeHolderResId,
                        isDigitalClinic,
                        toolbarTitle,
                        toolbarSubtitle,
                        imageTimelineList,
                    )
                }
            }
        }
    }

    private fun trackPageView(source: String) {
        try {
            val customAttributes: HashMap<String, Any> = HashMap()
            customAttributes[Attrs.PAGESCREEN_NAME] = "view_image"
            customAttributes[Attrs.SERVICE_TYPE] = "digital_clinic"
            customAttributes.putAll(AnalyticsUtils.buildCategoryMap())
            // SOURCE is written after the category map is merged, so it wins over any same key
            // from that map, while the two earlier entries could be overwritten by it.
            customAttributes[Attrs.SOURCE] = source

            Nias.trackNamedEvent(
                Attrs.PAGESCREEN_VIEW,
                customAttributes,
                NiasUtils.toPluginList(
                    Plugins.APPSFLYER,
                    Plugins.CLEVERTAP,
                ),
            )
        } catch (exception: Exception) {
            // Any analytics failure is logged at debug level and swallowed, so loadIntentExtras
            // still goes on to build the preview.
            Timber.d(exception.message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout and orientation are applied before loadIntentExtras sets the content.
        setFullScreenLayout()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        loadIntentExtras()
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // Reads the extras once the enter transition ends, only if onCreate has not already
        // loaded them.
        if (!extrasLoaded) {
            loadIntentExtras()
        }
    }
}
