/*
 * Wraps a row view built from the item_test_view layout. inflate creates the tree and hands it to
 * bind, which finds an ImageView and a TextView by id and keeps them, with the ConstraintLayout
 * root, in final fields. If either view is missing, bind throws instead of returning a partial
 * binding.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemTestViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTestInfo;

  @NonNull
  public final TextView tvTestItem;

  private ItemTestViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivTestInfo,
      @NonNull TextView tvTestItem) {
    this.rootView = rootView;
    this.ivTestInfo = ivTestInfo;
    this.tvTestItem = tvTestItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTestViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The view is attached below, so bind always
    // receives the row itself and not the parent.
    View root = inflater.inflate(R.layout.item_test_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTestViewBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block skips the return and reaches the throw with id still set to the
    // view that was null, so lookup order decides which id is reported.
    missingId: {
      id = R.ViewIds.ivTestInfo;
      ImageView ivTestInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivTestInfo == null) {
        break missingId;
      }

      id = R.ViewIds.tvTestItem;
      TextView tvTestItem = ViewBindings.findChildViewById(rootView, id);
      if (tvTestItem == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ItemTestViewBinding((ConstraintLayout) rootView, ivTestInfo, tvTestItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
