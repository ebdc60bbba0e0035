/*
 * Binds the add_template_activity layout, exposing a save button, two edit fields, two error
 * TextViews, a TextInputLayout, a ComposeView and a toolbar under a RelativeLayout root. inflate
 * inflates the layout and passes its root to bind, which looks up eight children by id in
 * declaration order. The first missing id stops bind with a NullPointerException that names it, so
 * a returned binding always has every field set.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.quadevel.doctor.R;

public final class AddTemplateActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etMessage;

  /**
   * findChildViewById returns whatever view carries the id, cast to the field type. If the layout
   * used a different widget class for et_short_name, this assignment would fail with
   * ClassCastException.
   */
  @NonNull
  public final AppCompatEditText etShortName;

  @NonNull
  public final ComposeView progressBarView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvMessageError;

  /**
   * Typed as TextInputLayout, not TextView, and found through R.id.tv_short_name.
   */
  @NonNull
  public final TextInputLayout tvShortName;

  @NonNull
  public final TextView tvTitleError;

  private AddTemplateActivityBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSave,
      @NonNull EditText etMessage, @NonNull AppCompatEditText etShortName,
      @NonNull ComposeView progressBarView, @NonNull Toolbar toolbar,
      @NonNull TextView tvMessageError, @NonNull TextInputLayout tvShortName,
      @NonNull TextView tvTitleError) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etMessage = etMessage;
    this.etShortName = etShortName;
    this.progressBarView = progressBarView;
    this.toolbar = toolbar;
    this.tvMessageError = tvMessageError;
    this.tvShortName = tvShortName;
    this.tvTitleError = tvTitleError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddTemplateActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddTemplateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the inflater returns the layout root itself; attaching afterwards on
    // request needs a non-null parent.
    View root = inflater.inflate(R.layout.add_template_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddTemplateActivityBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup. A break skips the remaining lookups and leaves id naming the
    // missing view, for example R.id.tv_message_error when that is the first absent child.
    missingId: {
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.et_short_name;
      AppCompatEditText etShortName = ViewBindings.findChildViewById(rootView, id);
      if (etShortName == null) {
        break missingId;
      }

      id = R.id.progress_bar_view;
      ComposeView progressBarView = ViewBindings.findChildViewById(rootView, id);
      if (progressBarView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_message_error;
      TextView tvMessageError = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageError == null) {
        break missingId;
      }

      id = R.id.tv_short_name;
      TextInputLayout tvShortName = ViewBindings.findChildViewById(rootView, id);
      if (tvShortName == null) {
        break missingId;
      }

      id = R.id.tv_title_error;
      TextView tvTitleError = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleError == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout; this line is reached only after all eight lookups
      // succeed.
      return new AddTemplateActivityBinding((RelativeLayout) rootView, btnSave, etMessage,
          etShortName, progressBarView, toolbar, tvMessageError, tvShortName, tvTitleError);
    }
    // getResourceName turns the numeric id into its package:id/name form for the message. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
