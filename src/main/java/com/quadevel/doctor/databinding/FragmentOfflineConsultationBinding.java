/*
 * Binds the fragment_offline_consultation layout to typed fields: a new-consultation button, the
 * completed and empty containers with their image and text, two loading views, a list, and a
 * nested binding for an included divider layout. inflate builds the tree and passes the root to
 * bind. bind looks up each required child in field order and throws with the first missing id's
 * name. Otherwise it returns an immutable binding whose getRoot is the RelativeLayout root.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class FragmentOfflineConsultationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnNewConsultation;

  @NonNull
  public final LinearLayout completedContainer;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final ImageView emptyLayoutImage;

  @NonNull
  public final TextView emptyLayoutText;

  /**
   * Holds the result of PartitionDividerBinding.bind on the view with id incl_layout_partition,
   * not that view itself.
   */
  @NonNull
  public final PartitionDividerBinding inclLayoutPartition;

  @NonNull
  public final FrameLayout newContainer;

  /**
   * The two loading views have different types: this one is a FrameLayout, while pbLoadingOngoing
   * below is a LinearLayout, so code handling them cannot treat them as one type beyond View.
   */
  @NonNull
  public final FrameLayout pbLoadingCompleted;

  @NonNull
  public final LinearLayout pbLoadingOngoing;

  @NonNull
  public final RecyclerView rvCompletedConsultation;

  /**
   * Private, so bind alone builds instances, and only once every lookup has returned a view.
   */
  private FragmentOfflineConsultationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnNewConsultation, @NonNull LinearLayout completedContainer,
      @NonNull LinearLayout emptyContainer, @NonNull ImageView emptyLayoutImage,
      @NonNull TextView emptyLayoutText, @NonNull PartitionDividerBinding inclLayoutPartition,
      @NonNull FrameLayout newContainer, @NonNull FrameLayout pbLoadingCompleted,
      @NonNull LinearLayout pbLoadingOngoing, @NonNull RecyclerView rvCompletedConsultation) {
    this.rootView = rootView;
    this.btnNewConsultation = btnNewConsultation;
    this.completedContainer = completedContainer;
    this.emptyContainer = emptyContainer;
    this.emptyLayoutImage = emptyLayoutImage;
    this.emptyLayoutText = emptyLayoutText;
    this.inclLayoutPartition = inclLayoutPartition;
    this.newContainer = newContainer;
    this.pbLoadingCompleted = pbLoadingCompleted;
    this.pbLoadingOngoing = pbLoadingOngoing;
    this.rvCompletedConsultation = rvCompletedConsultation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineConsultationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent can supply layout params; attaching happens through addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_offline_consultation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOfflineConsultationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id tracks the current lookup. For example, if btn_new_consultation, completed_container and
    // empty_container are found but emptyLayoutImage is not, the fourth check breaks with id equal
    // to R.ViewId.emptyLayoutImage, and that name ends the message.
    missingId: {
      id = R.ViewId.btn_new_consultation;
      Button btnNewConsultation = ViewBindings.findChildViewById(rootView, id);
      if (btnNewConsultation == null) {
        break missingId;
      }

      id = R.ViewId.completed_container;
      LinearLayout completedContainer = ViewBindings.findChildViewById(rootView, id);
      if (completedContainer == null) {
        break missingId;
      }

      id = R.ViewId.empty_container;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.ViewId.emptyLayoutImage;
      // The result is cast to the local variable's type, so a view with this id but another class
      // throws ClassCastException instead of the missing-view error.
      ImageView emptyLayoutImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayoutImage == null) {
        break missingId;
      }

      id = R.ViewId.emptyLayoutText;
      TextView emptyLayoutText = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayoutText == null) {
        break missingId;
      }

      id = R.ViewId.incl_layout_partition;
      // The include's root is found first; only then is it passed to PartitionDividerBinding.bind,
      // and the binding stores that result.
      View inclLayoutPartition = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutPartition == null) {
        break missingId;
      }
      PartitionDividerBinding binding_inclLayoutPartition = PartitionDividerBinding.bind(inclLayoutPartition);

      id = R.ViewId.new_container;
      FrameLayout newContainer = ViewBindings.findChildViewById(rootView, id);
      if (newContainer == null) {
        break missingId;
      }

      id = R.ViewId.pb_loading_completed;
      FrameLayout pbLoadingCompleted = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingCompleted == null) {
        break missingId;
      }

      id = R.ViewId.pb_loading_ongoing;
      LinearLayout pbLoadingOngoing = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingOngoing == null) {
        break missingId;
      }

      id = R.ViewId.rv_completed_consultation;
      RecyclerView rvCompletedConsultation = ViewBindings.findChildViewById(rootView, id);
      if (rvCompletedConsultation == null) {
        break missingId;
      }

      // The cast to RelativeLayout is the only check of the root's type, and it runs after all ten
      // lookups.
      return new FragmentOfflineConsultationBinding((RelativeLayout) rootView, btnNewConsultation,
          completedContainer, emptyContainer, emptyLayoutImage, emptyLayoutText,
          binding_inclLayoutPartition, newContainer, pbLoadingCompleted, pbLoadingOngoing,
          rvCompletedConsultation);
    }
    // Reached only through a break; getResourceName converts the numeric id into the readable name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
