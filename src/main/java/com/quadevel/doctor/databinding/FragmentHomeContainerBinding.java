/*
 * Binds the fragment_home_container layout, whose FrameLayout root also serves as the content
 * frame, together with a ComposeView host and a nested binding for an included layout. inflate
 * creates the tree and passes its root to bind. bind looks up the two required children in order
 * and throws with the missing id's name if either is absent.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class FragmentHomeContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind sets both from the root view itself rather than from a child
   * lookup.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ComposeView earnLockedDialogHost;

  /**
   * Holds the result of ItemsHomeContainerBinding.bind on the included view, not the raw view.
   */
  @NonNull
  public final ItemsHomeContainerBinding inclLayoutHome;

  private FragmentHomeContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull ComposeView earnLockedDialogHost,
      @NonNull ItemsHomeContainerBinding inclLayoutHome) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.earnLockedDialogHost = earnLockedDialogHost;
    this.inclLayoutHome = inclLayoutHome;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent can still supply layout params; a true attachToParent with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_home_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeContainerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException instead of the missing-view error.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.ViewId.earn_locked_dialog_host;
      ComposeView earnLockedDialogHost = ViewBindings.findChildViewById(rootView, id);
      if (earnLockedDialogHost == null) {
        break missingId;
      }

      id = R.ViewId.incl_layout_home;
      View inclLayoutHome = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutHome == null) {
        break missingId;
      }
      ItemsHomeContainerBinding binding_inclLayoutHome = ItemsHomeContainerBinding.bind(inclLayoutHome);

      // Passes the root view twice, once as the root and once as contentFrame, which makes the two
      // fields identical.
      return new FragmentHomeContainerBinding((FrameLayout) rootView, contentFrame,
          earnLockedDialogHost, binding_inclLayoutHome);
    }
    // Only two ids can appear here: earn_locked_dialog_host if it is absent, otherwise
    // incl_layout_home.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
