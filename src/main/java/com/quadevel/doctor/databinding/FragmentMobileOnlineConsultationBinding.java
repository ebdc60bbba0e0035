/*
 * Binds the fragment_mobile_online_consultation layout: a RelativeLayout root with a FrameLayout
 * container and a NonSwipeableViewPager, both required. inflate builds the tree and passes the
 * root to bind. bind resolves the two children in order and either throws with the first missing
 * id's name or returns a binding that holds both views plus the root.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;
import com.quadevel.doctor.consultation.util.NonSwipeableViewPager;

public final class FragmentMobileOnlineConsultationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout phoneContentContainer;

  /**
   * The lookup result is cast to NonSwipeableViewPager, so the view with id view_pager must be
   * that class or a subclass.
   */
  @NonNull
  public final NonSwipeableViewPager viewPager;

  private FragmentMobileOnlineConsultationBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout phoneContentContainer, @NonNull NonSwipeableViewPager viewPager) {
    this.rootView = rootView;
    this.phoneContentContainer = phoneContentContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMobileOnlineConsultationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_mobile_online_consultation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMobileOnlineConsultationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With two lookups, the message names phone_content_container if it is absent, and view_pager
    // only when the first view was found.
    missingId: {
      id = R.ViewId.phone_content_container;
      FrameLayout phoneContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContentContainer == null) {
        break missingId;
      }

      id = R.ViewId.view_pager;
      NonSwipeableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root's type is checked only by this cast, after both children were found.
      return new FragmentMobileOnlineConsultationBinding((RelativeLayout) rootView,
          phoneContentContainer, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
