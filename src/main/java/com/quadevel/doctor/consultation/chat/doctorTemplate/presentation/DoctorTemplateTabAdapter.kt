/*
 * Supplies one DoctorTemplateFragment per category to a ViewPager, titled with the category name
 * and given the consultation id. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible
 * page's fragment is resumed. Because getItemPosition returns POSITION_NONE, every page is rebuilt
 * on notifyDataSetChanged. fragmentReference maps positions to fragments: getItem and
 * instantiateItem fill it, and destroyItem removes entries. A tracking event is sent when the
 * first tab's fragment is created.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.EventDoctorData
import com.quadevel.doctor.consultation.getDoctorInfo
import com.quadevel.doctor.consultation.getDoctorSpecialityName
import com.quadevel.doctor.consultation.isTrackingEnabled
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

internal class DoctorTemplateTabAdapter(
    fm: FragmentManager,
    context: Context,
    private val categoryList: List<Category>,
    private val consultationId: String?,
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragmentReference = SparseArray<Fragment>()

    /**
     * This is called from getItem, which the pager calls only when it creates a fragment. So it
     * tracks creation of position 0, not each selection of that tab; other positions send nothing.
     */
    private fun trackTabSelected(position: Int) {
        when (position) {
            // first tab tracker
            0 -> {
                val category = categoryList[position]
                trackCategoryTab(category)
            }
        }
    }

    /**
     * The event is sent only when tracking is enabled. Speciality fields are added only for a
     * doctor with a non-empty speciality.
     */
    private fun trackCategoryTab(category: Category) {
        if (!isTrackingEnabled()) return
        val data = hashMapOf<String, Any?>()
        data["button_name"] = "template_selected"
        data["source"] = "chat_page"
        data["category_id"] = category.id
        data["category_name"] = category.name
        data["order_id"] = consultationId
        data["doctor_id "] = getDoctorInfo().doctorId
        data["doctor_name "] = getDoctorInfo().doctorName
        if (getDoctorInfo().speciality.isNotEmpty()) {
            data["doctor_speciality"] = getDoctorSpecialityName()
        }
        if (getDoctorInfo().speciality.isNotEmpty()) {
            data["doctor_speciality_id"] = EventDoctorData.doctorSpecialityIds
        }
        Nias.trackNamedEvent(
            "button_click",
            data,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
        fragmentReference.remove(position)
    }

    override fun getCount(): Int {
        return categoryList.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // override POSITION_NONE, makes pager reload the adapter when notifyDataSetChanged is
        // called
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // position must be within categoryList, whose size getCount returns.
        return categoryList[position].name
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass returns either an existing fragment or a new one from getItem, so storing
        // it here covers both cases.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentReference.put(position, fragment)
        return fragment
    }

    override fun getItem(position: Int): Fragment {
        val doctorTemplateFragment = DoctorTemplateFragment.newInstance(categoryList[position], consultationId)
        fragmentReference.put(position, doctorTemplateFragment)
        trackTabSelected(position)
        return doctorTemplateFragment
    }

}
