/*
 * Wraps the in-call screen layout so callers reach its nineteen child views, plus the root,
 * through typed final fields instead of repeated lookups. A caller gets an instance in one of two
 * ways. It can call inflate, which inflates the layout detached, optionally adds it to a parent,
 * then hands it to bind. Or it can call bind directly on a view that is already inflated. bind
 * resolves every required child by ID in a fixed order and throws on the first one absent, so a
 * constructed binding never holds a null view.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quadevel.agorartc.avcall.ui.widget.SlidingTab;
import com.quadevel.androidcommons.widget.DynamicRippleBackground;
import com.quadevel.androidcommons.widget.RoundedImageView;
import com.quadevel.doctor.consultation.R;

public final class ActivityAgoraInCallBinding {
  /**
   * Private and exposed only through getRoot; typed as RelativeLayout because bind casts the view
   * it is given to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DynamicRippleBackground backgroundCallee;

  @NonNull
  public final LinearLayout bottomControlsContainer;

  @NonNull
  public final SlidingTab callAcceptRejectSlider;

  @NonNull
  public final RoundedImageView callRecipientImage;

  @NonNull
  public final ImageView chat;

  @NonNull
  public final FrameLayout chatContainer;

  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final LinearLayout customToolbar;

  @NonNull
  public final ImageView endCall;

  @NonNull
  public final FrameLayout fullScreenPreview;

  @NonNull
  public final FrameLayout insetScreenPreview;

  @NonNull
  public final ImageView microphone;

  @NonNull
  public final FrameLayout microphoneContainer;

  @NonNull
  public final FrameLayout profileImageContainer;

  @NonNull
  public final ImageView speaker;

  @NonNull
  public final FrameLayout speakerContainer;

  @NonNull
  public final TextView titleLine1;

  @NonNull
  public final TextView titleLine2;

  @NonNull
  public final TextView titleLine3;

  /**
   * Private so instances come only from bind, which has already checked every view for null; the
   * constructor itself just stores the references without checks.
   */
  private ActivityAgoraInCallBinding(@NonNull RelativeLayout rootView,
      @NonNull DynamicRippleBackground backgroundCallee,
      @NonNull LinearLayout bottomControlsContainer, @NonNull SlidingTab callAcceptRejectSlider,
      @NonNull RoundedImageView callRecipientImage, @NonNull ImageView chat,
      @NonNull FrameLayout chatContainer, @NonNull Chronometer chronometer,
      @NonNull LinearLayout customToolbar, @NonNull ImageView endCall,
      @NonNull FrameLayout fullScreenPreview, @NonNull FrameLayout insetScreenPreview,
      @NonNull ImageView microphone, @NonNull FrameLayout microphoneContainer,
      @NonNull FrameLayout profileImageContainer, @NonNull ImageView speaker,
      @NonNull FrameLayout speakerContainer, @NonNull TextView titleLine1,
      @NonNull TextView titleLine2, @NonNull TextView titleLine3) {
    this.rootView = rootView;
    this.backgroundCallee = backgroundCallee;
    this.bottomControlsContainer = bottomControlsContainer;
    this.callAcceptRejectSlider = callAcceptRejectSlider;
    this.callRecipientImage = callRecipientImage;
    this.chat = chat;
    this.chatContainer = chatContainer;
    this.chronometer = chronometer;
    this.customToolbar = customToolbar;
    this.endCall = endCall;
    this.fullScreenPreview = fullScreenPreview;
    this.insetScreenPreview = insetScreenPreview;
    this.microphone = microphone;
    this.microphoneContainer = microphoneContainer;
    this.profileImageContainer = profileImageContainer;
    this.speaker = speaker;
    this.speakerContainer = speakerContainer;
    this.titleLine1 = titleLine1;
    this.titleLine2 = titleLine2;
    this.titleLine3 = titleLine3;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so layout attributes on the root element that need a parent to resolve
   * are ignored by the inflater.
   */
  @NonNull
  public static ActivityAgoraInCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgoraInCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; attaching is done by hand below, so the value
    // passed to bind is always the layout root and never the parent.
    View root = inflater.inflate(R.layout.activity_agora_in_call, parent, false);
    // parent is marked nullable but is dereferenced here, so attachToParent true requires a
    // non-null parent or a NullPointerException follows.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgoraInCallBinding bind(@NonNull View rootView) {
    // Keeps the last ID tried, so that after a break out of the labeled block the error can name
    // exactly the view that was not found.
    int id;
    // Any lookup that returns null breaks out of this block and skips the constructor; only when
    // all nineteen lookups succeed is the return reached. For example, if chat is absent, id still
    // equals R.id.chat at the break and none of the later lookups run.
    missingId: {
      id = R.id.background_callee;
      // findChildViewById searches below rootView and returns null when no view carries the ID;
      // the result is cast to the declared type on assignment, so a view of another class under
      // this ID throws ClassCastException instead of taking the missing-ID path.
      DynamicRippleBackground backgroundCallee = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCallee == null) {
        break missingId;
      }

      id = R.id.bottom_controls_container;
      LinearLayout bottomControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlsContainer == null) {
        break missingId;
      }

      id = R.id.callAcceptRejectSlider;
      SlidingTab callAcceptRejectSlider = ViewBindings.findChildViewById(rootView, id);
      if (callAcceptRejectSlider == null) {
        break missingId;
      }

      id = R.id.call_recipient_image;
      RoundedImageView callRecipientImage = ViewBindings.findChildViewById(rootView, id);
      if (callRecipientImage == null) {
        break missingId;
      }

      id = R.id.chat;
      ImageView chat = ViewBindings.findChildViewById(rootView, id);
      if (chat == null) {
        break missingId;
      }

      id = R.id.chat_container;
      FrameLayout chatContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatContainer == null) {
        break missingId;
      }

      id = R.id.chronometer;
      Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.customToolbar;
      LinearLayout customToolbar = ViewBindings.findChildViewById(rootView, id);
      if (customToolbar == null) {
        break missingId;
      }

      id = R.id.endCall;
      ImageView endCall = ViewBindings.findChildViewById(rootView, id);
      if (endCall == null) {
        break missingId;
      }

      id = R.id.fullScreenPreview;
      FrameLayout fullScreenPreview = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenPreview == null) {
        break missingId;
      }

      id = R.id.insetScreenPreview;
      FrameLayout insetScreenPreview = ViewBindings.findChildViewById(rootView, id);
      if (insetScreenPreview == null) {
        break missingId;
      }

      id = R.id.microphone;
      ImageView microphone = ViewBindings.findChildViewById(rootView, id);
      if (microphone == null) {
        break missingId;
      }

      id = R.id.microphone_container;
      FrameLayout microphoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (microphoneContainer == null) {
        break missingId;
      }

      id = R.id.profileImageContainer;
      FrameLayout profileImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileImageContainer == null) {
        break missingId;
      }

      id = R.id.speaker;
      ImageView speaker = ViewBindings.findChildViewById(rootView, id);
      if (speaker == null) {
        break missingId;
      }

      id = R.id.speaker_container;
      FrameLayout speakerContainer = ViewBindings.findChildViewById(rootView, id);
      if (speakerContainer == null) {
        break missingId;
      }

      id = R.id.titleLine1;
      TextView titleLine1 = ViewBindings.findChildViewById(rootView, id);
      if (titleLine1 == null) {
        break missingId;
      }

      id = R.id.titleLine2;
      TextView titleLine2 = ViewBindings.findChildViewById(rootView, id);
      if (titleLine2 == null) {
        break missingId;
      }

      id = R.id.titleLine3;
      TextView titleLine3 = ViewBindings.findChildViewById(rootView, id);
      if (titleLine3 == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout, otherwise
      // ClassCastException is thrown after all lookups have passed.
      return new ActivityAgoraInCallBinding((RelativeLayout) rootView, backgroundCallee,
          bottomControlsContainer, callAcceptRejectSlider, callRecipientImage, chat, chatContainer,
          chronometer, customToolbar, endCall, fullScreenPreview, insetScreenPreview, microphone,
          microphoneContainer, profileImageContainer, speaker, speakerContainer, titleLine1,
          titleLine2, titleLine3);
    }
    // Converts the numeric ID into its readable resource name of the form package:type/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces here as an exception carrying its resource name, never as a
    // half-built binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
