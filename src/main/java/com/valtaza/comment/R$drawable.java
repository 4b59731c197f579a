/*
 * Maps drawable names to fixed int resource identifiers, one public static final field per name,
 * with no methods and no state beyond these constants. Callers read a field by name and hand the
 * number to a platform call, which resolves it to a drawable at run time; nothing in this class
 * loads, checks or caches a drawable itself. The values rise strictly from top to bottom in the
 * same order as the alphabetical names, so no two fields share an identifier. Each field is a
 * compile-time constant, so javac copies its value into every class that reads it rather than
 * reading it here at run time.
 */
package com.valtaza.comment;

/**
 * Holds the integer identifiers of the drawable resources that code in com.valtaza.comment refers to,
 * one static final int per drawable name. These numbers are assigned by the Android resource build
 * tools and are meant to be looked up by name, never written by hand in calling code. Code should
 * pass them to platform calls such as Context.getDrawable or View.setBackgroundResource rather
 * than store or compare raw numbers.
 */
public final class R$drawable {
  /**
   * Because the value is a constant expression, any class that reads this field keeps the number
   * it saw when it was compiled; if the value here changes, such classes still hold the old number
   * until they are compiled again. The same rule lets each field serve as a case label in a switch
   * over resource ids, and since every value in this class differs from every other, a switch
   * listing several of them never hits a duplicate-label error.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;

  public static final int abc_action_bar_item_background_material = 2131230728;

  public static final int abc_btn_borderless_material = 2131230729;

  public static final int abc_btn_check_material = 2131230730;

  public static final int abc_btn_check_material_anim = 2131230731;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;

  public static final int abc_btn_colored_material = 2131230734;

  public static final int abc_btn_default_mtrl_shape = 2131230735;

  public static final int abc_btn_radio_material = 2131230736;

  public static final int abc_btn_radio_material_anim = 2131230737;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;

  public static final int abc_cab_background_internal_bg = 2131230742;

  public static final int abc_cab_background_top_material = 2131230743;

  /**
   * Names that differ only by a suffix, such as the top_material and top_mtrl_alpha pair, are
   * separate entries with separate values (2131230743 and 2131230744), so code must pick the exact
   * field it needs rather than assume one stands for the other.
   */
  public static final int abc_cab_background_top_mtrl_alpha = 2131230744;

  public static final int abc_control_background_material = 2131230745;

  public static final int abc_dialog_material_background = 2131230746;

  public static final int abc_edit_text_material = 2131230747;

  public static final int abc_ic_ab_back_material = 2131230748;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;

  public static final int abc_ic_clear_material = 2131230750;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;

  public static final int abc_ic_go_search_api_material = 2131230752;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;

  public static final int abc_ic_menu_overflow_material = 2131230755;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;

  public static final int abc_ic_search_api_material = 2131230759;

  public static final int abc_ic_voice_search_api_material = 2131230760;

  public static final int abc_item_background_holo_dark = 2131230761;

  public static final int abc_item_background_holo_light = 2131230762;

  public static final int abc_list_divider_material = 2131230763;

  public static final int abc_list_divider_mtrl_alpha = 2131230764;

  public static final int abc_list_focused_holo = 2131230765;

  public static final int abc_list_longpressed_holo = 2131230766;

  public static final int abc_list_pressed_holo_dark = 2131230767;

  public static final int abc_list_pressed_holo_light = 2131230768;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230769;

  public static final int abc_list_selector_background_transition_holo_light = 2131230770;

  public static final int abc_list_selector_disabled_holo_dark = 2131230771;

  public static final int abc_list_selector_disabled_holo_light = 2131230772;

  public static final int abc_list_selector_holo_dark = 2131230773;

  public static final int abc_list_selector_holo_light = 2131230774;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;

  public static final int abc_popup_background_mtrl_mult = 2131230776;

  public static final int abc_ratingbar_indicator_material = 2131230777;

  public static final int abc_ratingbar_material = 2131230778;

  public static final int abc_ratingbar_small_material = 2131230779;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230784;

  public static final int abc_seekbar_thumb_material = 2131230785;

  public static final int abc_seekbar_tick_mark_material = 2131230786;

  public static final int abc_seekbar_track_material = 2131230787;

  public static final int abc_spinner_mtrl_am_alpha = 2131230788;

  public static final int abc_spinner_textfield_background_material = 2131230789;

  /**
   * Values are not contiguous: the field above holds 2131230789 and this one holds 2131230792, so
   * adding one to a neighbour's value gives 2131230790, which no field here holds. Always read the
   * named field instead of deriving an id by arithmetic from another.
   */
  public static final int abc_switch_thumb_material = 2131230792;

  public static final int abc_switch_track_mtrl_alpha = 2131230793;

  public static final int abc_tab_indicator_material = 2131230794;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230795;

  public static final int abc_text_cursor_material = 2131230796;

  /**
   * Another break in the sequence: abc_text_cursor_material holds 2131230796 and this field
   * 2131230800, a step of four, which again shows that position in the list does not fix the
   * number.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230800;

  public static final int abc_textfield_default_mtrl_alpha = 2131230801;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;

  public static final int abc_textfield_search_material = 2131230804;

  public static final int abc_vector_test = 2131230805;

  public static final int anim = 2131230808;

  public static final int avd_hide_password = 2131230810;

  public static final int avd_show_password = 2131230811;

  /**
   * The sequence jumps from 2131230811 to 2131230860 here, a step of 49; steps of this size are
   * ordinary in this class and carry no meaning that calling code may rely on.
   */
  public static final int bg_alert_white_shape8 = 2131230860;

  public static final int bg_asset_load_bg = 2131230861;

  public static final int bg_button_blue_shape20 = 2131230866;

  public static final int bg_button_blueline_shape20 = 2131230867;

  public static final int bg_display_base_loading = 2131230875;

  public static final int bg_rect_white_20 = 2131230901;

  public static final int bg_rectangle_blue_12 = 2131230902;

  public static final int bg_rectangle_white_12 = 2131230903;

  public static final int bg_rectangle_white_12_bottom = 2131230904;

  public static final int bg_rectangle_white_12_top = 2131230905;

  public static final int bg_stroke_15 = 2131230922;

  public static final int bg_withe_corners_10 = 2131230955;

  public static final int bt_order_bg_20 = 2131230960;

  public static final int bt_order_bg_6 = 2131230961;

  public static final int bt_order_red_bg_20 = 2131230962;

  public static final int btn_checkbox_checked_mtrl = 2131230963;

  /**
   * Names ending in _animation sit beside the still names of the same prefix, yet each has its own
   * value, so code that wants both the still form and the animated one must reference two fields.
   */
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230964;

  public static final int btn_checkbox_unchecked_mtrl = 2131230965;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230966;

  public static final int btn_radio_off_mtrl = 2131230967;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230968;

  public static final int btn_radio_on_mtrl = 2131230969;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230970;

  /**
   * Entries with the design_, mtrl_ and material_ prefixes follow the same ascending rule as the
   * rest; their grouping comes only from the alphabetical order of their names, not from any
   * structure in the class.
   */
  public static final int design_fab_background = 2131231051;

  public static final int design_ic_visibility = 2131231052;

  public static final int design_ic_visibility_off = 2131231053;

  public static final int design_password_eye = 2131231054;

  public static final int design_snackbar_background = 2131231055;

  public static final int dialog_bg = 2131231056;

  public static final int dialog_shop = 2131231057;

  public static final int drawable_red_corners_21dp = 2131231218;

  public static final int ic_clock_black_24dp = 2131231335;

  public static final int ic_keyboard_black_24dp = 2131231336;

  public static final int ic_mtrl_checked_circle = 2131231340;

  public static final int ic_mtrl_chip_checked_black = 2131231341;

  public static final int ic_mtrl_chip_checked_circle = 2131231342;

  public static final int ic_mtrl_chip_close_circle = 2131231343;

  public static final int identity_background_blue_20 = 2131231354;

  public static final int identity_background_blue_24 = 2131231355;

  public static final int identity_background_blue_24_alpha6 = 2131231356;

  /**
   * The identity_background_ names are used exactly as spelled; a caller must match that spelling,
   * since a field with a different spelling does not exist and the reference would not compile.
   */
  public static final int identity_background_gay_22 = 2131231357;

  public static final int identity_background_gay_24 = 2131231358;

  public static final int identity_background_gray_18 = 2131231359;

  public static final int identity_background_re20 = 2131231360;

  /**
   * The values skip from 2131231360 on the field above to 2131231362 here, so even two names with
   * the same prefix can have a gap between their numbers.
   */
  public static final int identity_background_red_22 = 2131231362;

  public static final int identity_background_red_24 = 2131231363;

  public static final int loading = 2131231401;

  public static final int material_cursor_drawable = 2131231402;

  public static final int material_ic_calendar_black_24dp = 2131231403;

  public static final int material_ic_clear_black_24dp = 2131231404;

  public static final int material_ic_edit_black_24dp = 2131231405;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231406;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231407;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231408;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231409;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231410;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231411;

  public static final int mtrl_dialog_background = 2131231417;

  public static final int mtrl_dropdown_arrow = 2131231418;

  public static final int mtrl_ic_arrow_drop_down = 2131231419;

  public static final int mtrl_ic_arrow_drop_up = 2131231420;

  public static final int mtrl_ic_cancel = 2131231421;

  public static final int mtrl_ic_error = 2131231422;

  public static final int mtrl_navigation_bar_item_background = 2131231423;

  public static final int mtrl_popupmenu_background = 2131231424;

  public static final int mtrl_popupmenu_background_dark = 2131231425;

  public static final int mtrl_tabs_default_indicator = 2131231426;

  public static final int navigation_empty_icon = 2131231429;

  /**
   * The notification_ entries run from 2131231432 to 2131231443 without a gap, but that run is a
   * property of the current values only; code must not loop over a numeric range expecting to
   * visit each of these drawables.
   */
  public static final int notification_action_background = 2131231432;

  public static final int notification_bg = 2131231433;

  public static final int notification_bg_low = 2131231434;

  public static final int notification_bg_low_normal = 2131231435;

  public static final int notification_bg_low_pressed = 2131231436;

  public static final int notification_bg_normal = 2131231437;

  public static final int notification_bg_normal_pressed = 2131231438;

  public static final int notification_icon_background = 2131231439;

  public static final int notification_template_icon_bg = 2131231440;

  public static final int notification_template_icon_low_bg = 2131231441;

  public static final int notification_tile_bg = 2131231442;

  public static final int notify_panel_notification_icon_bg = 2131231443;

  public static final int ring_grey_9 = 2131231576;

  /**
   * Similar names do not imply adjacent numbers: ring_grey_9 holds 2131231576 and this field
   * 2131231579, a difference of three.
   */
  public static final int ring_red_9 = 2131231579;

  public static final int select_round_process = 2131231623;

  /**
   * shape_red_1 holds 2131231707 while shape_red_12 holds 2131231709, so the digits in a name have
   * no link to the value; sort or compare these fields by value only when the numeric order itself
   * is what is wanted.
   */
  public static final int shape_red_1 = 2131231707;

  public static final int shape_red_12 = 2131231709;

  public static final int shape_red_5 = 2131231710;

  public static final int shape_red_circle = 2131231712;

  public static final int test_custom_background = 2131231815;

  public static final int toast_common_bg = 2131231821;

  public static final int tooltip_frame_dark = 2131231823;

  public static final int tooltip_frame_light = 2131231824;

  public static final int utils_toast_bg = 2131231850;

  /**
   * This is the last and largest value, 2131231852; every value in the class is positive and stays
   * below Integer.MAX_VALUE (2147483647), so holding any of them in an int, or taking the
   * difference between two of them, cannot overflow.
   */
  public static final int verification_edit_bg_normal = 2131231852;

  /**
   * The empty private constructor stops any code outside the class from creating an instance, and
   * the final modifier on the class stops subclassing; since every member is static, an instance
   * would hold nothing, and callers should always reach the fields through the class name.
   */
  private R$drawable() {
  }
}
