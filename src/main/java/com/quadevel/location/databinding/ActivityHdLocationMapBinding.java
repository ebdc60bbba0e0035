/*
 * Gives typed access to the child views of the activity_hd_location_map layout, so callers read
 * fields instead of looking views up by id. Each inflate overload builds the view tree without
 * attaching it, adds it to the parent only on request, and passes the root to bind. bind finds
 * each required child, wraps the selectedAddressContainer child in an
 * AddressContainerBottomSheetLayoutBinding, and throws a NullPointerException naming the first id
 * it cannot find. The root FrameLayout is kept twice: privately as root, returned by getRoot, and
 * publicly as rootView.
 */
package com.quadevel.location.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quadevel.location.R;
import com.quadevel.location.R;
import com.quadevel.location.presentation.widget.TouchChorView;

/**
 * Instances come only from bind through the private constructor, so every field is non-null once
 * an instance exists.
 */
public final class ActivityHdLocationMapBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout addressContainer;

  @NonNull
  public final FrameLayout backButtonView;

  @NonNull
  public final ImageView currentLocationPinIv;

  @NonNull
  public final FrameLayout currentLocationView;

  @NonNull
  public final FrameLayout dummyProgressContainer;

  @NonNull
  public final TouchChorView mapWrapper;

  @NonNull
  public final FrameLayout rootView;

  /**
   * Wraps the view with id selectedAddressContainer, whose own children are checked by
   * AddressContainerBottomSheetLayoutBinding.bind.
   */
  @NonNull
  public final AddressContainerBottomSheetLayoutBinding selectedAddressContainer;

  private ActivityHdLocationMapBinding(@NonNull FrameLayout root,
      @NonNull FrameLayout addressContainer, @NonNull FrameLayout backButtonView,
      @NonNull ImageView currentLocationPinIv, @NonNull FrameLayout currentLocationView,
      @NonNull FrameLayout dummyProgressContainer, @NonNull TouchChorView mapWrapper,
      @NonNull FrameLayout rootView,
      @NonNull AddressContainerBottomSheetLayoutBinding selectedAddressContainer) {
    this.root = root;
    this.addressContainer = addressContainer;
    this.backButtonView = backButtonView;
    this.currentLocationPinIv = currentLocationPinIv;
    this.currentLocationView = currentLocationView;
    this.dummyProgressContainer = dummyProgressContainer;
    this.mapWrapper = mapWrapper;
    this.rootView = rootView;
    this.selectedAddressContainer = selectedAddressContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityHdLocationMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout parameters declared on the XML root are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHdLocationMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root. With true, LayoutInflater.inflate
    // would return the parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_hd_location_map, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHdLocationMapBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view's id and
    // falls through to the throw below. Success returns from inside the block.
    missingId: {
      id = R.id.addressContainer;
      FrameLayout addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.backButtonView;
      FrameLayout backButtonView = ViewBindings.findChildViewById(rootView, id);
      if (backButtonView == null) {
        break missingId;
      }

      id = R.id.currentLocationPinIv;
      ImageView currentLocationPinIv = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationPinIv == null) {
        break missingId;
      }

      id = R.id.currentLocationView;
      FrameLayout currentLocationView = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationView == null) {
        break missingId;
      }

      id = R.id.dummyProgressContainer;
      FrameLayout dummyProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (dummyProgressContainer == null) {
        break missingId;
      }

      id = R.id.mapWrapper;
      TouchChorView mapWrapper = ViewBindings.findChildViewById(rootView, id);
      if (mapWrapper == null) {
        break missingId;
      }

      // The layout root is itself the FrameLayout. A root of another type fails this cast with a
      // ClassCastException instead of the missing-view error.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.selectedAddressContainer;
      // Found as a plain View because the nested binding, not this one, checks the children inside
      // it and throws its own missing-view error.
      View selectedAddressContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectedAddressContainer == null) {
        break missingId;
      }
      AddressContainerBottomSheetLayoutBinding binding_selectedAddressContainer = AddressContainerBottomSheetLayoutBinding.bind(selectedAddressContainer);

      // rootLayout fills both the root and the rootView parameters.
      return new ActivityHdLocationMapBinding(rootLayout, addressContainer,
          backButtonView, currentLocationPinIv, currentLocationView, dummyProgressContainer,
          mapWrapper, rootLayout, binding_selectedAddressContainer);
    }
    // getResourceName turns the int id into its full package:type/name form for the message, for
    // example the name of R.id.mapWrapper when the map wrapper is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
