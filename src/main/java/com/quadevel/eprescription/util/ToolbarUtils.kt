/*
 * Styles AppCompat toolbars: it tints the navigation and overflow icons, picks dark controls from
 * the theme colour's brightness, installs a toolbar as the support action bar, and wires the title
 * and up button. applyToolbarTint, applyToolbarTintIfDark and setupToolbar act only on API 35
 * (VANILLA_ICE_CREAM) and later, and do nothing on older versions. setTitle and setupNavigation
 * run on every version.
 */
package com.quadevel.eprescription.util

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.util.TypedValue
import androidx.appcompat.app.AppCompatActivity
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.appcompat.R as appCompatR
import com.quadevel.androidcommons.R as androidCommonsR
import com.quadevel.eprescription.R
import quadevel.patientmanagement.R as patientManagementR

object ToolbarUtils {
    fun applyToolbarTint(
        toolbar: Toolbar,
        context: Context,
        toolbarBgColor: Int = R.color.white,
        tintColor: Int = R.color.black_title_color
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(appCompatR.attr.colorPrimary, typedValue, true)

            // Set navigation icon tint
            val tintedIcon = toolbar.navigationIcon?.mutate()
            // The icon is mutated first so that this filter does not spread to other users of the
            // same drawable resource.
            tintedIcon?.setColorFilter(ContextCompat.getColor(context, tintColor), PorterDuff.Mode.SRC_ATOP)
            toolbar.navigationIcon = tintedIcon

            // Tint the navigation icon black
            val navigationIcon = toolbar.navigationIcon
            if (navigationIcon != null) {
                // At these API levels DrawableCompat.wrap returns the icon itself, so the black
                // tint lands on the navigation icon that was just filtered above.
                val wrappedDrawable = DrawableCompat.wrap(navigationIcon)
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, androidCommonsR.color.black))
            }

            // The overflow icon gets the same black tint when the toolbar has one.
            val overflowIcon = toolbar.overflowIcon
            overflowIcon?.let {
                // Tint the icon
                val drawable = DrawableCompat.wrap(it)
                DrawableCompat.setTint(drawable, ContextCompat.getColor(context, patientManagementR.color.black))
                toolbar.overflowIcon = it
            }

            // Apply ToolbarWithDarkControls style
            context.theme.applyStyle(R.style.ToolbarWithDarkControls, true)
        }
    }

    fun applyToolbarTintIfDark(
        toolbar: Toolbar,
        context: Context,
        toolbarBgColor: Int = R.color.white,
        tintColor: Int = R.color.black_title_color
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(appCompatR.attr.colorPrimary, typedValue, true)
            // Only a light colorPrimary gets dark controls; a dark one leaves the toolbar as it
            // is.
            val isLightColor = isLightColor(typedValue.data)
            if (isLightColor) {
                // Set navigation icon tint
                val tintedIcon = toolbar.navigationIcon?.mutate()
                tintedIcon?.setColorFilter(ContextCompat.getColor(context, tintColor), PorterDuff.Mode.SRC_ATOP)
                toolbar.navigationIcon = tintedIcon
                // Apply ToolbarWithDarkControls style
                context.theme.applyStyle(R.style.ToolbarWithDarkControls, true)
            }
        }
    }

    fun isLightColor(color: Int): Boolean {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // Weighted luminance in the range 0..1, ignoring alpha. White gives 1.0 (light), pure red
        // gives 0.299 (not light), and grey 128 gives about 0.502 (light). Exactly 0.5 counts as
        // not light.
        val luminance = (0.299 * red + 0.587 * green + 0.114 * blue) / 255
        return 1 - luminance < 0.5
    }

    fun setupToolbar(toolbar: Toolbar, activity: AppCompatActivity, navigationIcon: Int) {
        // Below API 35 nothing here runs, so the toolbar does not become the support action bar
        // and no up indicator is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            activity.setSupportActionBar(toolbar)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            activity.supportActionBar?.setHomeAsUpIndicator(navigationIcon)
            toolbar.setBackgroundResource(R.drawable.toolbar_bg)
            toolbar.setTitleTextColor(
                ContextCompat.getColor(activity, R.color.black_title_color)
            )
        }
    }

    /**
     * Puts the string [titleRes] on the toolbar itself (also when it is not the support action
     * bar).
     */
    fun setTitle(toolbar: Toolbar, activity: AppCompatActivity, @StringRes titleRes: Int) {
        // Setting the title directly on the toolbar works whether or not setupToolbar made it the
        // action bar.
        toolbar.title = activity.getString(titleRes)
    }

    /**
     * The toolbar's navigation (up) icon goes back, as the system back does.
     */
    fun setupNavigation(toolbar: Toolbar, activity: FragmentActivity) {
        // Going through the dispatcher lets registered back callbacks, such as those of fragments,
        // handle the press before the default back behaviour.
        toolbar.setNavigationOnClickListener {
            activity.onBackPressedDispatcher.onBackPressed()
        }
    }
}
