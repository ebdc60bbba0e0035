/*
 * Binds a RelativeLayout-rooted tree holding a button and a text view. Only bind is offered. It
 * looks up the button and then the text by id, reuses the root itself as emptyLayout, and returns
 * a new instance. If a child is absent, it throws naming that id.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class TemplatesEmptyLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAddTemplates;

  /**
   * Refers to the same view as rootView, since bind casts the root into this field rather than
   * finding a child.
   */
  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final TextView tvEmptyText;

  private TemplatesEmptyLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAddTemplates, @NonNull RelativeLayout emptyLayout,
      @NonNull TextView tvEmptyText) {
    this.rootView = rootView;
    this.btnAddTemplates = btnAddTemplates;
    this.emptyLayout = emptyLayout;
    this.tvEmptyText = tvEmptyText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplatesEmptyLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.ViewIds.btn_add_templates;
      Button btnAddTemplates = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTemplates == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so id still holds btn_add_templates here. A root
      // that is not a RelativeLayout throws ClassCastException instead of the missing-view
      // exception.
      RelativeLayout emptyLayout = (RelativeLayout) rootView;

      id = R.ViewIds.tv_empty_text;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      return new TemplatesEmptyLayoutBinding((RelativeLayout) rootView, btnAddTemplates, emptyLayout, tvEmptyText);
    }
    // Only the two lookups can reach this line; with both children missing, the message names
    // btn_add_templates, since it is searched first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
