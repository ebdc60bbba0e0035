/*
 * Shows a vertical list of image timeline entries passed in by intent, and opens a full media
 * preview with a shared-element transition when an entry is tapped. onCreate inflates the layout,
 * applies edge-to-edge insets on Android 15 and above, and routes every back press to a finish
 * that plays the return transition. The extras are read only after the enter animation ends;
 * reading them also tracks the page view and builds the adapter. createIntent writes the same keys
 * that readIntentExtras reads, so the two must change together. A tapped entry reaches
 * loadTimelineImage, which passes the whole image list, the titles, the placeholder and the
 * timeline to MediaListPreviewActivity.
 */
package com.quadevel.eprescription.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.analytics.Attrs
import com.quadevel.androidcommons.image.ImageTimeline
import com.quadevel.androidcommons.image.MediaListPreviewActivity
import com.quadevel.androidcommons.utils.AnalyticsUtils
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.ActivityMediaTimelinePreviewBinding
import com.quadevel.eprescription.ui.adapters.MediaTimelinePreviewAdapter
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import timber.log.Timber
import java.util.ArrayList

/**
 * Keys shared by createIntent and readIntentExtras; renaming a key on only one side makes the read
 * fall back to an empty value.
 */
const val EXTRA_IMAGE_TIMELINE_LIST = "extra_image_timeline_list"
const val EXTRA_IMAGE_TIMELINE_TOOLBAR_TITLE = "extra_image_timeline_toolbar_title"
const val EXTRA_IMAGE_TIMELINE_TOOLBAR_PREVIEW_TITLE = "extra_image_timeline_toolbar_preview_title"
const val EXTRA_IMAGE_TIMELINE_TOOLBAR_SUBTITLE = "extra_image_timeline_toolbar_subtitle"
const val EXTRA_IMAGE_TIMELINE_PLACEHOLDER = "extra_image_timeline_placeholder"
const val EXTRA_IMAGE_TIMELINE_SOURCE = "extra_image_timeline_source"

class MediaTimelinePreviewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMediaTimelinePreviewBinding
    /**
     * Stays empty until the extras are read, and setUpAdapter attaches an adapter only when this
     * list holds at least one entry.
     */
    private var imageTimelineList = arrayListOf<ImageTimeline>()
    private var imageList = arrayListOf<String>()
    private var toolbarPreviewTitle = ""
    private var toolbarSubtitle = ""
    /**
     * Keeps readIntentExtras to a single run, so a repeated enter-animation callback cannot track
     * a second page view or stack a second item decoration.
     */
    private var extrasRead = false

    /**
     * Stays 0 when the extra is missing, and is passed on unchanged to the adapter and the media
     * preview.
     */
    @DrawableRes
    private var imagePlaceHolderResId: Int = 0

    /**
     * Missing list extras become empty lists and missing strings become "", so the code after this
     * never sees null. The page view is tracked before setUpAdapter runs, in the same call.
     */
    private fun readIntentExtras() {
        imageTimelineList = intent.getParcelableArrayListExtra(EXTRA_IMAGE_TIMELINE_LIST) ?: arrayListOf()
        val toolbarTitle = intent.getStringExtra(EXTRA_IMAGE_TIMELINE_TOOLBAR_TITLE).orEmpty()
        toolbarSubtitle = intent.getStringExtra(EXTRA_IMAGE_TIMELINE_TOOLBAR_SUBTITLE).orEmpty()
        // This key is a literal string and must match the one written in createIntent.
        imageList = intent.getStringArrayListExtra("extra_image_list") ?: arrayListOf<String>()
        toolbarPreviewTitle = intent.getStringExtra(EXTRA_IMAGE_TIMELINE_TOOLBAR_PREVIEW_TITLE).orEmpty()
        imagePlaceHolderResId = intent.getIntExtra(EXTRA_IMAGE_TIMELINE_PLACEHOLDER, 0)
        trackPageView(intent.getStringExtra(EXTRA_IMAGE_TIMELINE_SOURCE).orEmpty())
        setUpAdapter(toolbarTitle)
    }

    /**
     * A null or empty URL from the adapter callback is ignored, so no preview opens. The whole
     * recycler view is the shared element, named "timelinePreview", and the target screen needs
     * the same transition name for the animation to pair up.
     */
    private fun loadTimelineImage(imageUrl: String?) {
        if (imageUrl.isNullOrEmpty()) return
        val options =
            ActivityOptionsCompat.makeSceneTransitionAnimation(this, binding.rvTimelineImage, "timelinePreview")
        // The preview gets the full image list and timeline, not just the tapped entry. Its page
        // name is the same literal that trackPageView sends as the screen name.
        val previewIntent = MediaListPreviewActivity.createIntent(
            MediaListPreviewActivity.MediaListPreviewData(
                this,
                imageUrl,
                imageList,
                imagePlaceHolderResId,
                true,
                toolbarPreviewTitle,
                toolbarSubtitle,
                imageTimelineList,
                "patient_media_page",
            ),
        )
        startActivity(previewIntent, options.toBundle())
    }

    /**
     * s is the toolbar title. With an empty timeline the list is still made visible but gets no
     * adapter and no decoration.
     */
    private fun setUpAdapter(s: String) {
        binding.tvToolbarTitle.text = s
        binding.tvToolbarSubtitle.text = toolbarSubtitle
        binding.rvTimelineImage.visibility = View.VISIBLE
        binding.rvTimelineImage.layoutManager = LinearLayoutManager(this)
        if (imageTimelineList.isNotEmpty()) {
            binding.rvTimelineImage.adapter =
                MediaTimelinePreviewAdapter(imageTimelineList, imagePlaceHolderResId, ::loadTimelineImage)
            binding.rvTimelineImage.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Extra space below the last item
                    if (parent.getChildAdapterPosition(view) == imageTimelineList.size - 1) {
                        val pixelValue = 36
                        outRect.bottom = pixelValue
                    }
                }
            })
        }
    }

    /**
     * putAll runs after the screen and service type entries, so a category key with the same name
     * replaces them, while source is put last and wins. Any exception is logged by its message
     * only, so a tracking failure never stops setUpAdapter from running.
     */
    private fun trackPageView(source: String) {
        try {
            val map = hashMapOf<String, Any>().apply {
                put(Attrs.PAGESCREEN_NAME, "patient_media_page")
                put(Attrs.SERVICE_TYPE, "digital_clinic")
                putAll(AnalyticsUtils.buildCategoryMap())
                put(Attrs.SOURCE, source)
            }
            Nias.trackNamedEvent(
                Attrs.PAGESCREEN_VIEW,
                map,
                NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.CLEVERTAP),
            )
        } catch (e: Exception) {
            Timber.e(e.message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMediaTimelinePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Edge-to-edge handling on Android 15 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val color = ContextCompat.getColor(this, R.color.white)
            val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
            windowInsetsController.isAppearanceLightStatusBars = true
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
                val innerPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                insets.getInsets(WindowInsetsCompat.Type.displayCutout())
                v.setBackgroundColor(color)
                binding.root.setPadding(0, innerPadding.top, 0, innerPadding.bottom)
                binding.clToolbarLayout.setBackgroundResource(R.drawable.toolbar_bg)
                insets
            }
            // Repaints the decor view background on every insets pass and returns the insets
            // unchanged.
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                v.setBackgroundColor(color)
                insets
            }
        }

        // Going through the dispatcher gives the back icon the same path as a system back press.
        binding.backIcon.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // This enabled callback consumes every back press, and supportFinishAfterTransition lets
        // the shared-element return transition play before the activity closes.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                supportFinishAfterTransition()
            }
        })
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // Extras are read, the page view is tracked and the adapter is set only after the enter
        // transition finishes, so the list stays blank while it plays. This happens only once.
        if (!extrasRead) {
            extrasRead = true
            readIntentExtras()
        }
    }

    companion object {
        @JvmOverloads
        fun createIntent(
            context: Context,
            imageTimeline: ArrayList<ImageTimeline>?,
            @DrawableRes placeholderResId: Int, imageList: ArrayList<String>?,
            toolbarTitle: String?,
            toolbarPreviewTitle: String?,
            toolbarSubtitle: String?,
            source: String?,
        ): Intent {
            // Null arguments are stored as null extras, which readIntentExtras turns into empty
            // lists or empty strings.
            return Intent(context, MediaTimelinePreviewActivity::class.java).apply {
                putExtra(EXTRA_IMAGE_TIMELINE_LIST, imageTimeline)
                putExtra("extra_image_list", imageList)
                putExtra(EXTRA_IMAGE_TIMELINE_PLACEHOLDER, placeholderResId)
                putExtra(EXTRA_IMAGE_TIMELINE_TOOLBAR_TITLE, toolbarTitle)
                putExtra(EXTRA_IMAGE_TIMELINE_TOOLBAR_PREVIEW_TITLE, toolbarPreviewTitle)
                putExtra(EXTRA_IMAGE_TIMELINE_TOOLBAR_SUBTITLE, toolbarSubtitle)
                putExtra(EXTRA_IMAGE_TIMELINE_SOURCE, source)
            }
        }
    }
}
