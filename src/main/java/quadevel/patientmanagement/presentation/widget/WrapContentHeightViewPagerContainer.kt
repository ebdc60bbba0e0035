/*
 * Sizes a FrameLayout to the height of the tallest attached page of its child ViewPager2, whose
 * pages live in an inner RecyclerView. onMeasure measures normally, then measures each attached
 * page with unlimited height, and measures again at that exact height when it differs. onViewAdded
 * makes each attached page call requestLayout when its height changes, which runs onMeasure again.
 */
package quadevel.patientmanagement.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class WrapContentHeightViewPagerContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Gives the tallest attached page height, e.g. 480 from pages of 300 and 480; gives 0 when
     * there is no ViewPager2, no inner RecyclerView or no attached page.
     */
    private fun measureChildHeight(widthMeasureSpec: Int): Int {
        return findRecyclerView()?.let { recyclerView ->
            val heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED
            )
            var maxHeight = 0
            for (i in 0 until recyclerView.childCount) {
                val child = recyclerView.getChildAt(i)
                // Each page gets the container's own width spec and a height spec with no limit,
                // so measuredHeight reflects the page's natural content height.
                child.measure(widthMeasureSpec, heightMeasureSpec)
                maxHeight = maxOf(maxHeight, child.measuredHeight)
            }
            maxHeight
        } ?: 0
    }

    // ViewPager2 keeps its pages inside an internal RecyclerView
    private fun findRecyclerView(): RecyclerView? {
        return (0 until childCount).map { getChildAt(it) }
            .filterIsInstance<ViewPager2>().firstOrNull()?.let { viewPager ->
                (0 until viewPager.childCount).map { viewPager.getChildAt(it) }
                    .filterIsInstance<RecyclerView>().firstOrNull()
            }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Re-measure with the height of the tallest page
        val childMaxHeight = measureChildHeight(widthMeasureSpec)
        // A result of 0 keeps the first measurement, and the inequality check skips a second pass
        // when the height already matches.
        if (childMaxHeight > 0 && childMaxHeight != measuredHeight) {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(childMaxHeight, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)

        (child as? ViewPager2)?.let { viewPager ->
            (0 until viewPager.childCount).map { viewPager.getChildAt(it) }
                .filterIsInstance<RecyclerView>().firstOrNull()
                ?.addOnChildAttachStateChangeListener(
                    object : RecyclerView.OnChildAttachStateChangeListener {
                        // All pages share this one listener instance, so the same object is
                        // removed on detach; its requestLayout reaches this container and fires
                        // only when a page's height changes.
                        private val layoutListener =
                            View.OnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
                                if (bottom - top != oldBottom - oldTop) requestLayout()
                            }

                        override fun onChildViewAttachedToWindow(view: View) {
                            view.addOnLayoutChangeListener(layoutListener)
                        }

                        override fun onChildViewDetachedFromWindow(view: View) {
                            view.removeOnLayoutChangeListener(layoutListener)
                        }
                    })
        }
    }
}
