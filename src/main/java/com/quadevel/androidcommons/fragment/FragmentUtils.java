/*
 * Wraps FragmentManager transactions that put fragments into a container view, and holds a set of
 * fixed tag strings. replaceFragment passes through replaceFragmentOptionally, which drops the
 * request once state is saved and otherwise chooses between adding with a back stack entry or
 * replacing without one. Each of these paths begins a transaction, performs one operation and
 * commits through commitTransaction. hasFragmentWithTag reads whatever fragment currently sits in
 * a container and compares its tag. The class holds no state, and every member is static.
 */
package com.quadevel.androidcommons.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {

    public static final String HOME_FRAGMENT_TAG = "homeFragmentTag";
    public static final String CHAT_FRAGMENT_TAG = "chatFragmentTag";
    public static final String PROFILE_FRAGMENT_TAG = "profileFragmentTag";
    public static final String CREATE_PATIENT_FRAGMENT_TAG = "createPatientFragmentTag";
    public static final String CREATE_FRAGMENT_PRESCRIPTION_TAG = "createPrescriptionFragmentTag";
    public static final String COMPLETED_CONSULTATION_FRAGMENT_TAG
            = "completedConsultationFragmentTag";
    public static final String NEW_CONSULTATION_FRAGMENT_TAG = "newFragmentTag";
    public static final String ONLINE_CONSULTATION_MOBILE_FRAGMENT_TAG = "onlineConsultationFragmentTag";
    public static final String ONLINE_CONSULTATION_TABLET_FRAGMENT_TAG = "onlineConsultationTabletFragmentTag";
    public static final String SCHEDULE_FRAGMENT_TAG = "scheduleFragmentTag";
    public static final String LIST_OFFLINE_CONSULTATION_FRAGMENT_TAG = "listOfflineConsultationFragmentTag";
    public static final String OFFLINE_CONSULTATION_MOBILE_FRAGMENT_TAG = "offlineConsultationMobileFragmentTag";
    public static final String OFFLINE_CONSULTATION_TABLET_FRAGMENT_TAG = "offlineConsultationTabletFragmentTag";
    public static final String OFFLINE_HISTORY_FRAGMENT_TAG = "offlineHistoryFragmentTag";

    public static final String IN_PROGRESS_CONSULTATION_FRAGMENT_TAG = "inProgressFragmentTag";
    public static final String ONLINE_CONSULTATION_FRAGMENT_TYPE_TAG = "onlineConsultationFragmentTypeTag";
    public static final String PRESCRIPTION_DETAIL_VIEW_HOST_FRAGMENT_TAG = "prescriptionDetailViewHostFragment";
    public static final String DOCTOR_CHAT_FRAGMENT_TAG = "doctorChatFragmentTag";

    public static final String DOCTOR_CONSULTATION_ARCHIVED_FRAGMENT =
            "doctorConsultationArchivedFragment";

    /**
     * The private constructor blocks instantiation, because all members are static.
     */
    private FragmentUtils() {
    }

    /**
     * Always passes false, so the commitAllowingStateLoss() branch of commitTransactionMode is never reached from this
     * class.
     */
    private static void commitTransaction(FragmentTransaction transaction) {
        commitTransactionMode(transaction, false);
    }

    /**
     * commit() throws IllegalStateException when called after the host's state is saved.
     * commitAllowingStateLoss() goes ahead anyway, and the change can be lost if the state is
     * later restored.
     */
    private static void commitTransactionMode(FragmentTransaction transaction, boolean isAllowStateLoss) {
        if (isAllowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /**
     * Returns null when no fragment matches the container id.
     */
    public static Fragment getFragmentById(FragmentManager fragmentManager, int containerViewId) {
        return fragmentManager.findFragmentById(containerViewId);
    }

    private static FragmentTransaction beginTransaction(FragmentManager fragmentManager) {
        return fragmentManager.beginTransaction();
    }

    /**
     * A null tag argument always yields false. Example: a container showing a fragment tagged
     * "homeFragmentTag" gives true for HOME_FRAGMENT_TAG, while an empty container gives false.
     */
    public static boolean hasFragmentWithTag(FragmentManager fragmentManager, String tag, int containerViewId) {
        Fragment fragment = getFragmentById(fragmentManager, containerViewId);

        // The getTag() null check is needed because a fragment added without a tag reports a null
        // tag.
        return fragment != null && fragment.getTag() != null && fragment.getTag().equals(tag);
    }

    /**
     * Fixed to isAddBackStack false, so the request always takes the replace path without a back
     * stack entry.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String fragmentTag, int containerFrameLayoutId) {
        replaceFragmentOptionally(fragmentManager, fragment, fragmentTag, containerFrameLayoutId, false);
    }

    /**
     * When isStateSaved() returns true the request is dropped without error: no transaction is begun and the
     * fragment is not shown.
     */
    public static void replaceFragmentOptionally(FragmentManager fragmentManager, Fragment fragment, String fragmentTag, int containerFrameLayoutId, boolean isAddBackStack) {
        // This guard keeps commit() from throwing after state is saved.
        if (!fragmentManager.isStateSaved()) {
            if (isAddBackStack) {
                // With a back stack the fragment is added on top, so the previous fragment stays
                // in the container. Without one, the previous fragment is replaced.
                addFragmentToBackStack(fragmentManager, fragment, containerFrameLayoutId, fragmentTag);
            } else {
                replaceFragmentNoBackStack(fragmentManager, fragment, containerFrameLayoutId, fragmentTag);
            }
        }
    }

    /**
     * The same tag is passed to both add() and addToBackStack().
     */
    public static void addFragmentToBackStack(FragmentManager fragmentManager, Fragment fragment, int containerFrameLayoutId, String tag) {
        FragmentTransaction transaction = beginTransaction(fragmentManager);
        transaction.add(containerFrameLayoutId, fragment, tag);
        // Pressing Back pops this entry and removes the added fragment. This method does no
        // isStateSaved() check of its own, so calling it directly after state is saved makes
        // commit() throw.
        transaction.addToBackStack(tag);

        commitTransaction(transaction);
    }

    /**
     * Uses replace() instead of add(), and makes no addToBackStack() call.
     */
    public static void replaceFragmentNoBackStack(FragmentManager fragmentManager, Fragment fragment, int containerFrameLayoutId, String tag) {
        FragmentTransaction transaction = beginTransaction(fragmentManager);
        // replace() removes every fragment currently added to the container before adding the new
        // one.
        transaction.replace(containerFrameLayoutId, fragment, tag);

        commitTransaction(transaction);
    }

    /**
     * Uses add(), and makes no addToBackStack() call.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerFrameLayoutId, String tag) {
        FragmentTransaction transaction = beginTransaction(fragmentManager);
        // The new fragment stacks over any fragment already in the container, and Back does not
        // remove it.
        transaction.add(containerFrameLayoutId, fragment, tag);

        commitTransaction(transaction);
    }
}
