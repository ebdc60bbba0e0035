package com.quadevel.doctor

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.IdRes
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Removes a badge view previously added to the given navigation item, if present.
 */
fun clearExtraBadgeView(bottomNavigationView: BottomNavigationView, @IdRes navItemId: Int) {
    val itemView: BottomNavigationItemView = bottomNavigationView.findViewById(navItemId)
    // The badge appended by addBadge is the child holding its frame; an item without one is left
    // untouched.
    val badge = itemView.findViewById<android.view.View>(R.id.badge_frame_layout)?.parent as? android.view.View
    if (badge != null)
         itemView.removeView(badge)
}

fun addBadge(
    context: Context,
    bottomNavigationView: BottomNavigationView,
    @IdRes navItemId: Int,
    value: String
) {
    // Clearing first keeps at most one badge per item.
    clearExtraBadgeView(bottomNavigationView, navItemId)
    val itemView: BottomNavigationItemView = bottomNavigationView.findViewById(navItemId)
    // The parent only supplies layout params; the badge is attached to the item view.
    val badge = LayoutInflater.from(context).inflate(R.layout.layout_news_badge, bottomNavigationView, false)
    val valueTextView = badge.findViewById<android.view.View>(R.id.badge_text_view) as TextView
    valueTextView.text = value
    itemView.addView(badge)
}
