/*
 * Gives typed access to a RelativeLayout-rooted layout holding a RecyclerView and a TextView.
 * inflate creates the layout detached and hands it to bind, which looks up each child by resource
 * ID in a fixed order and builds the binding only when all are found. The labelled block lets any
 * failed lookup jump to one shared error path.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class FragmentTemplateCategoriesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView categoryRecyclerView;

  @NonNull
  public final TextView tvCategories;

  private FragmentTemplateCategoriesBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView categoryRecyclerView, @NonNull TextView tvCategories) {
    this.rootView = rootView;
    this.categoryRecyclerView = categoryRecyclerView;
    this.tvCategories = tvCategories;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView lets parent supply layout params
    // while attaching is decided separately; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_template_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateCategoriesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.category_recycler_view;
      RecyclerView categoryRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_categories;
      TextView tvCategories = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCategories == null) {
        break missingId;
      }

      return new FragmentTemplateCategoriesBinding((RelativeLayout) rootView, categoryRecyclerView,
          tvCategories);
    }
    // id still holds the lookup that failed, for example tv_categories when the RecyclerView was
    // found but the TextView was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
