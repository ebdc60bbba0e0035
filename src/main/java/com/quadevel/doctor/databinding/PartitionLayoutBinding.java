/*
 * Binds a ConstraintLayout root that holds a primary FrameLayout container and an included
 * detail-container layout bound through OnlineConsultationDetailContainerBinding. inflate builds
 * the view tree from R.layout.partition_layout and passes it to bind. bind resolves the children
 * and wires them into the private constructor. The root itself is also exposed as drawerLayout. A
 * missing child ends in a NullPointerException naming its resource.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class PartitionLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout drawerLayout;

  /**
   * A nested binding, so the detail, empty and parent containers inside the included layout are
   * reached through this field.
   */
  @NonNull
  public final OnlineConsultationDetailContainerBinding inclDetailContainer;

  @NonNull
  public final FrameLayout primaryContainer;

  private PartitionLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout drawerLayout,
      @NonNull OnlineConsultationDetailContainerBinding inclDetailContainer,
      @NonNull FrameLayout primaryContainer) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.inclDetailContainer = inclDetailContainer;
    this.primaryContainer = primaryContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because it receives the new root through
   * addView.
   */
  @NonNull
  public static PartitionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the inflated root itself. Passing parent still
    // lets the inflater build layout params for that parent type. Attaching is then done by hand
    // below, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.partition_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartitionLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The root is cast before any lookup. A root of another type therefore fails with a
      // ClassCastException before any id is checked.
      ConstraintLayout drawerLayout = (ConstraintLayout) rootView;

      id = R.ViewId.incl_detail_container;
      View inclDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (inclDetailContainer == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException when one of its children is missing.
      // That happens before primary_container is checked, and the message then names the nested
      // layout's id.
      OnlineConsultationDetailContainerBinding binding_inclDetailContainer = OnlineConsultationDetailContainerBinding.bind(inclDetailContainer);

      id = R.ViewId.primary_container;
      FrameLayout primaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (primaryContainer == null) {
        break missingId;
      }

      return new PartitionLayoutBinding((ConstraintLayout) rootView, drawerLayout,
          binding_inclDetailContainer, primaryContainer);
    }
    // Only the two ids assigned in this method can reach here. A missing incl_detail_container or
    // primary_container is reported by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
