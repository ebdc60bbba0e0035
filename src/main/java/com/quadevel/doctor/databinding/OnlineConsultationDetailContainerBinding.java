/*
 * Binds a FrameLayout whose children are a detail container, an empty-state container and an
 * included layout wrapped by EmptyLayoutBinding. The static bind method resolves each required
 * child under a given root, in a fixed order, and hands them to the private constructor. The root
 * FrameLayout itself also serves as parentDetailContainer. If any child is absent, bind throws a
 * NullPointerException whose message carries that child's resource name.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class OnlineConsultationDetailContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout detailContainer;

  @NonNull
  public final FrameLayout emptyDetailContainer;

  /**
   * This is a nested binding rather than a raw view, so the views of the included empty layout are
   * reached through it.
   */
  @NonNull
  public final EmptyLayoutBinding inclLayoutEmpty;

  @NonNull
  public final FrameLayout parentDetailContainer;

  private OnlineConsultationDetailContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout detailContainer, @NonNull FrameLayout emptyDetailContainer,
      @NonNull EmptyLayoutBinding inclLayoutEmpty, @NonNull FrameLayout parentDetailContainer) {
    this.rootView = rootView;
    this.detailContainer = detailContainer;
    this.emptyDetailContainer = emptyDetailContainer;
    this.inclLayoutEmpty = inclLayoutEmpty;
    this.parentDetailContainer = parentDetailContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The lookup order is detail_container, empty_detail_container, then incl_layout_empty. The
   * first one that is not found stops the search, so later ids are never checked. Each lookup is
   * typed by the variable it is assigned to, so a child found under the id but of another class
   * fails with a ClassCastException rather than the missing-view message.
   */
  @NonNull
  public static OnlineConsultationDetailContainerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.ViewId.detail_container;
      FrameLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.ViewId.empty_detail_container;
      FrameLayout emptyDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyDetailContainer == null) {
        break missingId;
      }

      id = R.ViewId.incl_layout_empty;
      View inclLayoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutEmpty == null) {
        break missingId;
      }
      // The included view is passed through EmptyLayoutBinding.bind, so the requirements of that
      // layout are checked there. Any exception it throws propagates out of this method unchanged.
      EmptyLayoutBinding binding_inclLayoutEmpty = EmptyLayoutBinding.bind(inclLayoutEmpty);

      // The root doubles as parentDetailContainer, so both fields hold the same object. A root
      // that is not a FrameLayout throws a ClassCastException here.
      FrameLayout parentDetailContainer = (FrameLayout) rootView;

      return new OnlineConsultationDetailContainerBinding((FrameLayout) rootView, detailContainer,
          emptyDetailContainer, binding_inclLayoutEmpty, parentDetailContainer);
    }
    // id still holds the value set just before the failed lookup. For example, if detail_container
    // is found but empty_detail_container is not, the message names empty_detail_container's
    // resource name as returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
