/*
 * Binds the activity_templates_list layout: a RelativeLayout root with a floating add button, an
 * included empty-state layout, a Compose progress host, the template RecyclerView and a toolbar.
 * inflate inflates the layout and passes its root to bind. bind resolves each child by id in
 * declaration order and wraps the include in EmptyTemplatesLayoutBinding. The first id it cannot
 * find ends bind with a NullPointerException naming that resource, so bind returns no binding with
 * unset fields.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quadevel.doctor.R;

public final class ActivityTemplatesListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fabAddTemplate;

  /**
   * Holds the binding of the included layout, not the included view; its children are reached
   * through it.
   */
  @NonNull
  public final EmptyTemplatesLayoutBinding inclLayoutTemplate;

  /**
   * A ComposeView host; this class finds it but sets no composable content.
   */
  @NonNull
  public final ComposeView progressBarView;

  @NonNull
  public final RecyclerView templateRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityTemplatesListBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fabAddTemplate,
      @NonNull EmptyTemplatesLayoutBinding inclLayoutTemplate,
      @NonNull ComposeView progressBarView, @NonNull RecyclerView templateRecyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fabAddTemplate = fabAddTemplate;
    this.inclLayoutTemplate = inclLayoutTemplate;
    this.progressBarView = progressBarView;
    this.templateRecyclerView = templateRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplatesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplatesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the layout root as the result. The next lines attach it
    // only on request, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_templates_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplatesListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fab_add_template;
      FloatingActionButton fabAddTemplate = ViewBindings.findChildViewById(rootView, id);
      if (fabAddTemplate == null) {
        break missingId;
      }

      id = R.id.incl_layout_template;
      View inclLayoutTemplate = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutTemplate == null) {
        break missingId;
      }
      // Runs only after the include is found; EmptyTemplatesLayoutBinding.bind may throw its own
      // missing-view error for a child of the include.
      EmptyTemplatesLayoutBinding binding_inclLayoutTemplate = EmptyTemplatesLayoutBinding.bind(inclLayoutTemplate);

      id = R.id.progress_bar_view;
      ComposeView progressBarView = ViewBindings.findChildViewById(rootView, id);
      if (progressBarView == null) {
        break missingId;
      }

      id = R.id.template_recycler_view;
      RecyclerView templateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (templateRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityTemplatesListBinding((RelativeLayout) rootView, fabAddTemplate,
          binding_inclLayoutTemplate, progressBarView, templateRecyclerView, toolbar);
    }
    // For example, with template_recycler_view absent, id equals R.id.template_recycler_view here,
    // and the toolbar lookup after it never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
