/*
 * Binds a RelativeLayout-rooted list item with a divider View and a category-name TextView.
 * inflate builds the item detached, optionally adds it to the parent, then calls bind. The root
 * itself doubles as categoryItemLayout, so bind looks up only two children and stores the root in
 * two fields.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ItemCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout categoryItemLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvCategoryName;

  private ItemCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout categoryItemLayout, @NonNull View divider,
      @NonNull TextView tvCategoryName) {
    this.rootView = rootView;
    this.categoryItemLayout = categoryItemLayout;
    this.divider = divider;
    this.tvCategoryName = tvCategoryName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // categoryItemLayout is the root cast, not a child lookup, so it needs no ID check; a root
      // that is not a RelativeLayout throws ClassCastException here before any lookup.
      RelativeLayout categoryItemLayout = (RelativeLayout) rootView;

      // id is first assigned here, and every break follows an assignment, so the error path below
      // always has an ID to name.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tv_category_name;
      TextView tvCategoryName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      return new ItemCategoryBinding((RelativeLayout) rootView, categoryItemLayout, divider,
          tvCategoryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
