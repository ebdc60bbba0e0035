/*
 * Binds the create-prescription layout to typed fields. bind looks up eight child views by id,
 * wraps the two included layouts in their own binding objects, and passes everything with the root
 * to the private constructor. inflate builds the view tree and then delegates to bind. A missing
 * id makes bind throw a NullPointerException naming the first one not found.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;
import com.quadevel.doctor.consultation.util.NonSwipeableViewPager;
import com.quadevel.eprescription.ui.widget.Identitycard;

public final class FragmentCreatePrescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout emptyScreen;

  @NonNull
  public final Identitycard idCard;

  /**
   * Holds the object EmptyLayoutBinding.bind built from the included view, not the view itself.
   */
  @NonNull
  public final EmptyLayoutBinding inclLayoutEmpty;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final LayoutPresSubmittedBinding submittedContainer;

  @NonNull
  public final NonSwipeableViewPager vpChatPager;

  private FragmentCreatePrescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout container, @NonNull View divider, @NonNull FrameLayout emptyScreen,
      @NonNull Identitycard idCard, @NonNull EmptyLayoutBinding inclLayoutEmpty,
      @NonNull ProgressBar pbLoading, @NonNull LayoutPresSubmittedBinding submittedContainer,
      @NonNull NonSwipeableViewPager vpChatPager) {
    this.rootView = rootView;
    this.container = container;
    this.divider = divider;
    this.emptyScreen = emptyScreen;
    this.idCard = idCard;
    this.inclLayoutEmpty = inclLayoutEmpty;
    this.pbLoading = pbLoading;
    this.submittedContainer = submittedContainer;
    this.vpChatPager = vpChatPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreatePrescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off for the same reason as in the patient binding: bind needs the
    // layout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_create_prescription, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreatePrescriptionBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.ViewId.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.ViewId.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.ViewId.empty_screen;
      FrameLayout emptyScreen = ViewBindings.findChildViewById(rootView, id);
      if (emptyScreen == null) {
        break missingId;
      }

      id = R.ViewId.id_card;
      Identitycard idCard = ViewBindings.findChildViewById(rootView, id);
      if (idCard == null) {
        break missingId;
      }

      id = R.ViewId.incl_layout_empty;
      // The include is first found as a plain View, so its absence is reported with this block's
      // message. Only then is it handed to EmptyLayoutBinding.bind, and anything that call throws
      // propagates straight out of this method.
      View inclLayoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutEmpty == null) {
        break missingId;
      }
      EmptyLayoutBinding binding_inclLayoutEmpty = EmptyLayoutBinding.bind(inclLayoutEmpty);

      id = R.ViewId.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.ViewId.submitted_container;
      View submittedContainer = ViewBindings.findChildViewById(rootView, id);
      if (submittedContainer == null) {
        break missingId;
      }
      // Same two steps: submitted_container must exist here before LayoutPresSubmittedBinding.bind
      // is asked to bind what lies inside it.
      LayoutPresSubmittedBinding binding_submittedContainer = LayoutPresSubmittedBinding.bind(submittedContainer);

      id = R.ViewId.vpChatPager;
      NonSwipeableViewPager vpChatPager = ViewBindings.findChildViewById(rootView, id);
      if (vpChatPager == null) {
        break missingId;
      }

      // The constructor receives the two binding objects in place of the raw include views. The
      // root must be a RelativeLayout, or the cast throws ClassCastException.
      return new FragmentCreatePrescriptionBinding((RelativeLayout) rootView, container, divider,
          emptyScreen, idCard, binding_inclLayoutEmpty, pbLoading, binding_submittedContainer,
          vpChatPager);
    }
    // Reached only through a break, so id names the first lookup in the order above that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
