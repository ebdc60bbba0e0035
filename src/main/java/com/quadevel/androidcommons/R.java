package com.quadevel.androidcommons;

public final class R {
  private R() {}

  public static final class anim {
    public static int no_anim = 2130772021;

    public static int slide_down = 2130772028;

    public static int slide_in = 2130772029;

    public static int slide_in_snack_bar = 2130772030;

    public static int slide_out = 2130772031;

    public static int slide_up = 2130772032;

    private anim() {}
  }

  public static final class array {
    public static int com_google_android_gms_fonts_certs = 2130903042;

    public static int com_google_android_gms_fonts_certs_dev = 2130903043;

    public static int com_google_android_gms_fonts_certs_prod = 2130903044;

    public static int preloaded_fonts = 2130903052;

    private array() {}
  }

  public static final class attr {
    public static int abbreviationsBarColor = 2130968580;

    public static int abbreviationsLabelsColor = 2130968581;

    public static int anotherMonthsDaysLabelsColor = 2130968648;

    public static int autoScroll = 2130968661;

    public static int bg_color = 2130968720;

    public static int btn_color = 2130968744;

    public static int color = 2130968877;

    public static int colorClickableText = 2130968881;

    public static int dashGap = 2130969030;

    public static int dashLength = 2130969031;

    public static int dashThickness = 2130969032;

    public static int datePicker = 2130969035;

    public static int daysLabelsColor = 2130969040;

    public static int disabledDaysLabelsColor = 2130969066;

    public static int divider_orientation = 2130969080;

    public static int eventsEnabled = 2130969153;

    public static int expandDistance = 2130969156;

    public static int forwardButtonSrc = 2130969274;

    public static int headerColor = 2130969297;

    public static int headerLabelColor = 2130969298;

    public static int headerPaddingSides = 2130969301;

    public static int headerPaddingTopBottom = 2130969302;

    public static int highlightedDaysLabelsColor = 2130969313;

    public static int indicatorColor = 2130969354;

    public static int indicatorName = 2130969358;

    public static int isInfinite = 2130969367;

    public static int itemAspectRatio = 2130969376;

    public static int maxHeight = 2130969630;

    public static int maxWidth = 2130969636;

    public static int maximumDaysRange = 2130969637;

    public static int message = 2130969645;

    public static int minHeight = 2130969650;

    public static int minWidth = 2130969654;

    public static int pagesColor = 2130969756;

    public static int placeholder = 2130969795;

    public static int previousButtonSrc = 2130969829;

    public static int rb_color = 2130969847;

    public static int rb_duration = 2130969848;

    public static int rb_radius = 2130969849;

    public static int rb_rippleAmount = 2130969850;

    public static int rb_scale = 2130969851;

    public static int rb_strokeWidth = 2130969852;

    public static int rb_type = 2130969853;

    public static int reverse = 2130969867;

    public static int rippleStrokeWidth = 2130969870;

    public static int scaling = 2130969878;

    public static int scrollInterval = 2130969885;

    public static int selectionColor = 2130969912;

    public static int selectionLabelColor = 2130969913;

    public static int shimmer_angle = 2130969941;

    public static int shimmer_animation_duration = 2130969942;

    public static int shimmer_auto_start = 2130969943;

    public static int shimmer_color = 2130969944;

    public static int shimmer_gradient_center_color_width = 2130969945;

    public static int shimmer_mask_width = 2130969946;

    public static int shimmer_reverse_animation = 2130969947;

    public static int showOverflowDates = 2130969960;

    public static int showTrimExpandedText = 2130969965;

    public static int strokeWidth = 2130970063;

    public static int swipeEnabled = 2130970086;

    public static int switchType = 2130970096;

    public static int todayLabelColor = 2130970260;

    public static int trimCollapsedText = 2130970309;

    public static int trimExpandedText = 2130970310;

    public static int trimLength = 2130970311;

    public static int trimLines = 2130970312;

    public static int trimMode = 2130970313;

    public static int trimTextFontFamily = 2130970314;

    public static int txt_color = 2130970317;

    public static int type = 2130970318;

    public static int viewTemplate = 2130970342;

    public static int viewpagerAspectRatio = 2130970347;

    public static int wrap_content = 2130970377;

    private attr() {}
  }

  public static final class bool {
    public static int is_tablet = 2131034119;

    private bool() {}
  }

  public static final class color {
    public static int black = 2131099721;

    public static int blue_ripple = 2131099729;

    public static int bottom_bar_default_color = 2131099736;

    public static int bottom_button_color = 2131099738;

    public static int bottomsheet_hook = 2131099741;

    public static int bright_red = 2131099748;

    public static int btn_blue = 2131099754;

    public static int camera_background = 2131099760;

    public static int chip_bg_checked = 2131099786;

    public static int chip_group_picker_selected_bg_color = 2131099787;

    public static int colorAccent = 2131099790;

    public static int colorPrimary = 2131099792;

    public static int colorPrimaryDark = 2131099793;

    public static int color_009963 = 2131099799;

    public static int color_135773 = 2131099805;

    public static int color_163123 = 2131099808;

    public static int color_1f8c66 = 2131099811;

    public static int color_209286 = 2131099813;

    public static int color_292524 = 2131099816;

    public static int color_333333 = 2131099819;

    public static int color_424242 = 2131099822;

    public static int color_57534e = 2131099825;

    public static int color_616161 = 2131099828;

    public static int color_666666 = 2131099829;

    public static int color_764711 = 2131099830;

    public static int color_861F07 = 2131099835;

    public static int color_999999 = 2131099838;

    public static int color_ac3114 = 2131099863;

    public static int color_accbf3 = 2131099864;

    public static int color_b3b3b3 = 2131099865;

    public static int color_b7f0ea = 2131099866;

    public static int color_b8e0cb = 2131099867;

    public static int color_d9d9d9 = 2131099883;

    public static int color_e1e0da = 2131099886;

    public static int color_e63371 = 2131099887;

    public static int color_e6e6e6 = 2131099888;

    public static int color_e7e5e4 = 2131099891;

    public static int color_e9f4f9 = 2131099893;

    public static int color_eae5e4 = 2131099894;

    public static int color_f2dbb8 = 2131099909;

    public static int color_f4436c = 2131099912;

    public static int color_f4f1e2 = 2131099913;

    public static int color_f5f5f5 = 2131099914;

    public static int color_f7ede7 = 2131099915;

    public static int color_f9f1e8 = 2131099916;

    public static int color_faf6f5 = 2131099917;

    public static int color_fafaf9 = 2131099918;

    public static int color_fcebe7 = 2131099920;

    public static int color_fdd9e3 = 2131099921;

    public static int color_fee9ef = 2131099922;

    public static int color_ff5d8a = 2131099923;

    public static int color_ff6aodad = 2131099924;

    public static int color_ff781e = 2131099925;

    public static int color_ffc629 = 2131099926;

    public static int color_ffdae5 = 2131099927;

    public static int color_fff4e3 = 2131099928;

    public static int color_fff7ec = 2131099929;

    public static int common_bottom_button_disabled = 2131100020;

    public static int coupon_blue = 2131100032;

    public static int dark_blue = 2131100039;

    public static int dark_green_btn_color = 2131100040;

    public static int discovery_module_image_stroke_color = 2131100107;

    public static int discovery_widget_heading_text_color = 2131100108;

    public static int discovery_widget_see_all_button_background = 2131100109;

    public static int discovery_widget_text_color = 2131100110;

    public static int end_call = 2131100122;

    public static int gratis_purple = 2131100139;

    public static int green_color = 2131100146;

    public static int grey_background = 2131100148;

    public static int grey_chip_disable = 2131100151;

    public static int grey_chip_disabled = 2131100152;

    public static int grey_color = 2131100153;

    public static int gunmetal = 2131100161;

    public static int hds_error_toast_background = 2131100335;

    public static int hds_price_color_text_caption_2 = 2131100490;

    public static int hds_price_color_text_title = 2131100491;

    public static int injection_banner_warning_background = 2131100641;

    public static int injection_banner_warning_text = 2131100642;

    public static int injection_calendar_card_border = 2131100643;

    public static int injection_calendar_nav_disabled = 2131100644;

    public static int injection_chip_selected_text = 2131100645;

    public static int injection_day_after_today = 2131100646;

    public static int injection_day_before_window = 2131100647;

    public static int injection_day_selectable = 2131100648;

    public static int injection_dose_pill_background = 2131100649;

    public static int injection_dose_pill_text = 2131100650;

    public static int injection_month_label = 2131100651;

    public static int injection_selected_weak = 2131100652;

    public static int injection_sheet_subtitle = 2131100653;

    public static int injection_site_label_optional = 2131100654;

    public static int injection_site_label_title = 2131100655;

    public static int lab_bottomsheet_hook = 2131100659;

    public static int langannan_red = 2131100660;

    public static int langannan_red_text = 2131100661;

    public static int light_black = 2131100664;

    public static int line_grey = 2131100675;

    public static int online_color = 2131101540;

    public static int pale_red_bg = 2131101541;

    public static int pale_red_txt = 2131101542;

    public static int pale_yellow_bg = 2131101543;

    public static int pale_yellow_txt = 2131101544;

    public static int price_widget_text_color = 2131101557;

    public static int primary_btn_text_selector_h4d = 2131101558;

    public static int promo_discount = 2131101572;

    public static int red_bg = 2131101577;

    public static int rippelColor = 2131101584;

    public static int secondary_btn_text_selector_h4d = 2131101601;

    public static int separator_line_color = 2131101612;

    public static int shimmer_background = 2131101615;

    public static int shimmer_color = 2131101616;

    public static int sub_header_text = 2131101626;

    public static int subscribed = 2131101627;

    public static int tick_arc_color = 2131101678;

    public static int tick_dark_color = 2131101679;

    public static int tw_transparent = 2131101690;

    public static int unselected_banner_color = 2131101692;

    public static int warm_grey = 2131101704;

    public static int wheel_item_text_color = 2131101705;

    public static int white = 2131101706;

    private color() {}
  }

  public static final class dimen {
    public static int WheelItemTextSize = 2131165184;

    public static int dp_102 = 2131165394;

    public static int dp_130 = 2131165396;

    public static int dp_2 = 2131165403;

    public static int dp_336 = 2131165415;

    public static int dp_67 = 2131165427;

    public static int hds_store_card_spacing_small = 2131166219;

    public static int hds_store_card_spacing_xsmall = 2131166220;

    public static int margin_0dp = 2131167076;

    public static int margin_100dp = 2131167078;

    public static int margin_10dp = 2131167081;

    public static int margin_11dp = 2131167082;

    public static int margin_120dp = 2131167083;

    public static int margin_122dp = 2131167084;

    public static int margin_128dp = 2131167086;

    public static int margin_12dp = 2131167087;

    public static int margin_13dp = 2131167090;

    public static int margin_140dp = 2131167091;

    public static int margin_144dp = 2131167092;

    public static int margin_148dp = 2131167093;

    public static int margin_14dp = 2131167094;

    public static int margin_150dp = 2131167095;

    public static int margin_154dp = 2131167096;

    public static int margin_15dp = 2131167097;

    public static int margin_160dp = 2131167098;

    public static int margin_16dp = 2131167100;

    public static int margin_170dp = 2131167101;

    public static int margin_178dp = 2131167102;

    public static int margin_17dp = 2131167103;

    public static int margin_180dp = 2131167104;

    public static int margin_184dp = 2131167105;

    public static int margin_185dp = 2131167106;

    public static int margin_18dp = 2131167107;

    public static int margin_19dp = 2131167108;

    public static int margin_1dp = 2131167109;

    public static int margin_200dp = 2131167110;

    public static int margin_207dp = 2131167111;

    public static int margin_20dp = 2131167112;

    public static int margin_210dp = 2131167113;

    public static int margin_22dp = 2131167114;

    public static int margin_240dp = 2131167115;

    public static int margin_24dp = 2131167116;

    public static int margin_25dp = 2131167118;

    public static int margin_260dp = 2131167119;

    public static int margin_26dp = 2131167120;

    public static int margin_280dp = 2131167121;

    public static int margin_28dp = 2131167122;

    public static int margin_29dp = 2131167123;

    public static int margin_2dp = 2131167124;

    public static int margin_300dp = 2131167125;

    public static int margin_30dp = 2131167126;

    public static int margin_325dp = 2131167127;

    public static int margin_32dp = 2131167128;

    public static int margin_336dp = 2131167129;

    public static int margin_33dp = 2131167130;

    public static int margin_350dp = 2131167132;

    public static int margin_35dp = 2131167133;

    public static int margin_360dp = 2131167134;

    public static int margin_36dp = 2131167135;

    public static int margin_375dp = 2131167136;

    public static int margin_3dp = 2131167138;

    public static int margin_400dp = 2131167139;

    public static int margin_40dp = 2131167140;

    public static int margin_44dp = 2131167143;

    public static int margin_46dp = 2131167144;

    public static int margin_48dp = 2131167145;

    public static int margin_4dp = 2131167146;

    public static int margin_50dp = 2131167147;

    public static int margin_52dp = 2131167148;

    public static int margin_54dp = 2131167149;

    public static int margin_5dp = 2131167150;

    public static int margin_60dp = 2131167152;

    public static int margin_63dp = 2131167153;

    public static int margin_64dp = 2131167154;

    public static int margin_6dp = 2131167156;

    public static int margin_72dp = 2131167157;

    public static int margin_75dp = 2131167158;

    public static int margin_7dp = 2131167159;

    public static int margin_80dp = 2131167160;

    public static int margin_86dp = 2131167162;

    public static int margin_8dp = 2131167163;

    public static int margin_90dp = 2131167164;

    public static int margin_92dp = 2131167165;

    public static int margin_99dp = 2131167166;

    public static int margin_9dp = 2131167167;

    public static int radius_product_item_corner = 2131167459;

    public static int rippleRadius = 2131167462;

    public static int rippleStrokeWidth = 2131167463;

    public static int textsize_10sp = 2131167480;

    public static int textsize_11sp = 2131167481;

    public static int textsize_12sp = 2131167482;

    public static int textsize_13sp = 2131167483;

    public static int textsize_14sp = 2131167484;

    public static int textsize_15sp = 2131167485;

    public static int textsize_16sp = 2131167486;

    public static int textsize_17sp = 2131167487;

    public static int textsize_18sp = 2131167488;

    public static int textsize_19sp = 2131167489;

    public static int textsize_20sp = 2131167490;

    public static int textsize_24sp = 2131167492;

    public static int textsize_28sp = 2131167493;

    public static int textsize_48sp = 2131167494;

    public static int textsize_5sp = 2131167495;

    public static int textsize_6sp = 2131167496;

    public static int textsize_7sp = 2131167497;

    public static int textsize_8sp = 2131167498;

    public static int textsize_9sp = 2131167499;

    public static int wheel_compose_item_height = 2131167518;

    private dimen() {}
  }

  public static final class drawable {
    public static int aa_product_placeholder = 2131230772;

    public static int background_transparent = 2131230874;

    public static int benefit_icon = 2131230877;

    public static int bg_bottom_sheet_generic = 2131230888;

    public static int bg_discovery_image_template2 = 2131230908;

    public static int bg_en_selected = 2131230911;

    public static int bg_en_unselected = 2131230912;

    public static int bg_id_selected_type2 = 2131230933;

    public static int bg_id_unselected = 2131230934;

    public static int bg_langannan = 2131230940;

    public static int bg_light_grey_rounded_corners = 2131230944;

    public static int bg_pd_tag_banner = 2131230960;

    public static int bg_primary_btn = 2131230963;

    public static int bg_primary_btn_disabled = 2131230964;

    public static int bg_primary_btn_disabled_h4d = 2131230965;

    public static int bg_primary_btn_h4d = 2131230966;

    public static int bg_primary_btn_selector = 2131230967;

    public static int bg_primary_btn_selector_h4d = 2131230968;

    public static int bg_product_list_btn_selector = 2131230971;

    public static int bg_rectangle_border_primary_radius_4 = 2131230977;

    public static int bg_rectangle_e0004d_corner_4dp = 2131230978;

    public static int bg_rectangle_f5f5f5_corner_4dp = 2131230980;

    public static int bg_rectangle_white_rounded_corners = 2131230983;

    public static int bg_ripple = 2131230989;

    public static int bg_secondary_btn = 2131231004;

    public static int bg_secondary_btn_disabled = 2131231005;

    public static int bg_secondary_btn_h4d = 2131231007;

    public static int bg_slot_white = 2131231013;

    public static int chip_group_picker_bg_color_state_list = 2131231070;

    public static int chip_group_picker_stroke_color_state_list = 2131231071;

    public static int chip_group_picker_text_color_state_list = 2131231072;

    public static int face_front = 2131231168;

    public static int face_left = 2131231169;

    public static int face_right = 2131231170;

    public static int gallery_thumbnail_placeholder = 2131231182;

    public static int gil_ooops = 2131231183;

    public static int hd_ic_refresh = 2131231230;

    public static int ic_add_to_cart = 2131231258;

    public static int ic_address_not_found = 2131231260;

    public static int ic_arrow_diagonal_down = 2131231278;

    public static int ic_arrow_diagonal_up = 2131231279;

    public static int ic_arrow_down_filled = 2131231283;

    public static int ic_arrow_left = 2131231288;

    public static int ic_arrow_right = 2131231289;

    public static int ic_back_black = 2131231303;

    public static int ic_calendar_red = 2131231316;

    public static int ic_calendar_right_arrow = 2131231317;

    public static int ic_camera = 2131231328;

    public static int ic_camera_permission = 2131231329;

    public static int ic_camera_picker = 2131231330;

    public static int ic_close_white_bg = 2131231363;

    public static int ic_close_white_new = 2131231364;

    public static int ic_comment_white = 2131231365;

    public static int ic_cross_gunmetal = 2131231370;

    public static int ic_dash_right_arrow_white = 2131231375;

    public static int ic_download = 2131231399;

    public static int ic_enable_gps = 2131231419;

    public static int ic_file = 2131231431;

    public static int ic_filled_info = 2131231432;

    public static int ic_flash_auto = 2131231435;

    public static int ic_flash_off = 2131231436;

    public static int ic_flash_on = 2131231437;

    public static int ic_gallery = 2131231444;

    public static int ic_green_positive_feedback = 2131231446;

    public static int ic_quadevel_logo_new = 2131231450;

    public static int ic_health_score_document = 2131231451;

    public static int ic_heart_pulse = 2131231452;

    public static int ic_hilda = 2131231453;

    public static int ic_in_app_rating = 2131231462;

    public static int ic_in_app_update_h4c = 2131231463;

    public static int ic_in_app_update_h4d = 2131231464;

    public static int ic_in_app_update_restart_h4c = 2131231465;

    public static int ic_in_app_update_restart_h4d = 2131231466;

    public static int ic_injection_dose_syringe = 2131231479;

    public static int ic_insurance = 2131231480;

    public static int ic_min_sdk_unsupported = 2131231523;

    public static int ic_no_internet_error = 2131231537;

    public static int ic_no_results = 2131231540;

    public static int ic_notification_small = 2131231542;

    public static int ic_payment_unsuccessful = 2131231555;

    public static int ic_person_accessibility = 2131231558;

    public static int ic_pharmacy_around = 2131231562;

    public static int ic_phone_download = 2131231565;

    public static int ic_pink_primary_minus_square = 2131231569;

    public static int ic_pink_primary_plus_square = 2131231570;

    public static int ic_question_sky_blue = 2131231602;

    public static int ic_red_negative_feedback = 2131231608;

    public static int ic_remove_coupon = 2131231613;

    public static int ic_right_arrow = 2131231624;

    public static int ic_round_checklist = 2131231625;

    public static int ic_round_white_primary_right_arrow = 2131231626;

    public static int ic_rounded_right_arrow = 2131231627;

    public static int ic_server_error = 2131231648;

    public static int ic_server_error_new = 2131231649;

    public static int ic_share = 2131231650;

    public static int ic_star_empty = 2131231660;

    public static int ic_star_filled = 2131231662;

    public static int ic_switch_camera_commons = 2131231671;

    public static int ic_tc_history_star = 2131231676;

    public static int ic_tick_grey = 2131231684;

    public static int ic_tick_red = 2131231685;

    public static int ic_view = 2131231708;

    public static int ic_water_drop = 2131231721;

    public static int ic_white_dot = 2131231724;

    public static int icon_feedback_negative = 2131231728;

    public static int icon_feedback_positive = 2131231729;

    public static int img_next = 2131231738;

    public static int img_prev = 2131231739;

    public static int language_tick_selected = 2131231761;

    public static int language_tick_unselected = 2131231762;

    public static int ph_banner = 2131231922;

    public static int product_list_btn_text_color_selector = 2131231932;

    public static int promo_dotted_border = 2131231937;

    public static int red_circle = 2131231969;

    public static int selected_image_bg = 2131231983;

    public static int switch_image = 2131232006;

    private drawable() {}
  }

  public static final class font {
    public static int inter = 2131296256;

    public static int inter_bold = 2131296257;

    public static int inter_medium = 2131296258;

    public static int inter_semibold = 2131296259;

    public static int inter_thin = 2131296260;

    public static int nunito = 2131296261;

    public static int nunito_bold = 2131296262;

    public static int nunito_light = 2131296267;

    public static int nunito_regular = 2131296268;

    public static int nunito_semibold = 2131296269;

    public static int roboto_medium = 2131296270;

    private font() {}
  }

  public static final class id {
    public static int app_settings = 2131427510;

    public static int avPromoIndicator = 2131430144;

    public static int btnAdd = 2131427613;

    public static int btnCancel = 2131427616;

    public static int btnChange = 2131430145;

    public static int btnDone = 2131430146;

    public static int btnRemovePromo = 2131430147;

    public static int btnSubmit = 2131427641;

    public static int btnUpdate = 2131430148;

    public static int btnViewAll = 2131427648;

    public static int buttonNegative = 2131430208;

    public static int buttonPositive = 2131430209;

    public static int button_rate_later = 2131430149;

    public static int button_rate_now = 2131430150;

    public static int calendarView = 2131430151;

    public static int classic = 2131427795;

    public static int composeViewContainer = 2131427818;

    public static int crossIcon = 2131430158;

    public static int dialog_title = 2131430159;

    public static int discountPercent = 2131430160;

    public static int dobPickerWheel = 2131430161;

    public static int errorComposeView = 2131428134;

    public static int errorContainer = 2131428135;

    public static int error_container = 2131428144;

    public static int error_msg_tv = 2131428148;

    public static int fillRipple = 2131428219;

    public static int hook = 2131428354;

    public static int horizontal = 2131428356;

    public static int imageView = 2131428395;

    public static int imageView4 = 2131430162;

    public static int image_force_update = 2131430163;

    public static int ivCapturedDocPreview = 2131430165;

    public static int ivImage = 2131428549;

    public static int ivMessage = 2131428557;

    public static int loadingIndicator = 2131428709;

    public static int many_days_picker = 2131428727;

    public static int messageTv = 2131430170;

    public static int negativeBtn = 2131428861;

    public static int nextImageBtn = 2131430171;

    public static int nunitoBold = 2131428899;

    public static int nunitoLight = 2131428900;

    public static int nunitoRegular = 2131428901;

    public static int nunitoSemibold = 2131428902;

    public static int on_boarding = 2131428916;

    public static int one_day_picker = 2131428917;

    public static int originalPrice = 2131430172;

    public static int parentSlotLayout = 2131430173;

    public static int parentView = 2131428969;

    public static int positiveBtn = 2131429072;

    public static int prevImageBtn = 2131430175;

    public static int previewImageView = 2131430176;

    public static int priceView = 2131429108;

    public static int product_detail = 2131429121;

    public static int product_item_container = 2131429122;

    public static int product_list = 2131429123;

    public static int range_picker = 2131429171;

    public static int rlCompletePromoContainer = 2131430177;

    public static int rvImageList = 2131430178;

    public static int separatorView = 2131430179;

    public static int strokeRipple = 2131429440;

    public static int textView6 = 2131430181;

    public static int titleTv = 2131430182;

    public static int toolbar = 2131429593;

    public static int trimModeLength = 2131429628;

    public static int trimModeLine = 2131429629;

    public static int try_again_btn = 2131429630;

    public static int tvCancel = 2131430183;

    public static int tvCaption = 2131429650;

    public static int tvDayOfTheMonth = 2131429669;

    public static int tvDayOfTheWeek = 2131429670;

    public static int tvDone = 2131430184;

    public static int tvMessage = 2131429760;

    public static int tvPromoApplied = 2131430185;

    public static int tvPromoAppliedSuccess = 2131430186;

    public static int tvPromoSuccessMessage = 2131430187;

    public static int tvSubtitle = 2131429833;

    public static int tvTitle = 2131429843;

    public static int tvheading = 2131430188;

    public static int txtForceMsg = 2131430189;

    public static int vertical = 2131430027;

    public static int view1 = 2131430190;

    public static int webview = 2131430105;

    public static int webview_container = 2131430106;

    private id() {}
  }

  public static final class integer {
    public static int hds_price_text_caption_2_slashed_font_weight = 2131493031;

    public static int hds_price_text_title_font_weight = 2131493032;

    private integer() {}
  }

  public static final class layout {
    public static int activity_document_capture_preview = 2131624497;

    public static int activity_image_list_preview = 2131624498;

    public static int activity_image_preview = 2131624499;

    public static int activity_in_app_rating = 2131624500;

    public static int activity_in_app_update = 2131624501;

    public static int activity_quadevel_pdf_manager = 2131623984;

    public static int activity_web_view = 2131624018;

    public static int calendar_bottom_sheet = 2131624502;

    public static int compose_error_view = 2131624042;

    public static int coupon_widget = 2131624503;

    public static int custom_alert_dialog = 2131624512;

    public static int date_picker_bottom_sheet_layout = 2131624504;

    public static int dialog_no_internet_connection = 2131624072;

    public static int generic_bottom_sheet_dialog_fragment = 2131624505;

    public static int item_image = 2131624506;

    public static int layout_shimmer = 2131624294;

    public static int layout_slot_widget_parent = 2131624507;

    public static int shimmer_discovery_module = 2131624438;

    public static int shimmer_discovery_module_template = 2131624439;

    public static int shimmer_discovery_pd_module = 2131624440;

    public static int view_date = 2131624468;

    public static int view_type_discount_price = 2131624508;

    public static int view_type_product_detail_price = 2131624513;

    public static int view_type_product_list_price = 2131624514;

    private layout() {}
  }

  public static final class string {
    public static int aa3_promos_no_miss = 2132017157;

    public static int aa3_promos_sponsor = 2132017158;

    public static int aa_no_internet_msg = 2132017159;

    public static int action_cancel = 2132017198;

    public static int action_done = 2132017199;

    public static int add = 2132017205;

    public static int address_home = 2132017230;

    public static int address_others = 2132017231;

    public static int address_work = 2132017232;

    public static int afternoon = 2132017240;

    public static int app_name = 2132017418;

    public static int app_restart = 2132017421;

    public static int appointment_only = 2132017425;

    public static int bahasa_abbreviation = 2132017460;

    public static int btn_restart = 2132017510;

    public static int btn_try_again = 2132017514;

    public static int btn_update_text = 2132017515;

    public static int buy_again = 2132017526;

    public static int buy_product = 2132017528;

    public static int call_feature_failed_message = 2132017537;

    public static int call_feature_failed_toast = 2132017538;

    public static int call_feature_installing_toast = 2132017539;

    public static int camera = 2132017551;

    public static int cancel = 2132017556;

    public static int change = 2132017587;

    public static int choose_address = 2132017658;

    public static int clipboard_copy = 2132017673;

    public static int common_unable_to_connect_text = 2132017714;

    public static int commons_button_go_to_settings = 2132017715;

    public static int commons_camera_and_storage_permission_msg = 2132017716;

    public static int commons_change = 2132017717;

    public static int commons_close = 2132017718;

    public static int commons_error_failed_to_read_image = 2132017719;

    public static int commons_failed_to_read_file_msg = 2132017720;

    public static int commons_file_format_not_supported_text = 2132017721;

    public static int commons_other_doc_camera_instruction = 2132017722;

    public static int commons_submit = 2132017723;

    public static int commons_switch_camera = 2132017724;

    public static int commons_upload_id_card = 2132017725;

    public static int continue_coarse_location = 2132017821;

    public static int continue_text = 2132017822;

    public static int copy_to_clipboard_text = 2132017828;

    public static int coupon_not_applicable_message = 2132017836;

    public static int coupon_not_applicable_message_prefix = 2132017837;

    public static int covered_by_insurance = 2132017839;

    public static int date_of_birth = 2132017876;

    public static int dc_benefit_banner_body_expanded_text = 2132017893;

    public static int description_in_app_rating = 2132017953;

    public static int device_info_fmt = 2132017957;

    public static int do_not_server_button_text = 2132017984;

    public static int document_application_not_found = 2132018029;

    public static int document_preview_back_cd = 2132018030;

    public static int document_preview_default_title = 2132018031;

    public static int document_preview_download_cd = 2132018032;

    public static int document_preview_share_cd = 2132018033;

    public static int done = 2132018036;

    public static int dummy_campaign = 2132018057;

    public static int dummy_cta = 2132018058;

    public static int dummy_description = 2132018059;

    public static int dummy_title = 2132018060;

    public static int duration_format = 2132018062;

    public static int duration_format2 = 2132018063;

    public static int edit_log_s_weight = 2132018078;

    public static int enable_location_text = 2132018094;

    public static int english_abbreviation = 2132018098;

    public static int english_version = 2132018099;

    public static int error_message_no_internet_connection = 2132018130;

    public static int error_something_went_wrong = 2132018154;

    public static int error_uploading_photo = 2132018156;

    public static int exception_occurred_text = 2132018164;

    public static int failed_to_create_document = 2132018196;

    public static int failed_to_download_document = 2132018197;

    public static int feedback_placeholder = 2132018208;

    public static int future_date_selection_disabled = 2132018285;

    public static int gallery = 2132018287;

    public static int gender_female = 2132018295;

    public static int gender_female_compat = 2132018296;

    public static int gender_male = 2132018297;

    public static int gender_male_compat = 2132018298;

    public static int give_review = 2132018314;

    public static int gratis_ongkir = 2132018330;

    public static int haloskin_photo_step_counter = 2132018348;

    public static int hds_price_text_caption_2_slashed_font_family = 2132018477;

    public static int hds_price_text_title_font_family = 2132018478;

    public static int inapp_update = 2132018612;

    public static int initial_feedback_subtitle = 2132018626;

    public static int initial_feedback_title = 2132018627;

    public static int injection_calendar_next_month = 2132018629;

    public static int injection_calendar_previous_month = 2132018630;

    public static int insurance_bottom_sheet_cta_cancel = 2132018634;

    public static int insurance_bottom_sheet_cta_cancel_default = 2132018635;

    public static int insurance_bottom_sheet_cta_yes_leave = 2132018636;

    public static int insurance_leave_page_description = 2132018637;

    public static int insurance_leave_page_description_default = 2132018638;

    public static int insurance_leave_page_title = 2132018639;

    public static int insurance_leave_page_title_default = 2132018640;

    public static int insurance_select_delivery_type_message_1 = 2132018641;

    public static int insurance_select_delivery_type_message_2 = 2132018642;

    public static int insurance_select_delivery_type_message_spannable = 2132018643;

    public static int invalid_input = 2132018652;

    public static int invalid_lat_long_used = 2132018653;

    public static int langganan = 2132018767;

    public static int learn_more = 2132018773;

    public static int leave_page_desc = 2132018780;

    public static int leave_page_title = 2132018781;

    public static int lebihHemat = 2132018784;

    public static int location_not_detected_error_msg = 2132018806;

    public static int location_not_detected_header = 2132018807;

    public static int location_permission_header = 2132018810;

    public static int location_permission_msg = 2132018811;

    public static int log_today_s_weight = 2132018813;

    public static int love_using_our_app = 2132018826;

    public static int lowStock = 2132018827;

    public static int max_selection_exceeded = 2132018964;

    public static int more = 2132019061;

    public static int morning = 2132019063;

    public static int negative_feedback_subtitle = 2132019152;

    public static int negative_feedback_title = 2132019153;

    public static int night = 2132019163;

    public static int no = 2132019168;

    public static int noStock = 2132019169;

    public static int no_address_found = 2132019170;

    public static int no_camera_msg = 2132019172;

    public static int no_i_will_update_later = 2132019182;

    public static int no_internet_connection = 2132019186;

    public static int no_internet_desc = 2132019188;

    public static int no_internet_title = 2132019191;

    public static int no_internet_tool_bar_text = 2132019192;

    public static int noon = 2132019211;

    public static int okay = 2132019263;

    public static int oops = 2132019276;

    public static int or = 2132019281;

    public static int others = 2132019295;

    public static int others_description_general = 2132019296;

    public static int others_description_image_and_file = 2132019297;

    public static int payment_retry = 2132019388;

    public static int payment_toolbar_transaction_failed = 2132019389;

    public static int payment_transaction_failed_error = 2132019390;

    public static int payment_verification_failed = 2132019391;

    public static int permission_go_to_settings = 2132019398;

    public static int pick = 2132019405;

    public static int please_enter_numbers_only = 2132019421;

    public static int please_update_the_quadevel_app_to_have_better_experience = 2132019424;

    public static int please_wait = 2132019425;

    public static int position_the_prescription_in_view = 2132019452;

    public static int positive_feedback_subtitle = 2132019453;

    public static int positive_feedback_title = 2132019454;

    public static int price_display_starts_from = 2132019488;

    public static int rate_at_store_msg = 2132019576;

    public static int rate_now = 2132019577;

    public static int read_more = 2132019583;

    public static int ready_to_install_title = 2132019586;

    public static int record_today_s_weight_to_help_us_monitor_your_progress_accurately = 2132019592;

    public static int record_today_s_weight_to_keep_your_progress_tracking_up_to_date = 2132019593;

    public static int relation_aunt = 2132019610;

    public static int relation_brother = 2132019611;

    public static int relation_children_compat = 2132019612;

    public static int relation_daughter = 2132019613;

    public static int relation_father = 2132019614;

    public static int relation_father_compat = 2132019615;

    public static int relation_husband = 2132019616;

    public static int relation_mother = 2132019617;

    public static int relation_mother_compat = 2132019618;

    public static int relation_other = 2132019619;

    public static int relation_others_compat = 2132019620;

    public static int relation_pet = 2132019621;

    public static int relation_sister = 2132019622;

    public static int relation_son = 2132019623;

    public static int relation_spouse_compat = 2132019624;

    public static int relation_uncle = 2132019625;

    public static int relation_wife = 2132019626;

    public static int remove_coupon = 2132019632;

    public static int remove_coupons = 2132019633;

    public static int rp = 2132019691;

    public static int s_s_tahun = 2132019692;

    public static int save = 2132019696;

    public static int seconds = 2132019741;

    public static int see_all_btn_discovery_widget = 2132019744;

    public static int select_an_option = 2132019750;

    public static int select_date_and_time_label = 2132019752;

    public static int sending = 2132019774;

    public static int server_error = 2132019779;

    public static int server_refresh = 2132019782;

    public static int server_sub_error = 2132019783;

    public static int service_not_available = 2132019784;

    public static int share_error = 2132019790;

    public static int size_must_be_less_than = 2132019802;

    public static int size_must_be_more_than = 2132019803;

    public static int slots_full = 2132019804;

    public static int something_went_wrong = 2132019807;

    public static int something_went_wrong_try_again = 2132019811;

    public static int ssl_problem = 2132019817;

    public static int start_new_program = 2132019820;

    public static int submit_feedback = 2132019840;

    public static int subscribed = 2132019846;

    public static int successfully_applied = 2132019855;

    public static int taken_on = 2132019897;

    public static int text_button_later = 2132019947;

    public static int text_button_rate_now = 2132019949;

    public static int text_details = 2132019952;

    public static int text_error_dialog_document_not_supported_description = 2132019955;

    public static int text_error_dialog_document_not_supported_title = 2132019956;

    public static int title_action_download = 2132019995;

    public static int title_action_share_file = 2132019996;

    public static int title_in_app_rating = 2132020004;

    public static int title_share_with = 2132020016;

    public static int today = 2132020018;

    public static int today_common = 2132020020;

    public static int today_without_comma = 2132020022;

    public static int tomorrow = 2132020023;

    public static int tomorrow_without_comma = 2132020025;

    public static int try_again = 2132020041;

    public static int try_again_text = 2132020045;

    public static int try_another_address = 2132020047;

    public static int turn_on_precise_location = 2132020050;

    public static int turn_on_precise_location_body = 2132020051;

    public static int unserviceable_area_msg_1 = 2132020072;

    public static int unserviceable_area_msg_2 = 2132020073;

    public static int update_the_app_while_you_use = 2132020082;

    public static int use_precise_location_btn = 2132020095;

    public static int view_pager_bottom_sheet_behavior = 2132020191;

    public static int we_are_better_then_ever = 2132020214;

    public static int we_recommend_you_to_update_your_app = 2132020215;

    public static int weak_network_message = 2132020217;

    public static int weight_decimal_limit_error = 2132020221;

    public static int weight_limit_crossed = 2132020222;

    public static int yes = 2132020241;

    public static int yes_leave = 2132020248;

    public static int yesterday = 2132020255;

    public static int yesterday_with_comma = 2132020256;

    public static int yesterday_without_comma = 2132020257;

    private string() {}
  }

  public static final class style {
    public static int AASecondaryBtnStyle = 2132082688;

    public static int AVLoadingIndicatorView = 2132082689;

    public static int AVLoadingIndicatorView_Large = 2132082690;

    public static int AVLoadingIndicatorView_Small = 2132082691;

    public static int AVLoadingIndicatorView_XSmall = 2132082692;

    public static int AppTheme = 2132082711;

    public static int AppTheme_NoActionBar = 2132082712;

    public static int BottomSheetDialogAnimation = 2132083014;

    public static int BottomSheetDialogStyle = 2132083015;

    public static int ButtonContainer = 2132083017;

    public static int CommonsBtnStyle = 2132083027;

    public static int CustomCamera_Theme = 2132083039;

    public static int DayLabelStyle = 2132083046;

    public static int GreyButtonStyle = 2132083068;

    public static int InsuranceDialogNegativeAction = 2132083076;

    public static int InsuranceDialogPositiveActionCommon = 2132083077;

    public static int ParisBaseTheme = 2132083141;

    public static int ParisTheme_Translucent = 2132083144;

    public static int Paris_BottomSheetButton_Borderless = 2132083137;

    public static int Paris_Theme = 2132083138;

    public static int PermissionDialogTheme = 2132083146;

    public static int PrimaryBtnStyle = 2132083193;

    public static int PrimaryBtnStyleH4D = 2132083194;

    public static int PrimaryBtnTitleStyle = 2132083195;

    public static int SecondaryBtnStyle = 2132083232;

    public static int SecondaryBtnStyleH4D = 2132083233;

    public static int SecondaryBtnTitleStyle = 2132083234;

    public static int Theme_AppCompat_Translucent = 2132083565;

    public static int Theme_DialogFullScreen = 2132083574;

    public static int ToolbarStyle = 2132083907;

    public static int ToolbarTextStyle = 2132083908;

    public static int TransparentDialogTheme = 2132083912;

    public static int buttonStyle = 2132084420;

    public static int buttonStyleGreyActive = 2132084421;

    public static int progressBarStyle = 2132084437;

    private style() {}
  }

  public static final class styleable {
    public static int[] AVLoadingIndicatorView = {R.attr.indicatorColor, R.attr.indicatorName, R.attr.maxHeight, R.attr.maxWidth, R.attr.minHeight, R.attr.minWidth};

    public static int AVLoadingIndicatorView_indicatorColor = 0;

    public static int AVLoadingIndicatorView_indicatorName = 1;

    public static int AVLoadingIndicatorView_maxHeight = 2;

    public static int AVLoadingIndicatorView_maxWidth = 3;

    public static int AVLoadingIndicatorView_minHeight = 4;

    public static int AVLoadingIndicatorView_minWidth = 5;

    public static int[] BottomMessageBar = {R.attr.bg_color, R.attr.btn_color, R.attr.message, R.attr.txt_color};

    public static int BottomMessageBar_bg_color = 0;

    public static int BottomMessageBar_btn_color = 1;

    public static int BottomMessageBar_message = 2;

    public static int BottomMessageBar_txt_color = 3;

    public static int[] CalendarView = {R.attr.abbreviationsBarColor, R.attr.abbreviationsLabelsColor, R.attr.anotherMonthsDaysLabelsColor, R.attr.datePicker, R.attr.daysLabelsColor, R.attr.disabledDaysLabelsColor, R.attr.eventsEnabled, R.attr.forwardButtonSrc, R.attr.headerColor, R.attr.headerLabelColor, R.attr.headerPaddingSides, R.attr.headerPaddingTopBottom, R.attr.highlightedDaysLabelsColor, R.attr.maximumDaysRange, R.attr.pagesColor, R.attr.previousButtonSrc, R.attr.selectionColor, R.attr.selectionLabelColor, R.attr.showOverflowDates, R.attr.swipeEnabled, R.attr.todayLabelColor, R.attr.type};

    public static int CalendarView_abbreviationsBarColor = 0;

    public static int CalendarView_abbreviationsLabelsColor = 1;

    public static int CalendarView_anotherMonthsDaysLabelsColor = 2;

    public static int CalendarView_datePicker = 3;

    public static int CalendarView_daysLabelsColor = 4;

    public static int CalendarView_disabledDaysLabelsColor = 5;

    public static int CalendarView_eventsEnabled = 6;

    public static int CalendarView_forwardButtonSrc = 7;

    public static int CalendarView_headerColor = 8;

    public static int CalendarView_headerLabelColor = 9;

    public static int CalendarView_headerPaddingSides = 10;

    public static int CalendarView_headerPaddingTopBottom = 11;

    public static int CalendarView_highlightedDaysLabelsColor = 12;

    public static int CalendarView_maximumDaysRange = 13;

    public static int CalendarView_pagesColor = 14;

    public static int CalendarView_previousButtonSrc = 15;

    public static int CalendarView_selectionColor = 16;

    public static int CalendarView_selectionLabelColor = 17;

    public static int CalendarView_showOverflowDates = 18;

    public static int CalendarView_swipeEnabled = 19;

    public static int CalendarView_todayLabelColor = 20;

    public static int CalendarView_type = 21;

    public static int[] CircleCheckAnimation = {R.attr.reverse, R.attr.scaling, R.attr.strokeWidth};

    public static int CircleCheckAnimation_reverse = 0;

    public static int CircleCheckAnimation_scaling = 1;

    public static int CircleCheckAnimation_strokeWidth = 2;

    public static int[] DividerView = {R.attr.color, R.attr.dashGap, R.attr.dashLength, R.attr.dashThickness, R.attr.divider_orientation};

    public static int DividerView_color = 0;

    public static int DividerView_dashGap = 1;

    public static int DividerView_dashLength = 2;

    public static int DividerView_dashThickness = 3;

    public static int DividerView_divider_orientation = 4;

    public static int[] ImageRippleAnimation = {R.attr.expandDistance, R.attr.rippleStrokeWidth};

    public static int ImageRippleAnimation_expandDistance = 0;

    public static int ImageRippleAnimation_rippleStrokeWidth = 1;

    public static int[] LanguageSwitch = {R.attr.switchType};

    public static int LanguageSwitch_switchType = 0;

    public static int[] LoadingLayout = {R.attr.placeholder};

    public static int LoadingLayout_placeholder = 0;

    public static int[] LoopingViewPager = {R.attr.autoScroll, R.attr.isInfinite, R.attr.itemAspectRatio, R.attr.scrollInterval, R.attr.viewpagerAspectRatio, R.attr.wrap_content};

    public static int LoopingViewPager_autoScroll = 0;

    public static int LoopingViewPager_isInfinite = 1;

    public static int LoopingViewPager_itemAspectRatio = 2;

    public static int LoopingViewPager_scrollInterval = 3;

    public static int LoopingViewPager_viewpagerAspectRatio = 4;

    public static int LoopingViewPager_wrap_content = 5;

    public static int[] ProductPriceWidget = {R.attr.viewTemplate};

    public static int ProductPriceWidget_viewTemplate = 0;

    public static int[] ReadMoreTextView = {R.attr.colorClickableText, R.attr.showTrimExpandedText, R.attr.trimCollapsedText, R.attr.trimExpandedText, R.attr.trimLength, R.attr.trimLines, R.attr.trimMode, R.attr.trimTextFontFamily};

    public static int ReadMoreTextView_colorClickableText = 0;

    public static int ReadMoreTextView_showTrimExpandedText = 1;

    public static int ReadMoreTextView_trimCollapsedText = 2;

    public static int ReadMoreTextView_trimExpandedText = 3;

    public static int ReadMoreTextView_trimLength = 4;

    public static int ReadMoreTextView_trimLines = 5;

    public static int ReadMoreTextView_trimMode = 6;

    public static int ReadMoreTextView_trimTextFontFamily = 7;

    public static int[] RippleBackground = {R.attr.rb_color, R.attr.rb_duration, R.attr.rb_radius, R.attr.rb_rippleAmount, R.attr.rb_scale, R.attr.rb_strokeWidth, R.attr.rb_type};

    public static int RippleBackground_rb_color = 0;

    public static int RippleBackground_rb_duration = 1;

    public static int RippleBackground_rb_radius = 2;

    public static int RippleBackground_rb_rippleAmount = 3;

    public static int RippleBackground_rb_scale = 4;

    public static int RippleBackground_rb_strokeWidth = 5;

    public static int RippleBackground_rb_type = 6;

    public static int[] ShimmerLayout = {R.attr.shimmer_angle, R.attr.shimmer_animation_duration, R.attr.shimmer_auto_start, R.attr.shimmer_color, R.attr.shimmer_gradient_center_color_width, R.attr.shimmer_mask_width, R.attr.shimmer_reverse_animation};

    public static int ShimmerLayout_shimmer_angle = 0;

    public static int ShimmerLayout_shimmer_animation_duration = 1;

    public static int ShimmerLayout_shimmer_auto_start = 2;

    public static int ShimmerLayout_shimmer_color = 3;

    public static int ShimmerLayout_shimmer_gradient_center_color_width = 4;

    public static int ShimmerLayout_shimmer_mask_width = 5;

    public static int ShimmerLayout_shimmer_reverse_animation = 6;

    private styleable() {}
  }
}
