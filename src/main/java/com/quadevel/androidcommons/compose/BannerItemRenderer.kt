/*
 * Draws one banner card and scales it by how far the item sits from the viewport center, using the
 * shared list state to locate it.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import com.google.android.material.math.MathUtils
import com.quadevel.androidcommons.banner.BannerClickListener
import com.quadevel.androidcommons.banner.CommonBannerCard
import com.quadevel.androidcommons.banner.domain.model.Banner
import kotlin.math.abs

class BannerItemRenderer(
    private val items: List<Banner>,
    private val listState: LazyListState,
    private val onBannerClick: BannerClickListener
) {
@Composable
internal fun renderItem(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val offset = calculateOffset(listState, index)
        // Offset 0 (centered) gives scale 1, offset ±1 gives 0.85, and offset 0.5 gives 0.925.
        val scale = MathUtils.lerp(0.85f, 1f, 1f - abs(offset))

        CommonBannerCard(item, scale, onBannerClick)
    }
}
