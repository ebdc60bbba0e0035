/*
 * Gives typed access to a layout whose root is a RelativeLayout, holding a sub-fragment container
 * and an included submit container kept as a nested binding. inflate builds the tree and hands its
 * root to bind, which checks each required child by id and only then calls the private
 * constructor.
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
import com.quadevel.doctor.consultation.databinding.SubmitContainerBinding;

public final class FragmentOfflineMedicineListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout subFragContainer;

  @NonNull
  public final SubmitContainerBinding submitContainer;

  private FragmentOfflineMedicineListBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout subFragContainer, @NonNull SubmitContainerBinding submitContainer) {
    this.rootView = rootView;
    this.subFragContainer = subFragContainer;
    this.submitContainer = submitContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineMedicineListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.ViewId.sub_frag_container;
      RelativeLayout subFragContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (subFragContainer == null) {
        break missingId;
      }

      id = R.ViewId.submit_container;
      View submitContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitContainer == null) {
        break missingId;
      }
      // The included layout is wrapped by its own binding, so submitContainer exposes that
      // binding, not the raw view found under the id.
      SubmitContainerBinding binding_submitContainer = SubmitContainerBinding.bind(submitContainer);

      return new FragmentOfflineMedicineListBinding((RelativeLayout) rootView, subFragContainer,
          binding_submitContainer);
    }
    // Example: if sub_frag_container exists but submit_container does not, id still holds
    // R.ViewId.submit_container here, and getResourceName turns it into the package:type/entry
    // name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentOfflineMedicineListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, which
    // bind needs; parent is still passed so the root gets layout params from it.
    View root = inflater.inflate(R.layout.fragment_offline_medicine_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
