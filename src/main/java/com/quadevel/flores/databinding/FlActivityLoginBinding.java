/*
 * Maps the views of the fl_activity_login layout to typed final fields, so callers reach them
 * without their own id lookups. Instances come only from bind, which both inflate methods call on
 * the freshly inflated root. bind searches the tree id by id, stops at the first required view it
 * cannot find and throws, and otherwise passes every result to the private constructor. Views it
 * looks up without a check become nullable fields, and the button area is wrapped in its own
 * nested binding. Because every field is final, one instance stays tied to the tree it was bound
 * to.
 */
package com.quadevel.flores.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.flores.R;
import com.quadevel.flores.activity.CustomToast;
import com.quadevel.flores.activity.OtpEditTextView;

/**
 * Implements ViewBinding, whose only required method is getRoot.
 */
public final class FlActivityLoginBinding implements ViewBinding {
  /**
   * The view bind received; for both inflate methods this is the inflated layout root, never the
   * parent.
   */
  @NonNull
  private final View rootView;

  /**
   * The same object as rootView: bind assigns rootView to it without a lookup, so it can never be
   * missing.
   */
  @NonNull
  public final View activityLogin;

  /**
   * Nullable because bind stores whatever the lookup returns without breaking out, so callers must
   * check for null first; the same holds for mytoolbar, otpBackButton, otpToolbarTitle, toolbar
   * and toolbarTitle.
   */
  @Nullable
  public final ImageView backButton;

  @NonNull
  public final TextView btnOtpVia;

  @NonNull
  public final Button btnPasskey;

  @NonNull
  public final Button btnVerifyOtp;

  @NonNull
  public final CustomToast containerSnackbar;

  @NonNull
  public final LinearLayout countryCodeContainer;

  /**
   * digit1 to digit6 are six separately bound fields, and bind requires every one of them; nothing
   * groups them into a collection, so code that handles them together must name each field.
   */
  @NonNull
  public final OtpEditTextView digit1;

  @NonNull
  public final OtpEditTextView digit2;

  @NonNull
  public final OtpEditTextView digit3;

  @NonNull
  public final OtpEditTextView digit4;

  @NonNull
  public final OtpEditTextView digit5;

  @NonNull
  public final OtpEditTextView digit6;

  @NonNull
  public final AppCompatEditText evPhoneNumber;

  /**
   * One of three ComposeView fields, with tvChangePhoneNumber and tvTermOfServices; the binding
   * only stores these views and sets no content on them.
   */
  @NonNull
  public final ComposeView expireTimer;

  @NonNull
  public final TextView flEnter6DigitOtpBody;

  @NonNull
  public final TextView flTvEnterYourMobileNumber;

  @NonNull
  public final TextView flTvEnterYourMobileNumberDesc;

  /**
   * imgDigit1 to imgDigit6 are six more required views, looked up in bind right after the six
   * digit fields.
   */
  @NonNull
  public final ImageView imgDigit1;

  @NonNull
  public final ImageView imgDigit2;

  @NonNull
  public final ImageView imgDigit3;

  @NonNull
  public final ImageView imgDigit4;

  @NonNull
  public final ImageView imgDigit5;

  @NonNull
  public final ImageView imgDigit6;

  @NonNull
  public final ImageView ivCountryFlagIcon;

  @NonNull
  public final ImageView ivEnterOtp;

  @NonNull
  public final ImageView ivLogin;

  /**
   * Holds a nested binding, not a view: bind first finds the view with id loginButtonLayout and
   * then hands it to FloresLoginButtonLayoutBinding.bind.
   */
  @NonNull
  public final FloresLoginButtonLayoutBinding loginButtonLayout;

  @Nullable
  public final Toolbar mytoolbar;

  @Nullable
  public final ImageView otpBackButton;

  @NonNull
  public final LinearLayout otpContainer;

  @NonNull
  public final ScrollView otpTextEntryForm;

  @Nullable
  public final TextView otpToolbarTitle;

  @NonNull
  public final AVLoadingIndicatorView passkeyBtnLoadingIndicator;

  @NonNull
  public final FrameLayout passkeyButtonContainer;

  @NonNull
  public final ConstraintLayout passkeyLayout;

  @NonNull
  public final RelativeLayout phoneNumberContainer;

  @NonNull
  public final ConstraintLayout phoneNumberEntryContainer;

  @NonNull
  public final ScrollView phoneNumberEntryForm;

  @NonNull
  public final ConstraintLayout resendCodeParent;

  @Nullable
  public final Toolbar toolbar;

  @Nullable
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvAnotherLoginMethod;

  @NonNull
  public final ComposeView tvChangePhoneNumber;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final TextView tvCountrySupportText;

  @NonNull
  public final ComposeView tvTermOfServices;

  @NonNull
  public final FrameLayout verifyOtpButtonContainer;

  @NonNull
  public final AVLoadingIndicatorView verifyOtpLoadingIndicators;

  /**
   * Private, so instances come only from bind. It stores each argument as given and checks
   * nothing, so the nullness promised by the annotations rests entirely on the checks in bind.
   */
  private FlActivityLoginBinding(@NonNull View rootView, @NonNull View activityLogin,
      @Nullable ImageView backButton, @NonNull TextView btnOtpVia, @NonNull Button btnPasskey,
      @NonNull Button btnVerifyOtp, @NonNull CustomToast containerSnackbar,
      @NonNull LinearLayout countryCodeContainer, @NonNull OtpEditTextView digit1,
      @NonNull OtpEditTextView digit2, @NonNull OtpEditTextView digit3,
      @NonNull OtpEditTextView digit4, @NonNull OtpEditTextView digit5,
      @NonNull OtpEditTextView digit6, @NonNull AppCompatEditText evPhoneNumber,
      @NonNull ComposeView expireTimer, @NonNull TextView flEnter6DigitOtpBody,
      @NonNull TextView flTvEnterYourMobileNumber,
      @NonNull TextView flTvEnterYourMobileNumberDesc, @NonNull ImageView imgDigit1,
      @NonNull ImageView imgDigit2, @NonNull ImageView imgDigit3, @NonNull ImageView imgDigit4,
      @NonNull ImageView imgDigit5, @NonNull ImageView imgDigit6,
      @NonNull ImageView ivCountryFlagIcon, @NonNull ImageView ivEnterOtp,
      @NonNull ImageView ivLogin, @NonNull FloresLoginButtonLayoutBinding loginButtonLayout,
      @Nullable Toolbar mytoolbar, @Nullable ImageView otpBackButton,
      @NonNull LinearLayout otpContainer, @NonNull ScrollView otpTextEntryForm,
      @Nullable TextView otpToolbarTitle,
      @NonNull AVLoadingIndicatorView passkeyBtnLoadingIndicator,
      @NonNull FrameLayout passkeyButtonContainer, @NonNull ConstraintLayout passkeyLayout,
      @NonNull RelativeLayout phoneNumberContainer,
      @NonNull ConstraintLayout phoneNumberEntryContainer, @NonNull ScrollView phoneNumberEntryForm,
      @NonNull ConstraintLayout resendCodeParent, @Nullable Toolbar toolbar,
      @Nullable TextView toolbarTitle, @NonNull TextView tvAnotherLoginMethod,
      @NonNull ComposeView tvChangePhoneNumber, @NonNull TextView tvCountryCode,
      @NonNull TextView tvCountrySupportText, @NonNull ComposeView tvTermOfServices,
      @NonNull FrameLayout verifyOtpButtonContainer,
      @NonNull AVLoadingIndicatorView verifyOtpLoadingIndicators) {
    this.rootView = rootView;
    this.activityLogin = activityLogin;
    this.backButton = backButton;
    this.btnOtpVia = btnOtpVia;
    this.btnPasskey = btnPasskey;
    this.btnVerifyOtp = btnVerifyOtp;
    this.containerSnackbar = containerSnackbar;
    this.countryCodeContainer = countryCodeContainer;
    this.digit1 = digit1;
    this.digit2 = digit2;
    this.digit3 = digit3;
    this.digit4 = digit4;
    this.digit5 = digit5;
    this.digit6 = digit6;
    this.evPhoneNumber = evPhoneNumber;
    this.expireTimer = expireTimer;
    this.flEnter6DigitOtpBody = flEnter6DigitOtpBody;
    this.flTvEnterYourMobileNumber = flTvEnterYourMobileNumber;
    this.flTvEnterYourMobileNumberDesc = flTvEnterYourMobileNumberDesc;
    this.imgDigit1 = imgDigit1;
    this.imgDigit2 = imgDigit2;
    this.imgDigit3 = imgDigit3;
    this.imgDigit4 = imgDigit4;
    this.imgDigit5 = imgDigit5;
    this.imgDigit6 = imgDigit6;
    this.ivCountryFlagIcon = ivCountryFlagIcon;
    this.ivEnterOtp = ivEnterOtp;
    this.ivLogin = ivLogin;
    this.loginButtonLayout = loginButtonLayout;
    this.mytoolbar = mytoolbar;
    this.otpBackButton = otpBackButton;
    this.otpContainer = otpContainer;
    this.otpTextEntryForm = otpTextEntryForm;
    this.otpToolbarTitle = otpToolbarTitle;
    this.passkeyBtnLoadingIndicator = passkeyBtnLoadingIndicator;
    this.passkeyButtonContainer = passkeyButtonContainer;
    this.passkeyLayout = passkeyLayout;
    this.phoneNumberContainer = phoneNumberContainer;
    this.phoneNumberEntryContainer = phoneNumberEntryContainer;
    this.phoneNumberEntryForm = phoneNumberEntryForm;
    this.resendCodeParent = resendCodeParent;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvAnotherLoginMethod = tvAnotherLoginMethod;
    this.tvChangePhoneNumber = tvChangePhoneNumber;
    this.tvCountryCode = tvCountryCode;
    this.tvCountrySupportText = tvCountrySupportText;
    this.tvTermOfServices = tvTermOfServices;
    this.verifyOtpButtonContainer = verifyOtpButtonContainer;
    this.verifyOtpLoadingIndicators = verifyOtpLoadingIndicators;
  }

  /**
   * For a binding made through inflate, this returns the inflated layout root even when
   * attachToParent was true.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach flag, so the root gets no layout params from a parent and comes
   * back unattached to any view tree.
   */
  @NonNull
  public static FlActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching was asked for: with true,
    // LayoutInflater returns the parent rather than the layout root, and bind needs the layout
    // root. Passing parent still lets the root take layout params suited to that parent.
    View root = inflater.inflate(R.layout.fl_activity_login, parent, false);
    // Attaching is done by hand after inflation. If attachToParent is true and parent is null, the
    // addView call fails on the null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a required view is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry these ids, not only one made by inflate; the given
   * view becomes both rootView and activityLogin.
   */
  @NonNull
  public static FlActivityLoginBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which names it in the error below.
    int id;
    // Every path that finds all required views ends in the return inside this block, so the code
    // after the block runs only after a break.
    missingId: {
      View activityLogin = rootView;
      
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when nothing matches. The id is still set before this unchecked lookup; no break follows,
      // so the next assignment overwrites it.
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      
      // The first required lookup; from here on, id always holds the id of the view just searched
      // for, which is what the error message reports.
      id = R.id.btnOtpVia;
      TextView btnOtpVia = ViewBindings.findChildViewById(rootView, id);
      if (btnOtpVia == null) {
        break missingId;
      }

      id = R.id.btnPasskey;
      Button btnPasskey = ViewBindings.findChildViewById(rootView, id);
      if (btnPasskey == null) {
        break missingId;
      }

      id = R.id.btnVerifyOtp;
      Button btnVerifyOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyOtp == null) {
        break missingId;
      }

      id = R.id.containerSnackbar;
      CustomToast containerSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (containerSnackbar == null) {
        break missingId;
      }

      id = R.id.country_code_container;
      LinearLayout countryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeContainer == null) {
        break missingId;
      }

      // Lookups run in the constructor's parameter order, and only the first missing view is
      // reported. For example, if both digit2 and ivLogin are absent, the break at digit2 leaves
      // id at digit2, and the message names digit2.
      id = R.id.digit1;
      OtpEditTextView digit1 = ViewBindings.findChildViewById(rootView, id);
      if (digit1 == null) {
        break missingId;
      }

      id = R.id.digit2;
      OtpEditTextView digit2 = ViewBindings.findChildViewById(rootView, id);
      if (digit2 == null) {
        break missingId;
      }

      id = R.id.digit3;
      OtpEditTextView digit3 = ViewBindings.findChildViewById(rootView, id);
      if (digit3 == null) {
        break missingId;
      }

      id = R.id.digit4;
      OtpEditTextView digit4 = ViewBindings.findChildViewById(rootView, id);
      if (digit4 == null) {
        break missingId;
      }

      id = R.id.digit5;
      OtpEditTextView digit5 = ViewBindings.findChildViewById(rootView, id);
      if (digit5 == null) {
        break missingId;
      }

      id = R.id.digit6;
      OtpEditTextView digit6 = ViewBindings.findChildViewById(rootView, id);
      if (digit6 == null) {
        break missingId;
      }

      id = R.id.ev_phone_number;
      AppCompatEditText evPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (evPhoneNumber == null) {
        break missingId;
      }

      id = R.id.expire_timer;
      ComposeView expireTimer = ViewBindings.findChildViewById(rootView, id);
      if (expireTimer == null) {
        break missingId;
      }

      id = R.id.fl_enter_6_digit_otp_body;
      TextView flEnter6DigitOtpBody = ViewBindings.findChildViewById(rootView, id);
      if (flEnter6DigitOtpBody == null) {
        break missingId;
      }

      id = R.id.fl_tv_enter_your_mobile_number;
      TextView flTvEnterYourMobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (flTvEnterYourMobileNumber == null) {
        break missingId;
      }

      id = R.id.fl_tv_enter_your_mobile_number_desc;
      TextView flTvEnterYourMobileNumberDesc = ViewBindings.findChildViewById(rootView, id);
      if (flTvEnterYourMobileNumberDesc == null) {
        break missingId;
      }

      id = R.id.img_digit1;
      ImageView imgDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (imgDigit1 == null) {
        break missingId;
      }

      id = R.id.img_digit2;
      ImageView imgDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (imgDigit2 == null) {
        break missingId;
      }

      id = R.id.img_digit3;
      ImageView imgDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (imgDigit3 == null) {
        break missingId;
      }

      id = R.id.img_digit4;
      ImageView imgDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (imgDigit4 == null) {
        break missingId;
      }

      id = R.id.img_digit5;
      ImageView imgDigit5 = ViewBindings.findChildViewById(rootView, id);
      if (imgDigit5 == null) {
        break missingId;
      }

      id = R.id.img_digit6;
      ImageView imgDigit6 = ViewBindings.findChildViewById(rootView, id);
      if (imgDigit6 == null) {
        break missingId;
      }

      id = R.id.iv_country_flag_icon;
      ImageView ivCountryFlagIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryFlagIcon == null) {
        break missingId;
      }

      id = R.id.ivEnterOtp;
      ImageView ivEnterOtp = ViewBindings.findChildViewById(rootView, id);
      if (ivEnterOtp == null) {
        break missingId;
      }

      id = R.id.ivLogin;
      ImageView ivLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivLogin == null) {
        break missingId;
      }

      // Typed as a plain View and checked before the nested bind, so a missing included layout
      // breaks out here with its own id.
      View loginButtonLayout;
      id = R.id.loginButtonLayout;
      loginButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonLayout == null) {
        break missingId;
      }
      // The nested binding object, not the raw view, is what reaches the constructor.
      FloresLoginButtonLayoutBinding binding_loginButtonLayout = FloresLoginButtonLayoutBinding.bind(loginButtonLayout);

      // This lookup and those for otpBackButton, otpToolbarTitle, toolbar and toolbarTitle are not
      // checked, so a null result goes into the binding as it is.
      id = R.id.mytoolbar;
      Toolbar mytoolbar = ViewBindings.findChildViewById(rootView, id);
      
      id = R.id.otpBackButton;
      ImageView otpBackButton = ViewBindings.findChildViewById(rootView, id);
      
      id = R.id.otp_container;
      LinearLayout otpContainer = ViewBindings.findChildViewById(rootView, id);
      if (otpContainer == null) {
        break missingId;
      }

      id = R.id.otp_text_entry_form;
      ScrollView otpTextEntryForm = ViewBindings.findChildViewById(rootView, id);
      if (otpTextEntryForm == null) {
        break missingId;
      }

      id = R.id.otpToolbarTitle;
      TextView otpToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      
      // Both loading indicators are required lookups, like the button containers that follow each
      // of them.
      id = R.id.passkeyBtnLoadingIndicator;
      AVLoadingIndicatorView passkeyBtnLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (passkeyBtnLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.passkeyButtonContainer;
      FrameLayout passkeyButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (passkeyButtonContainer == null) {
        break missingId;
      }

      id = R.id.passkeyLayout;
      ConstraintLayout passkeyLayout = ViewBindings.findChildViewById(rootView, id);
      if (passkeyLayout == null) {
        break missingId;
      }

      id = R.id.phoneNumberContainer;
      RelativeLayout phoneNumberContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberContainer == null) {
        break missingId;
      }

      id = R.id.phoneNumberEntryContainer;
      ConstraintLayout phoneNumberEntryContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberEntryContainer == null) {
        break missingId;
      }

      id = R.id.phone_number_entry_form;
      ScrollView phoneNumberEntryForm = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberEntryForm == null) {
        break missingId;
      }

      id = R.id.resend_code_parent;
      ConstraintLayout resendCodeParent = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeParent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      
      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      
      id = R.id.tvAnotherLoginMethod;
      TextView tvAnotherLoginMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvAnotherLoginMethod == null) {
        break missingId;
      }

      id = R.id.tvChangePhoneNumber;
      ComposeView tvChangePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePhoneNumber == null) {
        break missingId;
      }

      id = R.id.tv_country_code;
      TextView tvCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }

      id = R.id.tv_country_support_text;
      TextView tvCountrySupportText = ViewBindings.findChildViewById(rootView, id);
      if (tvCountrySupportText == null) {
        break missingId;
      }

      id = R.id.tv_term_of_services;
      ComposeView tvTermOfServices = ViewBindings.findChildViewById(rootView, id);
      if (tvTermOfServices == null) {
        break missingId;
      }

      id = R.id.verifyOtpButtonContainer;
      FrameLayout verifyOtpButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (verifyOtpButtonContainer == null) {
        break missingId;
      }

      id = R.id.verifyOtpLoadingIndicators;
      AVLoadingIndicatorView verifyOtpLoadingIndicators = ViewBindings.findChildViewById(rootView, id);
      if (verifyOtpLoadingIndicators == null) {
        break missingId;
      }

      // Reached only when every checked lookup found its view. The arguments must match the
      // constructor's parameter order exactly: many neighbours share a type, such as the six
      // OtpEditTextView digits, so a swap would still compile but would store the wrong views.
      return new FlActivityLoginBinding(rootView, activityLogin, backButton, btnOtpVia, btnPasskey,
          btnVerifyOtp, containerSnackbar, countryCodeContainer, digit1, digit2, digit3, digit4,
          digit5, digit6, evPhoneNumber, expireTimer, flEnter6DigitOtpBody, flTvEnterYourMobileNumber,
          flTvEnterYourMobileNumberDesc, imgDigit1, imgDigit2, imgDigit3, imgDigit4, imgDigit5,
          imgDigit6, ivCountryFlagIcon, ivEnterOtp, ivLogin, binding_loginButtonLayout, mytoolbar,
          otpBackButton, otpContainer, otpTextEntryForm, otpToolbarTitle, passkeyBtnLoadingIndicator,
          passkeyButtonContainer, passkeyLayout, phoneNumberContainer, phoneNumberEntryContainer,
          phoneNumberEntryForm, resendCodeParent, toolbar, toolbarTitle, tvAnotherLoginMethod,
          tvChangePhoneNumber, tvCountryCode, tvCountrySupportText, tvTermOfServices,
          verifyOtpButtonContainer, verifyOtpLoadingIndicators);
    }
    // getResourceName turns the int id back into its full name in package:type/entry form; for a
    // missing digit3 the name ends in id/digit3. If the resources do not know the id, this call
    // throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers that want to catch a missing view must catch
    // that type; bind returns nothing on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
