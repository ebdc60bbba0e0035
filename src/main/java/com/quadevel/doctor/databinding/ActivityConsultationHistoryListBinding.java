/*
 * Binds the widgets of the activity_consultation_history_list layout to typed fields. inflate
 * builds the tree and passes its root to bind, which looks up seven required ids below it, wraps
 * incl_layout_error in an ErrorViewBinding, and gives the results to the private constructor. A
 * missing id ends bind with a NullPointerException naming that id, so every instance holds
 * non-null references. The root must be a RelativeLayout, since bind casts it when building the
 * result.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;
import com.quadevel.eprescription.ui.widget.Identitycard;

public final class ActivityConsultationHistoryListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView consultationHistoryRv;

  @NonNull
  public final FrameLayout errorContainer;

  /**
   * Binding object of the included error layout; the views inside it are reached through its
   * fields rather than through lookups here.
   */
  @NonNull
  public final ErrorViewBinding inclLayoutError;

  /**
   * The view found under this id must be an Identitycard or a subclass; any other class makes the
   * lookup in bind throw ClassCastException.
   */
  @NonNull
  public final Identitycard patientInfoCard;

  @NonNull
  public final LinearLayout pbLoading;

  /**
   * A ComposeView hosting Compose content; bind only fetches it, and setting what it shows is left
   * to the caller.
   */
  @NonNull
  public final ComposeView progressbarView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityConsultationHistoryListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView consultationHistoryRv, @NonNull FrameLayout errorContainer,
      @NonNull ErrorViewBinding inclLayoutError, @NonNull Identitycard patientInfoCard,
      @NonNull LinearLayout pbLoading, @NonNull ComposeView progressbarView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.consultationHistoryRv = consultationHistoryRv;
    this.errorContainer = errorContainer;
    this.inclLayoutError = inclLayoutError;
    this.patientInfoCard = patientInfoCard;
    this.pbLoading = pbLoading;
    this.progressbarView = progressbarView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConsultationHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsultationHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the returned view is the layout's own
    // root, the one bind expects, while still getting LayoutParams suited to the parent.
    View root = inflater.inflate(R.layout.activity_consultation_history_list, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConsultationHistoryListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and the first missing id breaks out to the throw. For example,
    // if both pbLoading and toolbar are absent, id holds R.id.pbLoading at the break, so the
    // message names pbLoading.
    missingId: {
      id = R.id.consultationHistoryRv;
      RecyclerView consultationHistoryRv = ViewBindings.findChildViewById(rootView, id);
      if (consultationHistoryRv == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      FrameLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.incl_layout_error;
      View inclLayoutError = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutError == null) {
        break missingId;
      }
      // The nested bind can itself throw, naming an id inside the included error layout rather
      // than one in this layout.
      ErrorViewBinding binding_inclLayoutError = ErrorViewBinding.bind(inclLayoutError);

      id = R.id.patientInfoCard;
      Identitycard patientInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (patientInfoCard == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      LinearLayout pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.progressbarView;
      ComposeView progressbarView = ViewBindings.findChildViewById(rootView, id);
      if (progressbarView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root that is not a RelativeLayout
      // fails with ClassCastException even when every id is present.
      return new ActivityConsultationHistoryListBinding((RelativeLayout) rootView,
          consultationHistoryRv, errorContainer, binding_inclLayoutError, patientInfoCard, pbLoading,
          progressbarView, toolbar);
    }
    // Converts the failing id into its full resource name for the message; reached only through a
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
