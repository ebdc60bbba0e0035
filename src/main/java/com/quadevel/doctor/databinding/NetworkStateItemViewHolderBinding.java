/*
 * Inflates and binds a layout whose LinearLayout root holds a nested loader LinearLayout and a
 * text view. inflate creates the tree from R.layout.network_state_item_view_holder and delegates
 * to bind. bind resolves both children or throws NullPointerException with the missing id's name.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class NetworkStateItemViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout loaderLayout;

  /**
   * The view with id pb_loading must be a TextView, since bind assigns it to that type.
   */
  @NonNull
  public final TextView pbLoading;

  private NetworkStateItemViewHolderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout loaderLayout, @NonNull TextView pbLoading) {
    this.rootView = rootView;
    this.loaderLayout = loaderLayout;
    this.pbLoading = pbLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkStateItemViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the item root rather than parent,
    // which only supplies layout params. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.network_state_item_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkStateItemViewHolderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.ViewId.loaderLayout;
      LinearLayout loaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (loaderLayout == null) {
        break missingId;
      }

      id = R.ViewId.pb_loading;
      TextView pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      return new NetworkStateItemViewHolderBinding((LinearLayout) rootView, loaderLayout,
          pbLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
