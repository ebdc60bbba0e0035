/*
 * Shows one image full size, loaded with Picasso from a URL or URI in the launching intent, and
 * adds a horizontal thumbnail strip when the intent also carries a list of two or more URLs. The
 * two version checks are complementary, so exactly one path calls loadImage: onCreate on API 22
 * and below, or the end of the enter animation on newer versions. The selected index lives in
 * currentPosition and in each ImageItem's selected flag. Thumbnail taps go through
 * loadClickedImage, while the prev/next buttons let the adapter move the selection.
 */
package com.quadevel.androidcommons.image

import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.databinding.ActivityImageListPreviewBinding
import com.quadevel.androidcommons.extensions.dpToPx
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import timber.log.Timber

class ImageListPreviewActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: ActivityImageListPreviewBinding
    /**
     * Becomes null when the intent has no list extra, because list?.mapIndexed returns null.
     */
    private var imageItemList: List<ImageItem>? = emptyList()
    /**
     * Index of the thumbnail matching the main URL; it stays 0 when no list entry matches.
     */
    private var currentPosition = 0

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityImageListPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        renderImageIfBelowLollipop()

        binding.crossIcon.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // Both the back gesture and the cross icon end here, so the activity finishes with the
        // reverse shared-element transition.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                supportFinishAfterTransition()
            }
        })

        binding.prevImageBtn.setOnClickListener(this)
        binding.nextImageBtn.setOnClickListener(this)
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // On API 23 and up, loading waits until the enter animation has finished.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            loadImage()
        }
    }

    private fun renderImageIfBelowLollipop() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            loadImage()
        }
    }

    private fun loadImage() {
        val url = intent.getStringExtra(EXTRA_IMAGE_URL_KEY)
        // A value of 0 means no placeholder, since only positive resource ids are applied below.
        val placeholderId = intent.getIntExtra(EXTRA_IMAGE_PLACEHOLDER_RES_ID_KEY, 0)

        val imageUrlList: ArrayList<String>? =
            intent.getStringArrayListExtra(EXTRA_IMAGE_LIST_KEY)
        if (!url.isNullOrEmpty()) {
            Picasso.get()
                .load(Uri.parse(url))
                .apply {
                    // The finally block makes sure the request is still sent into the view if
                    // setting the placeholder throws.
                    try {
                        if (placeholderId > 0) {
                            placeholder(placeholderId)
                        }
                    } catch (e: IllegalArgumentException) {
                        Timber.d("Exception while setting image loading placeholder: " + e.stackTrace)
                    } catch (e: IllegalStateException) {
                        Timber.d("Exception while setting image loading placeholder: " + e.stackTrace)
                    } finally {
                        // Anything starting with "http" loads at its own size; any other URI is
                        // loaded with fit(), which scales it to the view's bounds.
                        if (url.startsWith("http")) {
                            into(binding.previewImageView)
                        } else {
                            fit().into(binding.previewImageView)
                        }
                    }
                }
        }
        setUpAdapter(imageUrlList, placeholderId, url)
    }

    private fun setUpAdapter(list: ArrayList<String>?, placeholderId: Int, url: String?) {
        // The strip is shown only for two or more URLs: a null list, an empty list or a list with
        // one entry all hide it.
        binding.rvImageList.visibility =
            if (list.isNullOrEmpty().not() && list?.size != 1) View.VISIBLE else View.GONE
        binding.rvImageList.layoutManager =
            LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)

        binding.rvImageList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the first thumbnail gets a 5dp left inset, while every thumbnail gets 5dp
                // on the right. This keeps the outer edges and the gaps all at 5dp.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = 5.dpToPx(this@ImageListPreviewActivity)
                }
                outRect.right = 5.dpToPx(this@ImageListPreviewActivity)
                outRect.bottom = 2.dpToPx(this@ImageListPreviewActivity)
            }
        })
        // A URL that appears more than once is marked selected at every match, but the last match
        // sets currentPosition. For example, ["a","b","a"] with url "a" gives currentPosition 2.
        imageItemList = list?.mapIndexed { index, s ->
            if (s == url) {
                currentPosition = index
            }
            ImageItem(s, s == url)
        }

        // With no items, no adapter is set and the buttons keep their layout visibility.
        if (imageItemList.isNullOrEmpty().not()) {
            binding.rvImageList.adapter =
                ImageListAdapter(imageItemList!!, placeholderId, currentPosition) { item, position ->
                    loadClickedImage(item, position)
                }
            toggleNavigateButtons(imageItemList!!.size, currentPosition)
        }

        // The scroll to the selected thumbnail goes through delayOnLifeCycle with a 200 ms delay,
        // once on the activity and once on the RecyclerView itself.
        delayOnLifeCycle(200L) {
            binding.rvImageList.scrollToPosition(currentPosition)
        }
        binding.rvImageList.delayOnLifeCycle(200L) {
            binding.rvImageList.scrollToPosition(currentPosition)
        }
    }

    /**
     * Uses the same http/fit rule as loadImage, but without a placeholder.
     */
    private fun loadSelectedImage(url: String) {
        if (url.isEmpty().not()) {
            val request: RequestCreator =
                Picasso.get().load(Uri.parse(url))
            when {
                url.startsWith("http") -> {
                    request.into(binding.previewImageView)
                }
                else -> {
                    request.fit().into(binding.previewImageView)
                }
            }
        }
    }

    /**
     * The old flag is cleared before currentPosition is overwritten. Reversing these steps would
     * leave the previous thumbnail marked selected.
     */
    internal fun loadClickedImage(item: ImageItem?, position: Int) {
        item?.let {
            if (!item.imageUrl.isNullOrEmpty())
                loadSelectedImage(item.imageUrl)
        }
        imageItemList?.get(currentPosition)?.selected = false
        imageItemList?.get(position)?.selected = true
        currentPosition = position
        toggleNavigateButtons(imageItemList!!.size, position)
        binding.rvImageList.scrollToPosition(currentPosition)
    }

    /**
     * For example, size 3 at position 2 hides next and shows prev, and size 1 hides both.
     */
    private fun toggleNavigateButtons(size: Int, position: Int) {
        binding.nextImageBtn.visibility = when (position < (size - 1)) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        binding.prevImageBtn.visibility = when (position > 0) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    companion object {
        private const val EXTRA_IMAGE_URL_KEY = "extra_image_url"
        private const val EXTRA_IMAGE_PLACEHOLDER_RES_ID_KEY =
            "extra_image_placeholder_res_id"
        private const val EXTRA_IMAGE_LIST_KEY = "extra_image_list"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nextImageBtn -> {
                // The cast relies on setUpAdapter having installed an ImageListAdapter. Button
                // visibility is then recomputed from the adapter's own count and selected
                // position, not from currentPosition.
                val adapter = binding.rvImageList.adapter as ImageListAdapter
                adapter.goToNext()
                toggleNavigateButtons(adapter.itemCount, adapter.getSelectedPosition())
            }

            R.id.prevImageBtn -> {
                val adapter = binding.rvImageList.adapter as ImageListAdapter
                adapter.goToPrevious()
                toggleNavigateButtons(adapter.itemCount, adapter.getSelectedPosition())
            }
        }
    }
}
