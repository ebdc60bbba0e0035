/*
 * Gives typed access to a RelativeLayout-rooted layout with an included next-button layout, held
 * as a ButtonNextBinding, and a sub-fragment container. inflate builds the tree and hands its root
 * to bind, which looks up both children by id and only then calls the private constructor.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;
import com.quadevel.doctor.consultation.databinding.ButtonNextBinding;

public final class FragmentOfflineNotesHostBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ButtonNextBinding inclLayoutNext;

  @NonNull
  public final RelativeLayout subFragContainer;

  private FragmentOfflineNotesHostBinding(@NonNull RelativeLayout rootView,
      @NonNull ButtonNextBinding inclLayoutNext, @NonNull RelativeLayout subFragContainer) {
    this.rootView = rootView;
    this.inclLayoutNext = inclLayoutNext;
    this.subFragContainer = subFragContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineNotesHostBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.ViewId.incl_layout_next;
      View inclLayoutNext = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutNext == null) {
        break missingId;
      }
      // The included view is wrapped before the container lookup, so its binding is built even
      // when bind later fails on sub_frag_container.
      ButtonNextBinding binding_inclLayoutNext = ButtonNextBinding.bind(inclLayoutNext);

      id = R.ViewId.sub_frag_container;
      RelativeLayout subFragContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (subFragContainer == null) {
        break missingId;
      }

      return new FragmentOfflineNotesHostBinding((RelativeLayout) rootView, binding_inclLayoutNext,
          subFragContainer);
    }
    // Lookup order sets which id is reported: with both children absent, id holds
    // R.ViewId.incl_layout_next, since the block is left at the first check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentOfflineNotesHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root parent-derived layout params while
    // still returning the root itself for bind.
    View root = inflater.inflate(R.layout.fragment_offline_notes_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
