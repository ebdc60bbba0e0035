/*
 * Binds an already inflated container, whose root must be a LinearLayout, to typed fields for its
 * required child views. The static bind method looks up every child by id beneath the root in a
 * fixed order and stops at the first one that is absent. Only when all are found does it call the
 * private constructor, so a built instance never holds a null field. Three badge children and one
 * info card are not kept as raw views; each is handed to its own binding class, and that result is
 * stored instead. getRoot returns the same root that was passed into bind.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R.ViewId;

public final class ItemsHomeContainerBinding implements ViewBinding {
  /**
   * The root this binding was built from; bind casts it to LinearLayout only after every child
   * lookup has succeeded, so a root of another class fails late, with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding, not the view itself: bind finds the child with id app_inbox_badge and
   * passes it to OnlineBadgeBinding.bind, so its inner views are reached through this object.
   */
  @NonNull
  public final OnlineBadgeBinding appInboxBadge;

  @NonNull
  public final FrameLayout appInboxContainer;

  /**
   * Declared only as View, so any view class carrying the app_inbox_shadow id is accepted without
   * a cast failure.
   */
  @NonNull
  public final View appInboxShadow;

  /**
   * Another OnlineBadgeBinding, built from the child with id continuosCareBadge; unlike most ids
   * here this one is camel case, and it must match the layout's id exactly.
   */
  @NonNull
  public final OnlineBadgeBinding continuosCareBadge;

  @NonNull
  public final FrameLayout continuousCareContainer;

  @NonNull
  public final View continuousCareShadow;

  /**
   * The digitalClinic group has a lock icon, a tile icon and a title, but unlike the earn, learn,
   * offline, online and pvtPractice groups it has no FrameLayout item and no shadow view.
   */
  @NonNull
  public final ImageView digitalClinicLockIcon;

  @NonNull
  public final ImageView digitalClinicTileIcon;

  @NonNull
  public final TextView digitalClinicTileTitle;

  /**
   * Start of the earn group: item frame, lock icon, shadow, tile icon, subtitle and title. The
   * learn group has the same six, while the offline, online and pvtPractice groups have no
   * subtitle.
   */
  @NonNull
  public final FrameLayout earnItem;

  @NonNull
  public final ImageView earnLockIcon;

  @NonNull
  public final View earnShadow;

  @NonNull
  public final ImageView earnTileIcon;

  @NonNull
  public final TextView earnTileSubtitle;

  @NonNull
  public final TextView earnTileTitle;

  /**
   * Like homeVerificationBanner and pointsBalanceCard, this is a ComposeView found inside a
   * view-based layout; the binding only locates it, and nothing here sets its content.
   */
  @NonNull
  public final ComposeView homeBannerCarousel;

  @NonNull
  public final ComposeView homeVerificationBanner;

  /**
   * The third OnlineBadgeBinding, built from incl_layout_online; the view found under that id is
   * what OnlineBadgeBinding.bind receives as its own root.
   */
  @NonNull
  public final OnlineBadgeBinding inclLayoutOnline;

  @NonNull
  public final FrameLayout learnItem;

  @NonNull
  public final ImageView learnLockIcon;

  @NonNull
  public final View learnShadow;

  @NonNull
  public final ImageView learnTileIcon;

  @NonNull
  public final TextView learnTileSubtitle;

  @NonNull
  public final TextView learnTileTitle;

  @NonNull
  public final FrameLayout offlineConsItem;

  @NonNull
  public final ImageView offlineLockIcon;

  @NonNull
  public final View offlineShadow;

  @NonNull
  public final ImageView offlineTileIcon;

  @NonNull
  public final TextView offlineTileTitle;

  /**
   * The online group is the only one with an extra icon: it carries both onlineConsIcon and
   * onlineTileIcon.
   */
  @NonNull
  public final ImageView onlineConsIcon;

  @NonNull
  public final FrameLayout onlineConsItem;

  @NonNull
  public final ImageView onlineLockIcon;

  @NonNull
  public final View onlineShadow;

  @NonNull
  public final ImageView onlineTileIcon;

  @NonNull
  public final TextView onlineTileTitle;

  @NonNull
  public final ComposeView pointsBalanceCard;

  @NonNull
  public final FrameLayout pvtPracticeItem;

  @NonNull
  public final ImageView pvtPracticeLockIcon;

  @NonNull
  public final View pvtPracticeShadow;

  @NonNull
  public final ImageView pvtPracticeTileIcon;

  @NonNull
  public final TextView pvtPracticeTileTitle;

  /**
   * Holds a CoronaInfoCardBinding built from the view_corono_info child; it is looked up last in
   * bind, so it is built only once every other child has been found.
   */
  @NonNull
  public final CoronaInfoCardBinding viewCoronoInfo;

  /**
   * Private, so bind is the only way to get an instance; the constructor stores each argument
   * unchanged and relies on bind having already checked all of them for null.
   */
  private ItemsHomeContainerBinding(@NonNull LinearLayout rootView,
      @NonNull OnlineBadgeBinding appInboxBadge, @NonNull FrameLayout appInboxContainer,
      @NonNull View appInboxShadow, @NonNull OnlineBadgeBinding continuosCareBadge,
      @NonNull FrameLayout continuousCareContainer, @NonNull View continuousCareShadow,
      @NonNull ImageView digitalClinicLockIcon, @NonNull ImageView digitalClinicTileIcon,
      @NonNull TextView digitalClinicTileTitle, @NonNull FrameLayout earnItem,
      @NonNull ImageView earnLockIcon, @NonNull View earnShadow, @NonNull ImageView earnTileIcon,
      @NonNull TextView earnTileSubtitle, @NonNull TextView earnTileTitle,
      @NonNull ComposeView homeBannerCarousel, @NonNull ComposeView homeVerificationBanner,
      @NonNull OnlineBadgeBinding inclLayoutOnline, @NonNull FrameLayout learnItem,
      @NonNull ImageView learnLockIcon, @NonNull View learnShadow,
      @NonNull ImageView learnTileIcon, @NonNull TextView learnTileSubtitle,
      @NonNull TextView learnTileTitle, @NonNull FrameLayout offlineConsItem,
      @NonNull ImageView offlineLockIcon, @NonNull View offlineShadow,
      @NonNull ImageView offlineTileIcon, @NonNull TextView offlineTileTitle,
      @NonNull ImageView onlineConsIcon, @NonNull FrameLayout onlineConsItem,
      @NonNull ImageView onlineLockIcon, @NonNull View onlineShadow,
      @NonNull ImageView onlineTileIcon, @NonNull TextView onlineTileTitle,
      @NonNull ComposeView pointsBalanceCard, @NonNull FrameLayout pvtPracticeItem,
      @NonNull ImageView pvtPracticeLockIcon, @NonNull View pvtPracticeShadow,
      @NonNull ImageView pvtPracticeTileIcon, @NonNull TextView pvtPracticeTileTitle,
      @NonNull CoronaInfoCardBinding viewCoronoInfo) {
    this.rootView = rootView;
    this.appInboxBadge = appInboxBadge;
    this.appInboxContainer = appInboxContainer;
    this.appInboxShadow = appInboxShadow;
    this.continuosCareBadge = continuosCareBadge;
    this.continuousCareContainer = continuousCareContainer;
    this.continuousCareShadow = continuousCareShadow;
    this.digitalClinicLockIcon = digitalClinicLockIcon;
    this.digitalClinicTileIcon = digitalClinicTileIcon;
    this.digitalClinicTileTitle = digitalClinicTileTitle;
    this.earnItem = earnItem;
    this.earnLockIcon = earnLockIcon;
    this.earnShadow = earnShadow;
    this.earnTileIcon = earnTileIcon;
    this.earnTileSubtitle = earnTileSubtitle;
    this.earnTileTitle = earnTileTitle;
    this.homeBannerCarousel = homeBannerCarousel;
    this.homeVerificationBanner = homeVerificationBanner;
    this.inclLayoutOnline = inclLayoutOnline;
    this.learnItem = learnItem;
    this.learnLockIcon = learnLockIcon;
    this.learnShadow = learnShadow;
    this.learnTileIcon = learnTileIcon;
    this.learnTileSubtitle = learnTileSubtitle;
    this.learnTileTitle = learnTileTitle;
    this.offlineConsItem = offlineConsItem;
    this.offlineLockIcon = offlineLockIcon;
    this.offlineShadow = offlineShadow;
    this.offlineTileIcon = offlineTileIcon;
    this.offlineTileTitle = offlineTileTitle;
    this.onlineConsIcon = onlineConsIcon;
    this.onlineConsItem = onlineConsItem;
    this.onlineLockIcon = onlineLockIcon;
    this.onlineShadow = onlineShadow;
    this.onlineTileIcon = onlineTileIcon;
    this.onlineTileTitle = onlineTileTitle;
    this.pointsBalanceCard = pointsBalanceCard;
    this.pvtPracticeItem = pvtPracticeItem;
    this.pvtPracticeLockIcon = pvtPracticeLockIcon;
    this.pvtPracticeShadow = pvtPracticeShadow;
    this.pvtPracticeTileIcon = pvtPracticeTileIcon;
    this.pvtPracticeTileTitle = pvtPracticeTileTitle;
    this.viewCoronoInfo = viewCoronoInfo;
  }

  /**
   * Returns the LinearLayout that was passed to bind, the very object given as its View argument.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root must already contain every listed child, because this method inflates nothing.
   * Lookups run in field order, and that order decides which id is reported when several are
   * absent: if both earn_item and learn_item are missing, earn_item is checked first, so the
   * exception names it.
   */
  @NonNull
  public static ItemsHomeContainerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id set, so the error below can name it.
    int id;
    missingId: {
      id = ViewId.app_inbox_badge;
      View appInboxBadge = ViewBindings.findChildViewById(rootView, id);
      if (appInboxBadge == null) {
        break missingId;
      }
      // Reached only with a non-null view; any exception from the nested bind propagates at once,
      // before any later child is looked up.
      OnlineBadgeBinding binding_appInboxBadge = OnlineBadgeBinding.bind(appInboxBadge);

      id = ViewId.appInboxContainer;
      // findChildViewById is generic, so this assignment casts its result to FrameLayout; a view
      // of another class under this id throws ClassCastException instead of taking the
      // missing-view path.
      FrameLayout appInboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (appInboxContainer == null) {
        break missingId;
      }

      id = ViewId.app_inbox_shadow;
      // Declared as View, so this lookup and the other shadow lookups accept any view class.
      View appInboxShadow = ViewBindings.findChildViewById(rootView, id);
      if (appInboxShadow == null) {
        break missingId;
      }

      id = ViewId.continuosCareBadge;
      View continuosCareBadge = ViewBindings.findChildViewById(rootView, id);
      if (continuosCareBadge == null) {
        break missingId;
      }
      OnlineBadgeBinding binding_continuosCareBadge = OnlineBadgeBinding.bind(continuosCareBadge);

      id = ViewId.continuousCareContainer;
      FrameLayout continuousCareContainer = ViewBindings.findChildViewById(rootView, id);
      if (continuousCareContainer == null) {
        break missingId;
      }

      id = ViewId.continuous_care_shadow;
      View continuousCareShadow = ViewBindings.findChildViewById(rootView, id);
      if (continuousCareShadow == null) {
        break missingId;
      }

      id = ViewId.digital_clinic_lock_icon;
      ImageView digitalClinicLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (digitalClinicLockIcon == null) {
        break missingId;
      }

      id = ViewId.digital_clinic_tile_icon;
      ImageView digitalClinicTileIcon = ViewBindings.findChildViewById(rootView, id);
      if (digitalClinicTileIcon == null) {
        break missingId;
      }

      id = ViewId.digital_clinic_tile_title;
      TextView digitalClinicTileTitle = ViewBindings.findChildViewById(rootView, id);
      if (digitalClinicTileTitle == null) {
        break missingId;
      }

      id = ViewId.earn_item;
      FrameLayout earnItem = ViewBindings.findChildViewById(rootView, id);
      if (earnItem == null) {
        break missingId;
      }

      id = ViewId.earn_lock_icon;
      ImageView earnLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (earnLockIcon == null) {
        break missingId;
      }

      id = ViewId.earn_shadow;
      View earnShadow = ViewBindings.findChildViewById(rootView, id);
      if (earnShadow == null) {
        break missingId;
      }

      id = ViewId.earn_tile_icon;
      ImageView earnTileIcon = ViewBindings.findChildViewById(rootView, id);
      if (earnTileIcon == null) {
        break missingId;
      }

      id = ViewId.earn_tile_subtitle;
      TextView earnTileSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (earnTileSubtitle == null) {
        break missingId;
      }

      id = ViewId.earn_tile_title;
      TextView earnTileTitle = ViewBindings.findChildViewById(rootView, id);
      if (earnTileTitle == null) {
        break missingId;
      }

      id = ViewId.home_banner_carousel;
      // ComposeView lookups work the same way; the view must already exist in the layout, since
      // bind never creates one.
      ComposeView homeBannerCarousel = ViewBindings.findChildViewById(rootView, id);
      if (homeBannerCarousel == null) {
        break missingId;
      }

      id = ViewId.home_verification_banner;
      ComposeView homeVerificationBanner = ViewBindings.findChildViewById(rootView, id);
      if (homeVerificationBanner == null) {
        break missingId;
      }

      id = ViewId.incl_layout_online;
      View inclLayoutOnline = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutOnline == null) {
        break missingId;
      }
      OnlineBadgeBinding binding_inclLayoutOnline = OnlineBadgeBinding.bind(inclLayoutOnline);

      id = ViewId.learn_item;
      FrameLayout learnItem = ViewBindings.findChildViewById(rootView, id);
      if (learnItem == null) {
        break missingId;
      }

      id = ViewId.learn_lock_icon;
      ImageView learnLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (learnLockIcon == null) {
        break missingId;
      }

      id = ViewId.learn_shadow;
      View learnShadow = ViewBindings.findChildViewById(rootView, id);
      if (learnShadow == null) {
        break missingId;
      }

      id = ViewId.learn_tile_icon;
      ImageView learnTileIcon = ViewBindings.findChildViewById(rootView, id);
      if (learnTileIcon == null) {
        break missingId;
      }

      id = ViewId.learn_tile_subtitle;
      TextView learnTileSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (learnTileSubtitle == null) {
        break missingId;
      }

      id = ViewId.learn_tile_title;
      TextView learnTileTitle = ViewBindings.findChildViewById(rootView, id);
      if (learnTileTitle == null) {
        break missingId;
      }

      id = ViewId.offline_cons_item;
      FrameLayout offlineConsItem = ViewBindings.findChildViewById(rootView, id);
      if (offlineConsItem == null) {
        break missingId;
      }

      id = ViewId.offline_lock_icon;
      ImageView offlineLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (offlineLockIcon == null) {
        break missingId;
      }

      id = ViewId.offline_shadow;
      View offlineShadow = ViewBindings.findChildViewById(rootView, id);
      if (offlineShadow == null) {
        break missingId;
      }

      id = ViewId.offline_tile_icon;
      ImageView offlineTileIcon = ViewBindings.findChildViewById(rootView, id);
      if (offlineTileIcon == null) {
        break missingId;
      }

      id = ViewId.offline_tile_title;
      TextView offlineTileTitle = ViewBindings.findChildViewById(rootView, id);
      if (offlineTileTitle == null) {
        break missingId;
      }

      id = ViewId.online_cons_icon;
      ImageView onlineConsIcon = ViewBindings.findChildViewById(rootView, id);
      if (onlineConsIcon == null) {
        break missingId;
      }

      id = ViewId.online_cons_item;
      FrameLayout onlineConsItem = ViewBindings.findChildViewById(rootView, id);
      if (onlineConsItem == null) {
        break missingId;
      }

      id = ViewId.online_lock_icon;
      ImageView onlineLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (onlineLockIcon == null) {
        break missingId;
      }

      id = ViewId.online_shadow;
      View onlineShadow = ViewBindings.findChildViewById(rootView, id);
      if (onlineShadow == null) {
        break missingId;
      }

      id = ViewId.online_tile_icon;
      ImageView onlineTileIcon = ViewBindings.findChildViewById(rootView, id);
      if (onlineTileIcon == null) {
        break missingId;
      }

      id = ViewId.online_tile_title;
      TextView onlineTileTitle = ViewBindings.findChildViewById(rootView, id);
      if (onlineTileTitle == null) {
        break missingId;
      }

      id = ViewId.points_balance_card;
      ComposeView pointsBalanceCard = ViewBindings.findChildViewById(rootView, id);
      if (pointsBalanceCard == null) {
        break missingId;
      }

      id = ViewId.pvtPracticeItem;
      FrameLayout pvtPracticeItem = ViewBindings.findChildViewById(rootView, id);
      if (pvtPracticeItem == null) {
        break missingId;
      }

      id = ViewId.pvt_practice_lock_icon;
      ImageView pvtPracticeLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (pvtPracticeLockIcon == null) {
        break missingId;
      }

      id = ViewId.pvt_practice_shadow;
      View pvtPracticeShadow = ViewBindings.findChildViewById(rootView, id);
      if (pvtPracticeShadow == null) {
        break missingId;
      }

      id = ViewId.pvt_practice_tile_icon;
      ImageView pvtPracticeTileIcon = ViewBindings.findChildViewById(rootView, id);
      if (pvtPracticeTileIcon == null) {
        break missingId;
      }

      id = ViewId.pvt_practice_tile_title;
      TextView pvtPracticeTileTitle = ViewBindings.findChildViewById(rootView, id);
      if (pvtPracticeTileTitle == null) {
        break missingId;
      }

      id = ViewId.view_corono_info;
      // Looked up as a plain View because only CoronaInfoCardBinding.bind needs its concrete
      // children.
      View viewCoronoInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewCoronoInfo == null) {
        break missingId;
      }
      CoronaInfoCardBinding binding_viewCoronoInfo = CoronaInfoCardBinding.bind(viewCoronoInfo);

      // Reached only after all lookups succeed, and the root cast happens here, so a root that is
      // not a LinearLayout is detected only after every child was found.
      return new ItemsHomeContainerBinding((LinearLayout) rootView, binding_appInboxBadge,
          appInboxContainer, appInboxShadow, binding_continuosCareBadge, continuousCareContainer,
          continuousCareShadow, digitalClinicLockIcon, digitalClinicTileIcon,
          digitalClinicTileTitle, earnItem, earnLockIcon, earnShadow, earnTileIcon,
          earnTileSubtitle, earnTileTitle, homeBannerCarousel, homeVerificationBanner,
          binding_inclLayoutOnline, learnItem, learnLockIcon, learnShadow, learnTileIcon,
          learnTileSubtitle, learnTileTitle, offlineConsItem, offlineLockIcon, offlineShadow,
          offlineTileIcon, offlineTileTitle, onlineConsIcon, onlineConsItem, onlineLockIcon,
          onlineShadow, onlineTileIcon, onlineTileTitle, pointsBalanceCard, pvtPracticeItem,
          pvtPracticeLockIcon, pvtPracticeShadow, pvtPracticeTileIcon, pvtPracticeTileTitle,
          binding_viewCoronoInfo);
    }
    // Runs only after a break; id still holds the value from the failed lookup, and
    // getResourceName turns it into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than returned as null, so
    // callers never get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
