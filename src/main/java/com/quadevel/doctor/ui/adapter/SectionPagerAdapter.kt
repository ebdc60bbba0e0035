/*
 * Builds the onboarding carousel of the intro screen with a fixed PAGE_COUNT of pages. Each page
 * is an OnboardingPageFragment that keeps its position in its arguments and shows the message at
 * that index as centred text.
 */
package com.quadevel.doctor.ui.adapter

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.quadevel.doctor.R

/**
 * The pages of the onboarding carousel on the intro screen: one per message of
 * R.array.onboarding_message.
 */
class SectionPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The page count does not follow the length of the string array.
     */
    override fun getCount(): Int = PAGE_COUNT

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position; after
     * that it reuses the one it kept.
     */
    override fun getItem(position: Int): Fragment = OnboardingPageFragment.newInstance(position)

    class OnboardingPageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val messages = resources.getStringArray(R.array.onboarding_message)
            // The position is read from the arguments, so a fragment the system recreates still
            // shows the same page.
            val position = requireArguments().getInt(ARG_POSITION)
            return TextView(requireContext()).apply {
                gravity = Gravity.CENTER
                textSize = 18f
                // An index past the end of the array shows a blank page; for example, with four
                // messages, page 4 is blank.
                text = messages.getOrElse(position) { "" }
            }
        }

        companion object {
            private const val ARG_POSITION = "position"

            fun newInstance(position: Int) = OnboardingPageFragment().apply {
                arguments = Bundle().apply { putInt(ARG_POSITION, position) }
            }
        }
    }

    private companion object {
        /** One page per indicator dot of the intro screen. */
        const val PAGE_COUNT = 5
    }
}
