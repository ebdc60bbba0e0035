/*
 * Maps each named UI element of the design-system components to a fixed string kept in `value`, so
 * code that tags or looks up an element can name a constant instead of repeating a literal. The
 * enum has no behaviour beyond that one property: callers read `value`, and Kotlin supplies
 * `name`, `ordinal`, `entries` and `valueOf` for each constant. Most values follow the shape
 * DesignSystem_<component>_<part>_identifier, and the part segment is left out for a component's
 * outermost element. Several groups further down use other shapes. Constants are grouped by
 * component in declaration order, and that order alone fixes each constant's ordinal.
 */
package com.quadevel.designsystem.utils

/**
 * `value` is a read-only String fixed per constant where it is declared. It is independent of
 * `name`: renaming a constant keeps its value, and editing a literal leaves `valueOf` lookups by
 * constant name unchanged. Kotlin does not check that two constants carry different values, so a
 * duplicated literal compiles and the two elements can no longer be told apart by value.
 */
enum class DesignSystemIdentifier(val value: String) {

    /**
     * An element with no parts gets only the bare DesignSystem_<component>_identifier form.
     * Components with parts add a segment between the component name and the suffix, as the
     * carousel indicator entries below show.
     */
    AVATAR("DesignSystem_avatar_identifier"),

    /**
     * The dot entry carries one fixed string, so every dot tagged with it reports the same value.
     * Telling individual dots apart needs something beyond this constant.
     */
    CAROUSEL_INDICATOR("DesignSystem_carouselIndicator_identifier"),
    CAROUSEL_INDICATOR_DOT("DesignSystem_carouselIndicator_dot_identifier"),

    /**
     * The checkbox has three levels: the whole control, the box itself and its text. Each level
     * has its own segment after "checkbox".
     */
    CHECKBOX("DesignSystem_checkbox_identifier"),
    CHECKBOX_CHECK_BOX("DesignSystem_checkbox_checkBox_identifier"),
    CHECKBOX_TEXT("DesignSystem_checkbox_text_identifier"),

    /**
     * Mirrors the checkbox group under the single segment "indeterminateCheckbox". A match on
     * "DesignSystem_checkbox_" therefore misses these values, which keeps the two controls
     * separable.
     */
    INDETERMINATE_CHECKBOX("DesignSystem_indeterminateCheckbox_identifier"),
    INDETERMINATE_CHECKBOX_CHECK_BOX("DesignSystem_indeterminateCheckbox_checkBox_identifier"),
    INDETERMINATE_CHECKBOX_TEXT("DesignSystem_indeterminateCheckbox_text_identifier"),

    /**
     * Chip parts use "icon" and "label" segments. The quick-reply and tall chips below use their
     * own component segments, so a "DesignSystem_chip" prefix matches none of their values.
     */
    CHIP("DesignSystem_chip_identifier"),
    CHIP_ICON("DesignSystem_chip_icon_identifier"),
    CHIP_LABEL("DesignSystem_chip_label_identifier"),

    /**
     * The divider is addressed as one element, so it has a single bare entry.
     */
    DIVIDER("DesignSystem_divider_identifier"),

    /**
     * Leading and trailing icons have separate entries, so when both are shown either one can be
     * addressed alone, apart from the text between them.
     */
    LINK_TEXT("DesignSystem_linkText_identifier"),
    LINK_TEXT_LEADING_ICON("DesignSystem_linkText_leadingIcon_identifier"),
    LINK_TEXT_TEXT("DesignSystem_linkText_text_identifier"),
    LINK_TEXT_TRAILING_ICON("DesignSystem_linkText_trailingIcon_identifier"),

    /**
     * The inner circle has its own part segment under the indicator, so the two nested shapes get
     * distinct values.
     */
    ONLINE_INDICATOR("DesignSystem_onlineIndicator_identifier"),
    ONLINE_INDICATOR_INNER_CIRCLE("DesignSystem_onlineIndicator_innerCircle_identifier"),

    /**
     * Plain button parts are declared text before icon. Declaration order affects only ordinals,
     * not the strings.
     */
    PLAIN_BUTTON("DesignSystem_plainButton_identifier"),
    PLAIN_BUTTON_TEXT("DesignSystem_plainButton_text_identifier"),
    PLAIN_BUTTON_ICON("DesignSystem_plainButton_icon_identifier"),

    /**
     * This group starts at the row, while SECONDARY_BUTTON below declares both a bare entry and a
     * row entry. The icon parts are worded left and right here, unlike the leading and trailing of
     * link text, and the value segments follow the constant wording: PRIMARY_BUTTON_LEFT_ICON
     * gives "DesignSystem_primaryButton_leftIcon_identifier".
     */
    PRIMARY_BUTTON_ROW("DesignSystem_primaryButton_row_identifier"),
    PRIMARY_BUTTON_LEFT_ICON("DesignSystem_primaryButton_leftIcon_identifier"),
    PRIMARY_BUTTON_TEXT("DesignSystem_primaryButton_text_identifier"),
    PRIMARY_BUTTON_RIGHT_ICON("DesignSystem_primaryButton_rightIcon_identifier"),

    /**
     * The label is declared before the icon, the reverse of the CHIP group above. That only
     * changes ordinals; the segments are still "label" and "icon".
     */
    QUICK_REPLY_CHIP("DesignSystem_quickReplyChip_identifier"),
    QUICK_REPLY_CHIP_LABEL("DesignSystem_quickReplyChip_label_identifier"),
    QUICK_REPLY_CHIP_ICON("DesignSystem_quickReplyChip_icon_identifier"),

    /**
     * The radio part and the text part of a radio button get separate values under the shared
     * "radioButton" segment.
     */
    RADIO_BUTTON("DesignSystem_radioButton_identifier"),
    RADIO_BUTTON_RADIO("DesignSystem_radioButton_radio_identifier"),
    RADIO_BUTTON_TEXT("DesignSystem_radioButton_text_identifier"),

    /**
     * Four levels for the secondary button: the bare component, its row, its text and its icon.
     */
    SECONDARY_BUTTON("DesignSystem_secondaryButton_identifier"),
    SECONDARY_BUTTON_ROW("DesignSystem_secondaryButton_row_identifier"),
    SECONDARY_BUTTON_TEXT("DesignSystem_secondaryButton_text_identifier"),
    SECONDARY_BUTTON_ICON("DesignSystem_secondaryButton_icon_identifier"),

    /**
     * The doubled ICON in TALL_CHIP_ICON_ICON comes from the component segment "tallChipIcon" plus
     * the part "icon". Its value, "DesignSystem_tallChipIcon_icon_identifier", differs from
     * TALL_CHIP_ICON's and names a part inside that chip.
     */
    TALL_CHIP_ICON("DesignSystem_tallChipIcon_identifier"),
    TALL_CHIP_ICON_ICON("DesignSystem_tallChipIcon_icon_identifier"),
    TALL_CHIP_ICON_LABEL("DesignSystem_tallChipIcon_label_identifier"),

    /**
     * The first and second labels get distinct part segments, so each line of a two-label tall
     * chip has its own value.
     */
    TALL_CHIP_LABEL("DesignSystem_tallChipLabel_identifier"),
    TALL_CHIP_LABEL_FIRST_LABEL("DesignSystem_tallChipLabel_firstLabel_identifier"),
    TALL_CHIP_LABEL_SECOND_LABEL("DesignSystem_tallChipLabel_secondLabel_identifier"),

    /**
     * The text input group mixes segment shapes. TEXT_INPUT_LABEL uses the single segment
     * "textInputLabel" and TEXT_BOX uses "textBox". A match on "DesignSystem_textInput_" misses
     * both; the shorter "DesignSystem_textInput" still catches the label but not the box.
     */
    TEXT_INPUT_OUTER_COLUMN("DesignSystem_textInput_outerColumn_identifier"),
    TEXT_INPUT_LABEL("DesignSystem_textInputLabel_identifier"),
    TEXT_INPUT("DesignSystem_textInput_identifier"),
    TEXT_INPUT_INPUT_ROW("DesignSystem_textInput_inputRow_identifier"),
    TEXT_INPUT_PLACEHOLDER("DesignSystem_textInput_placeholder_identifier"),
    TEXT_BOX("DesignSystem_textBox_identifier"),
    TEXT_INPUT_TRAILING_ICON_BOX("DesignSystem_textInput_trailingIconBox_identifier"),
    TEXT_INPUT_TRAILING_ICON("DesignSystem_textInput_trailingIcon_identifier"),
    TEXT_INPUT_LEADING_ICON("DesignSystem_textInput_leadingIcon_identifier"),

    /**
     * Error text keeps the "textInput" component segment, so it is matched together with the other
     * input parts rather than with the label.
     */
    TEXT_INPUT_ERROR_TEXT("DesignSystem_textInput_errorText_identifier"),

    /**
     * The top label has a container entry and a text entry, following the usual bare-plus-part
     * shape.
     */
    TOP_LABEL("DesignSystem_topLabel_identifier"),
    TOP_LABEL_TEXT("DesignSystem_topLabel_text_identifier"),



    /**
     * Accordion
     */
    ACCORDION("DesignSystem_accordion_identifier"),

    /**
     * Accordion parts cover a header row with its icons and title row, then a content column.
     * Because the segment is "accordion", a prefix match on "DesignSystem_accordion" also hits the
     * accordionLarge and accordionV2 values declared elsewhere.
     */
    ACCORDION_HEADER_ROW("DesignSystem_accordion_headerRow_identifier"),
    ACCORDION_LEFT_ICON("DesignSystem_accordion_leftIcon_identifier"),
    ACCORDION_TITLE_ROW("DesignSystem_accordion_titleRow_identifier"),
    ACCORDION_TITLE("DesignSystem_accordion_title_identifier"),
    ACCORDION_INFO_ICON("DesignSystem_accordion_infoIcon_identifier"),
    ACCORDION_EXPAND_COLLAPSE_ICON("DesignSystem_accordion_expandCollapseIcon_identifier"),
    ACCORDION_CONTENT_COLUMN("DesignSystem_accordion_contentColumn_identifier"),

    /**
     * The large accordion repeats the standard part set under "accordionLarge". The exception is
     * the info icon, which only the standard accordion declares.
     */
    ACCORDION_LARGE("DesignSystem_accordionLarge_identifier"),

    ACCORDION_LARGE_HEADER_ROW("DesignSystem_accordionLarge_headerRow_identifier"),
    ACCORDION_LARGE_LEFT_ICON("DesignSystem_accordionLarge_leftIcon_identifier"),
    ACCORDION_LARGE_TITLE_ROW("DesignSystem_accordionLarge_titleRow_identifier"),
    ACCORDION_LARGE_TITLE("DesignSystem_accordionLarge_title_identifier"),
    ACCORDION_LARGE_EXPAND_COLLAPSE_ICON("DesignSystem_accordionLarge_expandCollapseIcon_identifier"),
    ACCORDION_LARGE_CONTENT_COLUMN("DesignSystem_accordionLarge_contentColumn_identifier"),

    /**
     * AppHeader
     */
    APP_HEADER("DesignSystem_appHeader_identifier"),

    /**
     * The app header entries fall into three row groups: this default row with back icon, title,
     * icon and location; a plain row with chat icon and text column; and a home row with accent
     * content and trailing icons.
     */
    APP_HEADER_DEFAULT_ROW("DesignSystem_appHeader_defaultRow_identifier"),
    APP_HEADER_BACK_ICON("DesignSystem_appHeader_backIcon_identifier"),
    APP_HEADER_TITLE("DesignSystem_appHeader_title_identifier"),
    APP_HEADER_ICON("DesignSystem_appHeader_icon_identifier"),
    APP_HEADER_LOCATION("DesignSystem_appHeader_location_identifier"),

    /**
     * The subtitle column is the container, while APP_HEADER_SUBTITLE further down is the text
     * inside it. They are distinct values.
     */
    APP_HEADER_SUBTITLE_COLUMN("DesignSystem_appHeader_subtitleColumn_identifier"),

    /**
     * The plain row and the default row above differ only in the part segment: "row" versus
     * "defaultRow".
     */
    APP_HEADER_ROW("DesignSystem_appHeader_row_identifier"),
    APP_HEADER_CHAT_ICON("DesignSystem_appHeader_chatIcon_identifier"),
    APP_HEADER_TEXT_COLUMN("DesignSystem_appHeader_textColumn_identifier"),
    APP_HEADER_SUBTITLE("DesignSystem_appHeader_subtitle_identifier"),

    /**
     * APP_HEADER_TRAILING_ICON holds one fixed string, so every trailing icon inside the trailing
     * icons row carries the same value.
     */
    APP_HEADER_HOME_ROW("DesignSystem_appHeader_homeRow_identifier"),
    APP_HEADER_ACCENT_CONTENT_ROW("DesignSystem_appHeader_accentContentRow_identifier"),
    APP_HEADER_ACCENT_TITLE("DesignSystem_appHeader_accentTitle_identifier"),
    APP_HEADER_ACCENT_SUBTITLE("DesignSystem_appHeader_accentSubtitle_identifier"),
    APP_HEADER_TRAILING_ICONS_ROW("DesignSystem_appHeader_trailingIconsRow_identifier"),
    APP_HEADER_TRAILING_ICON("DesignSystem_appHeader_trailingIcon_identifier"),

    /**
     * AppMenu
     */
    APP_MENU("DesignSystem_appMenu_identifier"),

    /**
     * The icon box, the icon and the badge have separate entries, so the badge can be located
     * apart from the icon it accompanies.
     */
    APP_MENU_ROW("DesignSystem_appMenu_row_identifier"),
    APP_MENU_ICON_BOX("DesignSystem_appMenu_iconBox_identifier"),
    APP_MENU_ICON("DesignSystem_appMenu_icon_identifier"),
    APP_MENU_BADGE("DesignSystem_appMenu_badge_identifier"),
    APP_MENU_LABEL("DesignSystem_appMenu_label_identifier"),

    /**
     * ArticleCard
     */
    ARTICLE_CARD("DesignSystem_articleCard_identifier"),

    /**
     * Article card parts nest column, image box with image, then a content column with title and
     * subtitle. Each part has its own camelCase segment.
     */
    ARTICLE_CARD_COLUMN("DesignSystem_articleCard_column_identifier"),
    ARTICLE_CARD_IMAGE_BOX("DesignSystem_articleCard_imageBox_identifier"),
    ARTICLE_CARD_IMAGE("DesignSystem_articleCard_image_identifier"),
    ARTICLE_CARD_CONTENT_COLUMN("DesignSystem_articleCard_contentColumn_identifier"),
    ARTICLE_CARD_TITLE("DesignSystem_articleCard_title_identifier"),
    ARTICLE_CARD_SUBTITLE("DesignSystem_articleCard_subtitle_identifier"),

    /**
     * AiDisclaimerBanner
     */
    AI_DISCLAIMER_BANNER("DesignSystem_aiDisclaimerBanner_identifier"),
    /**
     * The banner has its own icon and text parts. AI_DISCLAIMER_FOOTER near the end uses a
     * different segment, "aiDisclaimerFooter", so it does not share this group's prefix.
     */
    AI_DISCLAIMER_BANNER_ICON("DesignSystem_aiDisclaimerBanner_icon_identifier"),
    AI_DISCLAIMER_BANNER_TEXT("DesignSystem_aiDisclaimerBanner_text_identifier"),

    /**
     * Banner
     */
        BANNER_ROW("DesignSystem_banner_row_identifier"),
    /**
     * The banner declares both a plain title and an annotated title entry. Their values differ
     * only in the part segment, "title" versus "annotatedTitle".
     */
    BANNER_LEFT_ICON("DesignSystem_banner_leftIcon_identifier"),
    BANNER_CONTENT_COLUMN("DesignSystem_banner_contentColumn_identifier"),
    BANNER_CLOSE_ICON("DesignSystem_banner_closeIcon_identifier"),
    BANNER_TITLE("DesignSystem_banner_title_identifier"),
    BANNER_ANNOTATED_TITLE("DesignSystem_banner_annotatedTitle_identifier"),
    BANNER_BODY_ROW("DesignSystem_banner_bodyRow_identifier"),
    BANNER_BODY("DesignSystem_banner_body_identifier"),
    BANNER_BUTTONS_ROW("DesignSystem_banner_buttonsRow_identifier"),

    /**
     * BottomSheet
     */
        BOTTOM_SHEET_COLUMN("DesignSystem_bottomsheet_column_identifier"),
    /**
     * These values use the all-lowercase segment "bottomsheet", while the BOTTOM_SHEET_V2 entries
     * use "bottomSheetV2". String comparison is case-sensitive, so a "DesignSystem_bottomsheet"
     * prefix never reaches the V2 values. The two numbered handler groups each get outer and inner
     * row entries.
     */
    BOTTOM_SHEET_HANDLER1_OUTER_ROW("DesignSystem_bottomsheet_handler1_outerRow_identifier"),
    BOTTOM_SHEET_HANDLER1_INNER_ROW("DesignSystem_bottomsheet_handler1_innerRow_identifier"),
    BOTTOM_SHEET_HANDLER1_CLOSE_TEXT("DesignSystem_bottomsheet_handler1_closeText_identifier"),
    BOTTOM_SHEET_HANDLER2_OUTER_ROW("DesignSystem_bottomsheet_handler2_outerRow_identifier"),
    BOTTOM_SHEET_HANDLER2_INNER_ROW("DesignSystem_bottomsheet_handler2_innerRow_identifier"),
    BOTTOM_SHEET_HANDLER2_HANDLE("DesignSystem_bottomsheet_handler2_handle_identifier"),

    /**
     * These parts span two underscore-separated segments. For example, BOTTOM_SHEET_IMAGE_ROW
     * gives "DesignSystem_bottomsheet_image_row_identifier", while the handler entries join the
     * words in camelCase, as in "handler1_outerRow".
     */
    BOTTOM_SHEET_IMAGE_ROW("DesignSystem_bottomsheet_image_row_identifier"),
    BOTTOM_SHEET_IMAGE("DesignSystem_bottomsheet_image_identifier"),
    BOTTOM_SHEET_HEADER_ROW("DesignSystem_bottomsheet_header_row_identifier"),
    BOTTOM_SHEET_HEADER_TITLE("DesignSystem_bottomsheet_header_title_identifier"),
    BOTTOM_SHEET_BODY_ROW("DesignSystem_bottomsheet_body_row_identifier"),
    BOTTOM_SHEET_BODY_TEXT("DesignSystem_bottomsheet_body_text_identifier"),

    /**
     * The bare CTA value joins the part onto the component as "bottomsheetCTA". Its variants below
     * use "bottomsheet_ctaTwoVertical" and similar, so the bare value does not share the variants'
     * "DesignSystem_bottomsheet_cta" prefix.
     */
    BOTTOM_SHEET_CTA("DesignSystem_bottomsheetCTA_identifier"),
    BOTTOM_SHEET_CTA_TWO_VERTICAL_COLUMN("DesignSystem_bottomsheet_ctaTwoVertical_column_identifier"),
    BOTTOM_SHEET_CTA_TWO_VERTICAL_SECOND_BUTTON_ROW("DesignSystem_bottomsheet_ctaTwoVertical_secondButtonRow_identifier"),

    BOTTOM_SHEET_CTA_TWO_HORIZONTAL_ROW("DesignSystem_bottomsheet_ctaTwoHorizontal_row_identifier"),

    /**
     * The one-price horizontal variant has only a row entry, while the vertical variant below
     * splits into a column with price and button rows.
     */
    BOTTOM_SHEET_CTA_ONE_PRICE_HORIZONTAL_ROW("DesignSystem_bottomsheet_ctaOnePriceHorizontal_row_identifier"),

    BOTTOM_SHEET_CTA_ONE_PRICE_VERTICAL_COLUMN("DesignSystem_bottomsheet_ctaOnePriceVertical_column_identifier"),
    BOTTOM_SHEET_CTA_ONE_PRICE_VERTICAL_PRICE_ROW("DesignSystem_bottomsheet_ctaOnePriceVertical_priceRow_identifier"),
    BOTTOM_SHEET_CTA_ONE_PRICE_VERTICAL_BUTTON_ROW("DesignSystem_bottomsheet_ctaOnePriceVertical_buttonRow_identifier"),

    /**
     * The countdown has a column entry and a text entry under the "countDown" part segment.
     */
    BOTTOM_SHEET_COUNT_DOWN_COLUMN("DesignSystem_bottomsheet_countDown_column_identifier"),
    BOTTOM_SHEET_COUNT_DOWN_TEXT("DesignSystem_bottomsheet_countDown_text_identifier"),

    /**
     * ConsultationCard
     */
        CONSULTATION_CARD("DesignSystem_consultationCard_identifier"),
    /**
     * Consultation card parts cover a main row with image box and content column, plus action,
     * labels and bottom rows.
     */
    CONSULTATION_CARD_MAIN_ROW("DesignSystem_consultationCard_mainRow_identifier"),
    CONSULTATION_CARD_IMAGE_BOX("DesignSystem_consultationCard_imageBox_identifier"),
    CONSULTATION_CARD_IMAGE("DesignSystem_consultationCard_image_identifier"),
    CONSULTATION_CARD_CONTENT_COLUMN("DesignSystem_consultationCard_contentColumn_identifier"),
    CONSULTATION_CARD_TITLE("DesignSystem_consultationCard_title_identifier"),
    CONSULTATION_CARD_SUBTITLE("DesignSystem_consultationCard_subtitle_identifier"),
    CONSULTATION_CARD_ACTION_ROW("DesignSystem_consultationCard_actionRow_identifier"),
    /**
     * The segment here is "subTitle2" with a capital T, unlike "subtitle" in
     * CONSULTATION_CARD_SUBTITLE. Any exact-match lookup must use the literal as written.
     */
    CONSULTATION_CARD_SUBTITLE_2("DesignSystem_consultationCard_subTitle2_identifier"),
    CONSULTATION_CARD_LABELS_ROW("DesignSystem_consultationCard_labelsRow_identifier"),
    CONSULTATION_CARD_BOTTOM_ROW("DesignSystem_consultationCard_bottomRow_identifier"),

    /**
     * ContentSwitcher
     */
        CONTENT_SWITCHER("DesignSystem_contentSwitcher_identifier"),
    /**
     * The header title and child title are separate entries, so the two text levels of the
     * switcher can be distinguished.
     */
    CONTENT_SWITCHER_IMAGE("DesignSystem_contentSwitcher_image_identifier"),
    CONTENT_SWITCHER_HEADER_TITLE("DesignSystem_contentSwitcher_headerTitle_identifier"),
    CONTENT_SWITCHER_CHILD_TITLE("DesignSystem_contentSwitcher_childTitle_identifier"),
    CONTENT_SWITCHER_SWITCHER_ICON("DesignSystem_contentSwitcher_switcherIcon_identifier"),

    /**
     * CounterStepper
     */
        COUNTER_STEPPER("DesignSystem_counterStepper_identifier"),
    /**
     * The counter stepper has only a bare entry and a row entry.
     */
    COUNTER_STEPPER_ROW("DesignSystem_counterStepper_row_identifier"),

    /**
     * Filter
     */
        FILTER("DesignSystem_filter_identifier"),
    /**
     * The filter's counter has a box entry and a text entry, plus separate name and dropdown icon
     * parts.
     */
    FILTER_ROW("DesignSystem_filter_row_identifier"),
    FILTER_NAME("DesignSystem_filter_name_identifier"),
    FILTER_COUNTER_BOX("DesignSystem_filter_counterBox_identifier"),
    FILTER_COUNTER_TEXT("DesignSystem_filter_counterText_identifier"),
    FILTER_DROPDOWN_ICON("DesignSystem_filter_dropdownIcon_identifier"),

    /**
     * FloatingCart
     */
        FLOATING_CART("DesignSystem_floatingCart_identifier"),
    /**
     * The floating cart declares three body-text entries (item body text, body text 1 and body
     * text 2) and two subtitles, upper and lower, each with a distinct segment.
     */
    FLOATING_CART_ROW("DesignSystem_floatingCart_row_identifier"),
    FLOATING_CART_ITEM_BODY_TEXT("DesignSystem_floatingCart_itemBodyText_identifier"),
    FLOATING_CART_CONTENT_COLUMN("DesignSystem_floatingCart_contentColumn_identifier"),
    FLOATING_CART_UPPER_SUBTITLE("DesignSystem_floatingCart_upperSubtitle_identifier"),
    FLOATING_CART_BODY_TEXTS_ROW("DesignSystem_floatingCart_bodyTextsRow_identifier"),
    FLOATING_CART_BODY_TEXT_1("DesignSystem_floatingCart_bodyText1_identifier"),
    FLOATING_CART_BODY_TEXT_2("DesignSystem_floatingCart_bodyText2_identifier"),
    FLOATING_CART_LOWER_SUBTITLE("DesignSystem_floatingCart_lowerSubtitle_identifier"),

    /**
     * ListItem
     */
        LIST_ITEM("DesignSystem_listItem_identifier"),
    /**
     * The list item value can be an image or text, and each has its own entry alongside the title,
     * subtitle and icons.
     */
    LIST_ITEM_TITLE("DesignSystem_listItem_title_identifier"),
    LIST_ITEM_INFO_ICON("DesignSystem_listItem_infoIcon_identifier"),
    LIST_ITEM_COLLAPSE_ICON("DesignSystem_listItem_collapseIcon_identifier"),
    LIST_ITEM_SUBTITLE("DesignSystem_listItem_subtitle_identifier"),
    LIST_ITEM_VALUE_IMAGE("DesignSystem_listItem_valueImage_identifier"),
    LIST_ITEM_VALUE_TEXT("DesignSystem_listItem_valueText_identifier"),

    /**
     * PriceWidget
     */
        PRICE_WIDGET("DesignSystem_priceWidget_identifier"),
    /**
     * The price widget separates the original price, the price row with its icon and text, the
     * caption and the pay-at-hospital text into distinct values.
     */
    PRICE_WIDGET_BIND_ROW("DesignSystem_priceWidget_bindRow_identifier"),
    PRICE_WIDGET_BIND_COLUMN("DesignSystem_priceWidget_bindColumn_identifier"),
    PRICE_WIDGET_PAY_AT_HOSPITAL("DesignSystem_priceWidget_payAtHospital_identifier"),
    PRICE_WIDGET_ORIGINAL_PRICE("DesignSystem_priceWidget_originalPrice_identifier"),
    PRICE_WIDGET_PRICE_ROW("DesignSystem_priceWidget_priceRow_identifier"),
    PRICE_WIDGET_PRICE_ICON("DesignSystem_priceWidget_priceIcon_identifier"),
    PRICE_WIDGET_CAPTION("DesignSystem_priceWidget_caption_identifier"),
    PRICE_WIDGET_PRICE_TEXT("DesignSystem_priceWidget_priceText_identifier"),

    /**
     * ProfileSwitcher
     */
        PROFILE_SWITCHER("DesignSystem_profileSwitcher_identifier"),
    /**
     * The segment "profileSwitcher" is also a prefix of "profileSwitcherV2". A match on
     * "DesignSystem_profileSwitcher" therefore returns the V2 values as well, unless the trailing
     * underscore is included.
     */
    PROFILE_SWITCHER_ORDER_FOR("DesignSystem_profileSwitcher_orderFor_identifier"),
    PROFILE_SWITCHER_INSURANCE_ICON("DesignSystem_profileSwitcher_insuranceIcon_identifier"),
    PROFILE_SWITCHER_VERIFIED_ICON("DesignSystem_profileSwitcher_verifiedIcon_identifier"),
    PROFILE_SWITCHER_RELATIONSHIP("DesignSystem_profileSwitcher_relationship_identifier"),
    PROFILE_SWITCHER_HEADER_NAME("DesignSystem_profileSwitcher_headerName_identifier"),
    PROFILE_SWITCHER_ADD_PROFILE_ICON("DesignSystem_profileSwitcher_addProfileIcon_identifier"),
    PROFILE_SWITCHER_ADD_PROFILE_TEXT("DesignSystem_profileSwitcher_addProfileText_identifier"),

    /**
     * SearchInput
     */
        SEARCH_INPUT("DesignSystem_searchInput_identifier"),
    /**
     * Search input icons are split three ways (search, clear and close), plus a back button, so
     * each control has its own value.
     */
    SEARCH_INPUT_ROW("DesignSystem_searchInput_row_identifier"),
    SEARCH_INPUT_BACK_BUTTON("DesignSystem_searchInput_backButton_identifier"),
    SEARCH_INPUT_TEXT_FIELD("DesignSystem_searchInput_textField_identifier"),
    SEARCH_INPUT_HINT_TEXT("DesignSystem_searchInput_hintText_identifier"),
    SEARCH_INPUT_SEARCH_ICON("DesignSystem_searchInput_searchIcon_identifier"),
    SEARCH_INPUT_CLEAR_ICON("DesignSystem_searchInput_clearIcon_identifier"),
    SEARCH_INPUT_CLOSE_ICON("DesignSystem_searchInput_closeIcon_identifier"),

    /**
     * SectionHeader
     */
        SECTION_HEADER("DesignSystem_sectionHeader_identifier"),
    /**
     * The sub-body column and row wrap the subtitle, and the header row wraps the title.
     */
    SECTION_HEADER_SUB_BODY_COLUMN("DesignSystem_sectionHeader_subBodyColumn_identifier"),
    SECTION_HEADER_SUB_BODY_ROW("DesignSystem_sectionHeader_subBodyRow_identifier"),
    SECTION_HEADER_SUBTITLE("DesignSystem_sectionHeader_subtitle_identifier"),
    SECTION_HEADER_HEADER_ROW("DesignSystem_sectionHeader_headerRow_identifier"),
    SECTION_HEADER_TITLE("DesignSystem_sectionHeader_title_identifier"),

    /**
     * ServiceTile
     */
        VERTICAL_SERVICE_TILE("DesignSystem_verticalServiceTile_identifier"),
    /**
     * The async image and the plain image are separate entries, so the two image paths of the tile
     * carry distinct values.
     */
    VERTICAL_SERVICE_TILE_COLUMN("DesignSystem_verticalServiceTile_column_identifier"),
    VERTICAL_SERVICE_TILE_IMAGE_BOX("DesignSystem_verticalServiceTile_imageBox_identifier"),
    VERTICAL_SERVICE_TILE_ASYNC_IMAGE("DesignSystem_verticalServiceTile_asyncImage_identifier"),
    VERTICAL_SERVICE_TILE_IMAGE("DesignSystem_verticalServiceTile_image_identifier"),
    VERTICAL_SERVICE_TILE_TEXT("DesignSystem_verticalServiceTile_text_identifier"),

    /**
     * The horizontal tile nests row, left row with left icon, and a text column with title and
     * subtitle, plus a right icon.
     */
    HORIZONTAL_SERVICE_TILE("DesignSystem_horizontalServiceTile_identifier"),
    HORIZONTAL_SERVICE_TILE_CONTENT_COLUMN("DesignSystem_horizontalServiceTile_contentColumn_identifier"),
    HORIZONTAL_SERVICE_TILE_ROW("DesignSystem_horizontalServiceTile_row_identifier"),
    HORIZONTAL_SERVICE_TILE_LEFT_ROW("DesignSystem_horizontalServiceTile_leftRow_identifier"),
    HORIZONTAL_SERVICE_TILE_LEFT_ICON("DesignSystem_horizontalServiceTile_leftIcon_identifier"),
    HORIZONTAL_SERVICE_TILE_TEXT_COLUMN("DesignSystem_horizontalServiceTile_textColumn_identifier"),
    HORIZONTAL_SERVICE_TILE_TITLE("DesignSystem_horizontalServiceTile_title_identifier"),
    HORIZONTAL_SERVICE_TILE_SUBTITLE("DesignSystem_horizontalServiceTile_subtitle_identifier"),
    HORIZONTAL_SERVICE_TILE_RIGHT_ICON("DesignSystem_horizontalServiceTile_rightIcon_identifier"),

    /**
     * SnackBar
     */
        SNACKBAR("DesignSystem_snackbar_identifier"),
    /**
     * The snackbar has icon, text and action parts under the "snackbar" segment.
     */
    SNACKBAR_ICON("DesignSystem_snackbar_icon_identifier"),
    SNACKBAR_TEXT("DesignSystem_snackbar_text_identifier"),
    SNACKBAR_ACTION("DesignSystem_snackbar_action_identifier"),

    /**
     * StaleDataCaveat
     */
    STALE_DATA_CAVEAT("DesignSystem_staleDataCaveat_identifier"),
    /**
     * The fact label and fact value are separate entries, then icon, caption and action, all under
     * "staleDataCaveat".
     */
    STALE_DATA_CAVEAT_FACT_LABEL("DesignSystem_staleDataCaveat_factLabel_identifier"),
    STALE_DATA_CAVEAT_FACT_VALUE("DesignSystem_staleDataCaveat_factValue_identifier"),
    STALE_DATA_CAVEAT_ICON("DesignSystem_staleDataCaveat_icon_identifier"),
    STALE_DATA_CAVEAT_CAPTION("DesignSystem_staleDataCaveat_caption_identifier"),
    STALE_DATA_CAVEAT_ACTION("DesignSystem_staleDataCaveat_action_identifier"),

    /**
     * MissionCard
     */
        MISSION_CARD("DesignSystem_missionCard_identifier"),

    /**
     * ProfileReelsTopBar
     */
        PROFILE_REELS_TOP_BAR("DesignSystem_profileReelsTopBar_identifier"),
    /**
     * The item avatar and item name entries for this top bar are declared at the end of the enum,
     * not here. Their values still use the "profileReelsTopBar" segment.
     */
    PROFILE_REELS_TOP_BAR_MANAGE("DesignSystem_profileReelsTopBar_manage_identifier"),
    PROFILE_REELS_TOP_BAR_ITEM("DesignSystem_profileReelsTopBar_item_identifier"),

    /**
     * V2 components use a component segment ending in "V2". Their values never collide with the
     * earlier versions, though some still share a prefix with them.
     */
    ACCORDION_V2("DesignSystem_accordionV2_identifier"),
    ACCORDION_V2_HEADER("DesignSystem_accordionV2_header_identifier"),
    ACCORDION_V2_HEADER_TITLE("DesignSystem_accordionV2_headerTitle_identifier"),
    ACCORDION_V2_CHEVRON("DesignSystem_accordionV2_chevron_identifier"),
    ACCORDION_V2_CONTENT("DesignSystem_accordionV2_content_identifier"),

    /**
     * The V2 bottom sheet has handle, title and body parts under "bottomSheetV2", in camelCase
     * unlike the earlier "bottomsheet" entries.
     */
    BOTTOM_SHEET_V2("DesignSystem_bottomSheetV2_identifier"),
    BOTTOM_SHEET_V2_HANDLE("DesignSystem_bottomSheetV2_handle_identifier"),
    BOTTOM_SHEET_V2_TITLE("DesignSystem_bottomSheetV2_title_identifier"),
    BOTTOM_SHEET_V2_BODY("DesignSystem_bottomSheetV2_body_identifier"),

    /**
     * The insight card parts include a header pill, icon, title, body and CTA.
     */
    INSIGHT_CARD_V2("DesignSystem_insightCardV2_identifier"),
    INSIGHT_CARD_V2_HEADER_PILL("DesignSystem_insightCardV2_headerPill_identifier"),
    INSIGHT_CARD_V2_ICON("DesignSystem_insightCardV2_icon_identifier"),
    INSIGHT_CARD_V2_TITLE("DesignSystem_insightCardV2_title_identifier"),
    INSIGHT_CARD_V2_BODY("DesignSystem_insightCardV2_body_identifier"),
    INSIGHT_CARD_V2_CTA("DesignSystem_insightCardV2_cta_identifier"),

    /**
     * Trigger entries nest a primary and a secondary avatar, a name and a chevron under "trigger".
     * The list entries use avatar, name and subtitle directly.
     */
    PROFILE_SWITCHER_V2("DesignSystem_profileSwitcherV2_identifier"),
    PROFILE_SWITCHER_V2_ROW("DesignSystem_profileSwitcherV2_row_identifier"),
    PROFILE_SWITCHER_V2_AVATAR("DesignSystem_profileSwitcherV2_avatar_identifier"),
    PROFILE_SWITCHER_V2_NAME("DesignSystem_profileSwitcherV2_name_identifier"),
    PROFILE_SWITCHER_V2_SUBTITLE("DesignSystem_profileSwitcherV2_subtitle_identifier"),
    PROFILE_SWITCHER_V2_SHIMMER_ROW("DesignSystem_profileSwitcherV2_shimmerRow_identifier"),
    PROFILE_SWITCHER_V2_TRIGGER("DesignSystem_profileSwitcherV2_trigger_identifier"),
    PROFILE_SWITCHER_V2_TRIGGER_AVATAR("DesignSystem_profileSwitcherV2_trigger_avatar_identifier"),
    PROFILE_SWITCHER_V2_TRIGGER_SECONDARY_AVATAR("DesignSystem_profileSwitcherV2_trigger_secondaryAvatar_identifier"),
    PROFILE_SWITCHER_V2_TRIGGER_NAME("DesignSystem_profileSwitcherV2_trigger_name_identifier"),
    PROFILE_SWITCHER_V2_TRIGGER_CHEVRON("DesignSystem_profileSwitcherV2_trigger_chevron_identifier"),
    PROFILE_SWITCHER_V2_ADD_NEW_PROFILE("DesignSystem_profileSwitcherV2_addNewProfile_identifier"),

    /**
     * The home chrome has no bare entry. The top row is its outermost value, holding the history
     * and settings icons.
     */
    HOME_CHROME_TOP_ROW("DesignSystem_homeChrome_topRow_identifier"),
    HOME_CHROME_HISTORY_ICON("DesignSystem_homeChrome_historyIcon_identifier"),
    HOME_CHROME_SETTINGS_ICON("DesignSystem_homeChrome_settingsIcon_identifier"),

    /**
     * Tile V2 follows the bare-plus-part shape with icon, title and subtitle parts.
     */
    TILE_V2("DesignSystem_tileV2_identifier"),
    TILE_V2_ICON("DesignSystem_tileV2_icon_identifier"),
    TILE_V2_TITLE("DesignSystem_tileV2_title_identifier"),
    TILE_V2_SUBTITLE("DesignSystem_tileV2_subtitle_identifier"),

    /**
     * "DesignSystem_tooltip" is a prefix of the tooltipV2, tooltipVariant and tooltipOnboardingV2
     * values as well as the plain tooltip ones. Matching one family needs the full component
     * segment followed by an underscore.
     */
    TOOLTIP_V2("DesignSystem_tooltipV2_identifier"),
    TOOLTIP_V2_POINTER("DesignSystem_tooltipV2_pointer_identifier"),
    TOOLTIP_V2_BADGE("DesignSystem_tooltipV2_badge_identifier"),
    TOOLTIP_V2_HEADLINE("DesignSystem_tooltipV2_headline_identifier"),
    TOOLTIP_V2_CLOSE("DesignSystem_tooltipV2_close_identifier"),
    TOOLTIP_V2_BODY("DesignSystem_tooltipV2_body_identifier"),
    TOOLTIP_V2_DOTS("DesignSystem_tooltipV2_dots_identifier"),
    TOOLTIP_V2_CTA("DesignSystem_tooltipV2_cta_identifier"),

    /**
     * StoreCard
     */
        STORE_CARD("DesignSystem_storeCard_identifier"),
    /**
     * Store card entries cover two layouts: a short card row and a long card column with its own
     * image. The label, title and subtitle parts are shared between them.
     */
    STORE_CARD_SHORT_CARD_ROW("DesignSystem_storeCard_shortCardRow_identifier"),
    STORE_CARD_IMAGE("DesignSystem_storeCard_image_identifier"),
    STORE_CARD_CONTENT_COLUMN("DesignSystem_storeCard_contentColumn_identifier"),
    STORE_CARD_LABEL_ROW("DesignSystem_storeCard_labelRow_identifier"),
    STORE_CARD_TITLE("DesignSystem_storeCard_title_identifier"),
    STORE_CARD_SUBTITLE("DesignSystem_storeCard_subtitle_identifier"),
    STORE_CARD_LONG_CARD_COLUMN("DesignSystem_storeCard_longCardColumn_identifier"),
    STORE_CARD_IMAGE_BOX("DesignSystem_storeCard_imageBox_identifier"),
    STORE_CARD_LONG_CARD_IMAGE("DesignSystem_storeCard_longCardImage_identifier"),
    STORE_CARD_TOP_LABELS_ROW("DesignSystem_storeCard_topLabelsRow_identifier"),
    STORE_CARD_INNER_COLUMN("DesignSystem_storeCard_innerColumn_identifier"),

    /**
     * Tab
     */
        TAB_OUTER_BOX("DesignSystem_tab_outerBox_identifier"),
    /**
     * The outer box is the outermost entry, and the bare TAB constant is declared after its
     * children. That placement changes only ordinals, not values.
     */
    TAB_ROW("DesignSystem_tab_row_identifier"),
    TAB_ITEM_BOX("DesignSystem_tab_itemBox_identifier"),
    TAB_TEXT("DesignSystem_tab_text_identifier"),
    TAB("DesignSystem_tab_identifier"),
    TAB_TEXT_COLUMN("DesignSystem_tab_textColumn_identifier"),
    TAB_BOTTOM_COLUMN("DesignSystem_tab_bottomColumn_identifier"),
    TAB_BACKGROUND_IMAGE("DesignSystem_tab_backgroundImage_identifier"),

    /**
     * TestimonialCard
     */
        TESTIMONIAL_CARD("DesignSystem_testimonialCard_identifier"),
    /**
     * Testimonial card parts nest a content column, a header row with user image and info column,
     * and the content text.
     */
    TESTIMONIAL_CARD_CONTENT_COLUMN("DesignSystem_testimonialCard_contentColumn_identifier"),
    TESTIMONIAL_CARD_HEADER_ROW("DesignSystem_testimonialCard_headerRow_identifier"),
    TESTIMONIAL_CARD_USER_IMAGE("DesignSystem_testimonialCard_userImage_identifier"),
    TESTIMONIAL_CARD_USER_INFO_COLUMN("DesignSystem_testimonialCard_userInfoColumn_identifier"),
    TESTIMONIAL_CARD_USER_NAME("DesignSystem_testimonialCard_userName_identifier"),
    TESTIMONIAL_CARD_PACKAGE_NAME("DesignSystem_testimonialCard_packageName_identifier"),
    TESTIMONIAL_CARD_CONTENT("DesignSystem_testimonialCard_content_identifier"),

    /**
     * ToolTip
     */
        TOOLTIP("DesignSystem_tooltip_identifier"),
    /**
     * The close button and close icon are separate entries here. TOOLTIP_CLOSE_DEFAULT_TAG further
     * down holds just "close", with no prefix or suffix.
     */
    TOOLTIP_CARD_COLUMN("DesignSystem_tooltip_cardColumn_identifier"),
    TOOLTIP_TITLE_ROW("DesignSystem_tooltip_titleRow_identifier"),
    TOOLTIP_TITLE("DesignSystem_tooltip_title_identifier"),
    TOOLTIP_CLOSE_BUTTON("DesignSystem_tooltip_closeButton_identifier"),
    TOOLTIP_CLOSE_ICON("DesignSystem_tooltip_closeIcon_identifier"),
    TOOLTIP_MESSAGE("DesignSystem_tooltip_message_identifier"),
    TOOLTIP_ACTION_COLUMN("DesignSystem_tooltip_actionColumn_identifier"),
    TOOLTIP_TRIANGLE_COLUMN("DesignSystem_tooltip_triangleColumn_identifier"),
    TOOLTIP_TRIANGLE_IMAGE("DesignSystem_tooltip_triangleImage_identifier"),

    /**
     * The variant repeats most tooltip parts under "tooltipVariant" and adds an icon and content
     * column, but has no action column entry.
     */
    TOOLTIP_VARIANT("DesignSystem_tooltipVariant_identifier"),
    TOOLTIP_VARIANT_ROW("DesignSystem_tooltipVariant_row_identifier"),
    TOOLTIP_VARIANT_ICON("DesignSystem_tooltipVariant_icon_identifier"),
    TOOLTIP_VARIANT_CONTENT_COLUMN("DesignSystem_tooltipVariant_contentColumn_identifier"),
    TOOLTIP_VARIANT_TITLE_ROW("DesignSystem_tooltipVariant_titleRow_identifier"),
    TOOLTIP_VARIANT_TITLE("DesignSystem_tooltipVariant_title_identifier"),
    TOOLTIP_VARIANT_CLOSE_BUTTON("DesignSystem_tooltipVariant_closeButton_identifier"),
    TOOLTIP_VARIANT_CLOSE_ICON("DesignSystem_tooltipVariant_closeIcon_identifier"),
    TOOLTIP_VARIANT_MESSAGE("DesignSystem_tooltipVariant_message_identifier"),
    TOOLTIP_VARIANT_TRIANGLE_COLUMN("DesignSystem_tooltipVariant_triangleColumn_identifier"),
    TOOLTIP_VARIANT_TRIANGLE_IMAGE("DesignSystem_tooltipVariant_triangleImage_identifier"),

    /**
     * Onboarding V2 tooltip parts include a badge, title, close, body, indicator and CTA.
     */
    TOOLTIP_ONBOARDING_V2("DesignSystem_tooltipOnboardingV2_identifier"),
    TOOLTIP_ONBOARDING_V2_BADGE("DesignSystem_tooltipOnboardingV2_badge_identifier"),
    TOOLTIP_ONBOARDING_V2_TITLE("DesignSystem_tooltipOnboardingV2_title_identifier"),
    TOOLTIP_ONBOARDING_V2_CLOSE("DesignSystem_tooltipOnboardingV2_close_identifier"),
    TOOLTIP_ONBOARDING_V2_BODY("DesignSystem_tooltipOnboardingV2_body_identifier"),
    TOOLTIP_ONBOARDING_V2_INDICATOR("DesignSystem_tooltipOnboardingV2_indicator_identifier"),
    TOOLTIP_ONBOARDING_V2_CTA("DesignSystem_tooltipOnboardingV2_cta_identifier"),

    /**
     * The address card has only a bare entry.
     */
    ADDRESS_CARD("DesignSystem_addressCard_identifier"),

    /**
     * The carousel value, "DesignSystem_carousel_identifier", is distinct from the
     * "carouselIndicator" values near the top. The coupon box also has a bare entry only.
     */
    CAROUSEL("DesignSystem_carousel_identifier"),
    COUPON_BOX("DesignSystem_couponBox_identifier"),

    /**
    *HighLightCard
    */
    HIGHLIGHT_CARD_TOP_SECTION_IMAGE("topSectionImage"),
    /**
     * These highlight card values drop both the "DesignSystem_" prefix and the "_identifier"
     * suffix and are plain camelCase words. Searches keyed on that prefix or suffix skip them.
     */
    HIGHLIGHT_CARD_BOTTOM_SECTION_DESCRIPTION("bottomSectionDescription"),
    HIGHLIGHT_CARD_BOTTOM_SECTION_FEATURES("bottomSectionFeatures"),
    HIGHLIGHT_CARD_BUTTON("highLightCardButton"),

    /**
     * ShortCard
     */
    SHORT_CARD("DesignSystem_shortCard_identifier"),

    /**
     * MediumCard
     */
    MEDIUM_CARD("DesignSystem_mediumCard_identifier"),

    /**
     * LongCard
     */
    LONG_CARD("DesignSystem_longCard_identifier"),

    /**
     * InsuranceLinking
     */
    INSURANCE_LINKING("DesignSystem_insuranceLinking_identifier"),
    /**
     * The benefits entry uses "insuranceLinkingBenefits" as one segment, not a part under
     * "insuranceLinking".
     */
    INSURANCE_LINKING_BENEFITS("DesignSystem_insuranceLinkingBenefits_identifier"),

    /**
     * The payment methods entry is bare.
     */
    PAYMENT_METHODS("DesignSystem_paymentMethods_identifier"),

    /** ProgressIndicator */
    COMPLETED_PROGRESS_INDICATOR("DesignSystem_completed_progress_indicator_identifier"),
    /**
     * Progress indicator values join lowercase words with underscores, for example
     * "completed_progress_indicator", instead of a camelCase component segment. Each state has its
     * own constant.
     */
    STANDBY_PROGRESS_INDICATOR("DesignSystem_standby_progress_indicator_identifier"),
    INCOMPLETE_PROGRESS_INDICATOR("DesignSystem_incomplete_progress_indicator_identifier"),
    NUMERICAL_PROGRESS_INDICATOR("DesignSystem_numerical_progress_indicator_identifier"),
    FAILED_PROGRESS_INDICATOR("DesignSystem_failed_progress_indicator_identifier"),

    /**
     * This value starts with "FormModule_" rather than "DesignSystem_", so a filter on the
     * design-system prefix excludes it.
     */
    FORM_MODULE_SCREEN_MILESTONE("FormModule_screen_milestone_identifier"),

    /**
     * The slot picker entry is bare.
     */
    SLOT_PICKER("DesignSystem_slotPicker_identifier"),

    /**
     * These values carry no "DesignSystem_" prefix or "_identifier" suffix. Lookups must match the
     * literals exactly as written.
     */
    HC_LANDING_SCREEN_FAQ_ACCORDION_TITLE("hcLandingSceen_faq_accordion_title"),
    HC_LANDING_SCREEN_FAQ_ACCORDION_TOGGLE("hcLandingSceen_faq_accordion_toggle"),

    /**
     * The carousel and its photo, name, service and comment parts all share the
     * "testimony_testimonyCarousel" stem.
     */
    HC_LANDING_SCREEN_TESTIMONY_CAROUSEL("hcLandingSceen_testimony_testimonyCarousel"),
    HC_LANDING_SCREEN_TESTIMONY_CAROUSEL_USER_PHOTO("hcLandingSceen_testimony_testimonyCarousel_userPhoto"),
    HC_LANDING_SCREEN_TESTIMONY_CAROUSEL_USER_NAME("hcLandingSceen_testimony_testimonyCarousel_userName"),
    HC_LANDING_SCREEN_TESTIMONY_CAROUSEL_SERVICE_NAME("hcLandingSceen_testimony_testimonyCarousel_serviceName"),
    HC_LANDING_SCREEN_TESTIMONY_CAROUSEL_USER_COMMENT("hcLandingSceen_testimony_testimonyCarousel_userComment"),

    /**
     * Ask Hilda
     */
    ACTION_PILL("DesignSystem_actionPill_identifier"),
    /**
     * Action pill entries have icon and label parts. The bottom menu has one constant per item, so
     * each item carries its own fixed value.
     */
    ACTION_PILL_ICON("DesignSystem_actionPill_icon_identifier"),
    ACTION_PILL_LABEL("DesignSystem_actionPill_label_identifier"),
    BOTTOM_MENU("DesignSystem_bottomMenu_identifier"),
    BOTTOM_MENU_ITEM_HOME("DesignSystem_bottomMenu_home_identifier"),
    BOTTOM_MENU_ITEM_ASK_HILDA("DesignSystem_bottomMenu_askHilda_identifier"),
    BOTTOM_MENU_ITEM_HEALTH("DesignSystem_bottomMenu_health_identifier"),

    /**
     * Spotlight overlay.
     */
    SPOTLIGHT_OVERLAY("spotlightOverlay"),

    /**
     * Default test tag of a tooltip's close control.
     */
    TOOLTIP_CLOSE_DEFAULT_TAG("close"),

    /**
     * Hilda Insight Card
     */
    HILDA_INSIGHT_CARD("DesignSystem_hildaInsightCard_identifier"),
    /**
     * Insight card parts include label, chip, body, view-more, CTA and a skeleton entry. More
     * parts under the same "hildaInsightCard" segment are declared further down.
     */
    HILDA_INSIGHT_CARD_LABEL("DesignSystem_hildaInsightCard_label_identifier"),
    HILDA_INSIGHT_CARD_CHIP("DesignSystem_hildaInsightCard_chip_identifier"),
    HILDA_INSIGHT_CARD_BODY("DesignSystem_hildaInsightCard_body_identifier"),
    HILDA_INSIGHT_CARD_VIEW_MORE("DesignSystem_hildaInsightCard_viewMore_identifier"),
    HILDA_INSIGHT_CARD_CTA("DesignSystem_hildaInsightCard_cta_identifier"),
    HILDA_INSIGHT_CARD_SKELETON("DesignSystem_hildaInsightCard_skeleton_identifier"),

    /**
     * HILDA Module — Branded Wrappers
     */
    HILDA_INSIGHT_CARD_BRANDED("DesignSystem_hildaInsightCardBranded_identifier"),

    /**
     * These prompt entries use "hildaInsightCard", not "hildaInsightCardBranded". A prefix on
     * "DesignSystem_hildaInsightCard" matches both them and the branded value.
     */
    HILDA_INSIGHT_CARD_PROMPT_TITLE("DesignSystem_hildaInsightCard_promptTitle_identifier"),
    HILDA_INSIGHT_CARD_PROMPT_SUBTITLE("DesignSystem_hildaInsightCard_promptSubtitle_identifier"),
    /**
     * The section has a bare entry and a title part.
     */
    WHATS_NEXT_SECTION("DesignSystem_whatsNextSection_identifier"),
    WHATS_NEXT_SECTION_TITLE("DesignSystem_whatsNextSection_title_identifier"),
    /**
     * The tile has title and subtitle parts. The accordion that follows has header, title and
     * content parts.
     */
    HILDA_TILE("DesignSystem_hildaTile_identifier"),
    HILDA_TILE_TITLE("DesignSystem_hildaTile_title_identifier"),
    HILDA_TILE_SUBTITLE("DesignSystem_hildaTile_subtitle_identifier"),
    HILDA_ACCORDION("DesignSystem_hildaAccordion_identifier"),
    HILDA_ACCORDION_HEADER("DesignSystem_hildaAccordion_header_identifier"),
    HILDA_ACCORDION_TITLE("DesignSystem_hildaAccordion_title_identifier"),
    HILDA_ACCORDION_CONTENT("DesignSystem_hildaAccordion_content_identifier"),
    /**
     * The text link, info banner and bullet list each have only a bare entry.
     */
    HILDA_TEXT_LINK("DesignSystem_hildaTextLink_identifier"),
    HILDA_INFO_BANNER("DesignSystem_hildaInfoBanner_identifier"),
    HILDA_BULLET_LIST("DesignSystem_hildaBulletList_identifier"),
    /**
     * The bottom sheet's segment, "hildaBottomSheet", differs from both "bottomsheet" and
     * "bottomSheetV2".
     */
    HILDA_BOTTOM_SHEET("DesignSystem_hildaBottomSheet_identifier"),
    HILDA_BOTTOM_SHEET_TITLE("DesignSystem_hildaBottomSheet_title_identifier"),
    HILDA_BOTTOM_SHEET_BODY("DesignSystem_hildaBottomSheet_body_identifier"),

    /**
     * Entries from here on sit apart from their component groups. Adding constants at the end
     * leaves every earlier ordinal unchanged, while inserting in the middle shifts all later
     * ordinals and the order of `entries`.
     */
    PROFILE_REELS_NEW_PROFILE("DesignSystem_profileReels_newProfile_identifier"),
    HILDA_INSIGHT_CARD_SUGGESTION_TEXT("DesignSystem_hildaInsightCard_suggestionText_identifier"),
    HILDA_INSIGHT_CARD_SECONDARY_CTA("DesignSystem_hildaInsightCard_secondaryCta_identifier"),
    /**
     * The group entry uses "hildaAccordion_group", so it shares the "hildaAccordion" prefix with
     * the accordion parts declared above.
     */
    HILDA_ACCORDION_GROUP("DesignSystem_hildaAccordion_group_identifier"),
    /**
     * The footer's segment is "aiDisclaimerFooter", separate from the "aiDisclaimerBanner" values.
     */
    AI_DISCLAIMER_FOOTER("DesignSystem_aiDisclaimerFooter_identifier"),
    PROFILE_REELS_TOP_BAR_ITEM_AVATAR("DesignSystem_profileReelsTopBar_itemAvatar_identifier"),
    /**
     * The semicolon ends the entry list. New constants go before it, and any members added to the
     * class body go after it.
     */
    PROFILE_REELS_TOP_BAR_ITEM_NAME("DesignSystem_profileReelsTopBar_itemName_identifier");

}
