/*
 * Sets up the template panel inside the activity. A ViewPager gets pages from
 * DoctorTemplateTabAdapter built from the categories, a SmartTabLayout is bound to it for tabs,
 * and an analytics event is sent each time a page is selected. All setup runs during construction,
 * so the activity must already contain emoji_keyboard, emoji_viewpager and emoji_tabs. The class
 * keeps its own copy of the categories so that a selected page index maps back to a Category for
 * tracking.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views

import android.annotation.SuppressLint
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.EventDoctorData
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.DoctorTemplateTabAdapter
import com.quadevel.doctor.consultation.getDoctorData
import com.quadevel.doctor.consultation.getDoctorSpeciality
import com.quadevel.doctor.consultation.isTrackingEnabled
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import com.ogaclejapan.smarttablayout.SmartTabLayout

class DoctorTemplateKeyboard(
    private val activity: AppCompatActivity,
    categoryList: MutableList<Category>,
    private val consultationId: String?,
    private val childFragmentManager: FragmentManager,
) {

    /**
     * Looked up during construction. A missing id makes construction throw, because the property
     * is non-null.
     */
    private val templateKeyboardLayout: RelativeLayout =
        activity.findViewById(R.id.emoji_keyboard)

    /**
     * Filled once at construction. The page indexes reported by onPageSelected are looked up in
     * this copy.
     */
    private val categories: MutableList<Category> = ArrayList()
    private var adapter: DoctorTemplateTabAdapter? = null

    fun getTemplateKeyboardLayout(): RelativeLayout {
        return templateKeyboardLayout
    }

    init {
        initTemplateViewPager(categoryList)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTemplateViewPager(categoryList: MutableList<Category>) {
        categories.addAll(categoryList)
        adapter = DoctorTemplateTabAdapter(
            childFragmentManager, activity, categoryList, consultationId,
        )
        val viewPager =
            activity.findViewById<View>(R.id.emoji_viewpager) as ViewPager
        viewPager.adapter = adapter
        val viewPagerTab =
            activity.findViewById<View>(R.id.emoji_tabs) as SmartTabLayout
        // The tabs take their titles and their selection from the pager, so they must be bound
        // after the adapter is set.
        viewPagerTab.setViewPager(viewPager)
        // Consume touch events so the pager cannot be swiped.
        viewPager.setOnTouchListener { _, _ -> true }
        viewPagerTab.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                i: Int,
                v: Float,
                i1: Int,
            ) {}

            override fun onPageSelected(i: Int) {
                val currentItem: Int = viewPager.currentItem
                if (adapter != null) {
                    // Page i is taken to be categories[i], in the order the list had at
                    // construction.
                    trackCategorySelected(categories[i])
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
    }

    private fun trackCategorySelected(category: Category) {
        // Nothing is built or sent when tracking is off.
        if (isTrackingEnabled().not()) return

        val eventMap = HashMap<String, Any?>()
        eventMap["button_name"] = "template_category_selected"
        eventMap["source"] = "chat_page"
        eventMap["category_id"] = category.id
        eventMap["category_name"] = category.name
        // These keys are sent exactly as written, trailing space included.
        eventMap["doctor_id "] = getDoctorData().doctorId
        eventMap["doctor_name "] = getDoctorData().doctorName
        // The speciality keys are added only when the doctor's speciality is non-empty. Otherwise
        // they are left out, not sent empty.
        if (getDoctorData().speciality.isNotEmpty()) {
            eventMap["doctor_speciality"] = getDoctorSpeciality()
        }
        if (getDoctorData().speciality.isNotEmpty()) {
            eventMap["doctor_speciality_id"] = EventDoctorData.doctorSpecialityIds
        }
        // Sent as a button_click event routed only to the CleverTap plugin.
        Nias.trackNamedEvent(
            "button_click",
            eventMap,
            NiasUtils.toPluginList(Plugins.CLEVERTAP),
        )
    }

    companion object {
        private val TAG = DoctorTemplateKeyboard::class.java.toString()
    }
}
