/*
 * Shows a full-screen image gallery in Jetpack Compose: a zoomable main image, previous and next
 * arrows, a strip of thumbnails, and a top area holding a toolbar or a close button.
 * MediaListPreviewCompose holds the selected URL and the current index as remembered state and
 * passes plain values down. Arrow clicks go through selectPreviousImage or selectNextImage, and
 * thumbnail clicks go through selectImage; each one writes the URL and the index together.
 * Recomposition then reloads the main image and moves the thumbnail highlight, and a
 * LaunchedEffect keyed on the index scrolls the strip. Picasso loads images into Android views
 * hosted by AndroidView, and back or close clicks go to the hosting activity's back dispatcher.
 */
package com.quadevel.androidcommons.image

import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.github.chrisbanes.photoview.PhotoView
import com.quadevel.androidcommons.R
import com.squareup.picasso.Picasso

/**
 * Small setters and getters over MutableState.value. A write through any of them triggers
 * recomposition of every composable that read that state.
 */
private fun MutableState<String>.setStringState(
    value: String
) {
    this.value = value
}
private fun MutableState<Float>.setFloatState(
    value: Float
) {
    this.value = value
}
private fun getIntState(state: MutableState<Int>) = state.value
private fun MutableState<Int>.setIntState(
    value: Int
) {
    this.value = value
}
/**
 * Title and subtitle sit in a column with a 2dp gap. The navigation icon sends a back press to the
 * activity.
 */
@Composable
fun MediaListPreviewToolbar(
    toolBarTitle:String,
    toolBarSubtitle:String
)
{
    val context = LocalContext.current
    // If the context is not a ComponentActivity, the cast gives null and the back button silently
    // does nothing.
    val activity = context as? ComponentActivity

    TopAppBar(
        title = {

            Column {
                Text(toolBarTitle, fontSize = 15.sp)
                Spacer(modifier = Modifier.height(2.dp))
                Text(toolBarSubtitle, fontSize = 12.sp)
            }

        },
        navigationIcon = {
            IconButton(
                onClick =  {  activity?.onBackPressedDispatcher?.onBackPressed() }
            ) {
                Icon(Icons.Default.ArrowBack,"")
            }

        }  ,
        backgroundColor =   Color.White,
        contentColor =   Color.Black
    )
}
@Composable
fun SetUpBottomRow(
    state: LazyListState,
    imagePlaceholderResId: Int,
    imageList: List<String>,
    modifier: Modifier = Modifier,
    selectedImage: String,
    onImageSelected: (String,Int) -> Unit
)
{
    // The LazyListState comes from the parent, so the parent's LaunchedEffect can scroll this row
    // to the current image.
    LazyRow(
        state = state,
        modifier = modifier
    ) {
        // One 80dp tile per URL, with no item key, so tiles are tracked by position.
        items(imageList) { imageUrlItem ->

            AndroidView(
                factory = { context ->
                    ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                },
                modifier = Modifier
                    .size(80.dp)
                    .padding(8.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .border(
                        width = if (selectedImage == imageUrlItem) 3.dp else 1.dp,
                        color = if (selectedImage == imageUrlItem) Color.Blue else Color.White,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .clickable {
                        // Selection is compared by string equality and the index comes from
                        // indexOf, which returns the first match. If a URL appears twice, both
                        // tiles are highlighted and either click reports the first index.
                        onImageSelected(imageUrlItem,imageList.indexOf(imageUrlItem))
                    },
                update = { imageView ->
                    val picassoRequest = Picasso.get().load(imageUrlItem)
                    if (imagePlaceholderResId > 0) {
                        // A placeholder resource is attached only when the id is positive, so 0 or
                        // a negative id means no placeholder.
                        picassoRequest.placeholder(imagePlaceholderResId)
                    }
                    picassoRequest
                        .fit()
                        .centerCrop()
                        .into(imageView)
                }
            )
        }
    }
}

@Composable
fun TimeLabel(list: List<ImageTimeline>?, selectedImage: String) {
    // A 50dp half-transparent black strip that reads "taken on" followed by the time label.
    Box(
        modifier = Modifier
        .fillMaxWidth()
        .height(50.dp)
        .background(color = Color(0x80000000))
    ) {
        Row(
            modifier = Modifier.align(Alignment.CenterStart)
        ) {
            Text(
                text = stringResource(R.string.taken_on),
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp)
                    .align(Alignment.CenterVertically),
                color =Color(0xFFCCCCCC)

            )

            // Finds the first ImageTimeline whose images contain the selected URL. If the list is
            // null or nothing matches, it shows an empty string.
            Text(
                text = list?.find { it.images.contains(selectedImage) }?.timeLabel ?: "",
                modifier = Modifier.padding(start = 8.dp, top = 12.dp, bottom = 12.dp)
                    .align(Alignment.CenterVertically),
                color =Color.White
            )
        }
    }
}
fun MutableState<Int>.getIndexValue() = getIntState(this)
@Composable
fun setMainImage(imagePlaceholderResId: Int, selectedImage: String) {

    // The factory runs once and builds the PhotoView. The update block runs again whenever
    // selectedImage changes, and each run starts a new Picasso load into the same view.
    AndroidView(
        factory = { context ->
            PhotoView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                maximumScale = 5.0f
                // Pinch zoom is limited to between 1x and 5x, and the image starts fitted and
                // centred.
                minimumScale = 1.0f
            }
        },
        modifier = Modifier.fillMaxSize(),
        update = { imageView ->
            if (imagePlaceholderResId > 0) {
                // The two branches differ only in whether a placeholder is set, following the same
                // positive-id rule as the thumbnails.
                Picasso.get().load(selectedImage)
                    .placeholder(imagePlaceholderResId)
                    .fit()
                    .centerInside()
                    .into(imageView)
            } else {
                Picasso.get().load(selectedImage)
                    .fit()
                    .centerInside()
                    .into(imageView)
            }
        }
    )
}
@Composable
fun setUpToolBarAndCloseButton(
    isToolbar: Boolean,
    modifier: Modifier,
    toolbarTitle: String?,
    toolbarSubtitle: String?,
    selectedImage: String,
    list: List<ImageTimeline>?
)
{
    val context  = LocalContext.current
    val activity = context as? ComponentActivity
    // With isToolbar true, the top area is a column: a toolbar or a round back button, then an
    // optional time label. With isToolbar false, it is only a close icon.
    if(isToolbar)
    {
        // This repeats TimeLabel's lookup here only to decide whether the label is shown at all.
        val timeLabel =  list?.find { it.images.contains(selectedImage) }?.timeLabel
        Column (
            modifier = modifier
        ){

            // The full toolbar needs both title and subtitle to be non-empty. If either is
            // missing, the round back button is shown instead.
            if (!toolbarTitle.isNullOrEmpty() && !toolbarSubtitle.isNullOrEmpty())
            {
                MediaListPreviewToolbar( toolbarTitle, toolbarSubtitle)
            }
            else
            {
                CircularBackButton()
            }
            if(timeLabel!=null && !timeLabel.isNullOrEmpty()) {
                TimeLabel(list, selectedImage)
            }
        }

    }
    else
    {
        // The close icon performs the same back press as the back buttons.
        IconButton(
            onClick = { activity?.onBackPressedDispatcher?.onBackPressed() },
            modifier = modifier
        )
        {
            Icon(Icons.Default.Close,"")
        }
    }
}
@Composable
fun CircularBackButton(modifier: Modifier = Modifier) {
    val context  = LocalContext.current
    val activity = context as? ComponentActivity
    // Padding comes before size, so the circle is 40dp inside a 72dp footprint. The shadow is
    // applied before the clip so it stays outside the circle, and clickable comes after the clip
    // so only the circle reacts.
    Box(
        modifier = modifier
            .padding(16.dp)
            .shadow(4.dp, CircleShape)
            .size(40.dp)
            .clip(CircleShape)
            .background(Color.White)
            .clickable {
                activity?.onBackPressedDispatcher?.onBackPressed()
            },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Back",
            tint = Color(0xFF666666)
        )
    }
}
@Composable
fun MediaListPreviewCompose(
    imageList: List<String>,
    selectedImageUrl: String,
    imagePlaceholderResId: Int,
    isToolbar: Boolean,
    toolbarTitle: String?,
    toolbarSubtitle: String?,
    list: List<ImageTimeline>?
) {
    // remember has no key, so a later change to selectedImageUrl or imageList does not reset these
    // values.
    val selectedImage = remember { mutableStateOf(selectedImageUrl) }
    val alpha = remember { mutableStateOf(1f) }
    // If selectedImageUrl is not in imageList, indexOf gives -1. The arrow and scroll code below
    // each turn -1 into index 0.
    val currentIndex = remember { mutableStateOf(imageList.indexOf(selectedImage.getSelectedImageUrl())) }
    // The arrows are only faded to zero alpha at the ends and can still be clicked. Example: with
    // 4 images and index 3, the next arrow is invisible, and clicking it reselects image 3.
    val iconAlphaPrev = if (currentIndex.getIndexValue() == 0) 0f else 1f
    val iconAlphaNext = if (currentIndex.getIndexValue() == (imageList.size - 1)) 0f else 1f
    val lazyListState = rememberLazyListState()
    // Keep the thumbnail row scrolled to the current image
    LaunchedEffect(currentIndex.getIndexValue()) {
        // This guard is needed because coerceIn(0, -1) on an empty list would throw
        // IllegalArgumentException.
        if (imageList.isEmpty()) return@LaunchedEffect
        // Example: an index of -1 from an unknown start URL scrolls the strip to item 0.
        val targetIndex = currentIndex.getIndexValue().coerceIn(0, imageList.size - 1)
        lazyListState.scrollToItem(targetIndex)
    }
    // Children are drawn in order, so the arrows, the top area and the thumbnail strip all lie on
    // top of the main image.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        setMainImage(imagePlaceholderResId,selectedImage.getSelectedImageUrl())
        IconButton(
            onClick = { selectPreviousImage(imageList,currentIndex,selectedImage,alpha) },
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 16.dp)
                .alpha(iconAlphaPrev)
               ) {
            Icon(
                imageVector = Icons.Default.KeyboardArrowLeft,
                contentDescription = "",
                tint = Color.Black
            )
        }
        IconButton(
            onClick = { selectNextImage(imageList,currentIndex,selectedImage,alpha) },
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 6.dp)
                .alpha(iconAlphaNext)
                ) {
            Icon(
                imageVector = Icons.Default.KeyboardArrowRight,
                contentDescription = "",
                tint = Color.Black
            )
        }
        setUpToolBarAndCloseButton(
            isToolbar,
            Modifier.align(Alignment.TopStart),
            toolbarTitle,
            toolbarSubtitle,
            selectedImage.getSelectedImageUrl(),
            list
        )
        // With a single image, the thumbnail strip is made fully transparent but still takes its
        // place in the layout.
        val rowAlpha =if (imageList.size > 1) {
            1f
        } else {
            0f
        }
        // A thumbnail click passes the URL and index back, so both state values change in one
        // step.
        SetUpBottomRow(
            state = lazyListState,
            imagePlaceholderResId = imagePlaceholderResId,
            imageList = imageList,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp)
                .alpha(rowAlpha),
            selectedImage = selectedImage.getSelectedImageUrl(),
        ) {image,index  ->
            selectImage(selectedImage, currentIndex, alpha,image,index) }

    }
}
private fun MutableState<String>.getSelectedImageUrl() = this.value
/**
 * Example: index 2 becomes 1, index 0 stays 0, and -1 becomes 0. The URL is then read from
 * imageList at the resulting index, so it always matches the index.
 */
private fun selectPreviousImage(
    imageList: List<String>,
    currentIndex: MutableState<Int>,
    selectedImage: MutableState<String>,
   alpha: MutableState<Float>
) {
    if (imageList.isEmpty()) return

    // Only values above 0 step back, which keeps the index from going below the first image.
    if (currentIndex.getIndexValue() > 0) {
        currentIndex.setIntState(currentIndex.getIndexValue() - 1)
    } else if (currentIndex.getIndexValue() < 0) {
        currentIndex.setIntState(0)
    }
    selectedImage.setStringState(imageList[currentIndex.getIndexValue()])
    alpha.setFloatState(1f)

}
/**
 * Example with 3 images: index 0 becomes 1, index 2 stays 2, and -1 becomes 0 because -1 is less
 * than size - 1. The URL is then read at the resulting index.
 */
private fun selectNextImage(
    imageList: List<String>,
    currentIndex: MutableState<Int>,
    selectedImage: MutableState<String>,
    alpha: MutableState<Float>
) {
    if (imageList.isEmpty()) return

    if (currentIndex.getIndexValue() < (imageList.size - 1)) {
        currentIndex.setIntState(currentIndex.getIndexValue() + 1)
    }
    selectedImage.setStringState(imageList[currentIndex.getIndexValue()])
    alpha.setFloatState(1f)
}
/**
 * This trusts the index from the thumbnail row as given. The alpha state is reset to 1f, the same
 * as the arrow handlers do.
 */
private fun selectImage(
    selectedImage: MutableState<String>,
    currentIndex: MutableState<Int>,
    alpha: MutableState<Float>,
    imageUrlItem : String,
    index : Int)
{
    selectedImage.setStringState(imageUrlItem)
    currentIndex.setIntState(index)
    alpha.setFloatState(1f)
}
