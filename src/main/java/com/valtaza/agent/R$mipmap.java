/*
 * Binds 1658 public int names to fixed values in one final class that code outside it cannot
 * instantiate or extend. The values start at 0x7f0f0000 on the first field and rise by exactly one
 * per field to 0x7f0f0679 on the last, so a field's value is 0x7f0f0000 plus its position counted
 * from zero. Fields are listed in ascending character order of their names: digits sort before
 * underscore, and underscore sorts before lowercase letters. That order is what fixes each
 * position. Every field is static final with a constant initializer, so Java copies the number
 * into each class that reads it when that class compiles. No method runs and nothing changes, so
 * readers need no setup and no call order.
 */
package com.valtaza.agent;

/**
 * Declared final with only static members, so the class serves purely as a namespace: a reader
 * writes the class name and the field name and gets a plain int, with no object created. The
 * values are compile-time constants, so they may be used as switch case labels. Because the
 * sequence strictly increases, no two fields share a value, and such a switch can never hit a
 * duplicate label. A changed value reaches other classes only after they are recompiled, because
 * the old number was copied into them.
 */
public final class R$mipmap {
  /**
   * Position 0 of the sequence: 0x7f0f0000 is 2131689472 in decimal, and every later field equals
   * this number plus its own position. The top byte 0x7f is below 0x80, so the sign bit is clear
   * and every value in the class is a positive int. The largest value, 2131691129, stays well
   * under Integer.MAX_VALUE of 2147483647.
   */
  public static final int arrow_blue = 0x7f0f0000;

  /**
   * Position 1, decimal 2131689473. It sorts after arrow_blue because l follows b, and that
   * ordering is the only reason it gets the higher value.
   */
  public static final int arrow_left = 0x7f0f0001;

  /**
   * Position 2 (2131689474). Order is settled at the first differing character, r in right against
   * l in left, so the _orange suffix plays no part in placing it.
   */
  public static final int arrow_right_orange = 0x7f0f0002;

  /**
   * Position 3 (2131689475), the first name starting with b. It follows every name starting with
   * a.
   */
  public static final int background_gradient_promotion_new = 0x7f0f0003;

  /**
   * Position 4 (2131689476). The _01 suffix does not imply further numbered fields; no other
   * background_mall_main_ name exists, and the next value goes to a differently named field.
   */
  public static final int background_mall_main_01 = 0x7f0f0004;

  /**
   * Position 5 (2131689477). bg_ sorts after every background_ name because the second letter a in
   * background precedes g.
   */
  public static final int bg_package_completion_status_header = 0x7f0f0005;

  public static final int bg_shop_sign_tip = 0x7f0f0006;

  /**
   * Position 7 (2131689479). The name is placed by its exact spelling, and readers must use that
   * same spelling, because Java matches field names character for character.
   */
  public static final int bottow = 0x7f0f0007;

  public static final int capture = 0x7f0f0008;

  /**
   * Position 9 (2131689481), with choice_on at 10. off precedes on because f sorts before n, so
   * this pair differs by exactly one.
   */
  public static final int choice_off = 0x7f0f0009;

  public static final int choice_on = 0x7f0f000a;

  /**
   * Position 11 (2131689483). The two compose_views_refresh_layout_ names sit side by side at 11
   * and 12, because arrow and loading differ at the first letter after the shared prefix.
   */
  public static final int compose_views_refresh_layout_arrow = 0x7f0f000b;

  public static final int compose_views_refresh_layout_loading = 0x7f0f000c;

  public static final int custom_grid_scan_line = 0x7f0f000d;

  /**
   * Position 14 (2131689486). The name is placed by its literal spelling, between
   * custom_grid_scan_line at 13 and employee_add_success at 15.
   */
  public static final int deufalt = 0x7f0f000e;

  /**
   * Position 15 (2131689487), the only name starting with e. It divides the d names above from the
   * h names below.
   */
  public static final int employee_add_success = 0x7f0f000f;

  public static final int home_distributor = 0x7f0f0010;

  public static final int home_sales = 0x7f0f0011;

  /**
   * Position 18 (2131689490). The ic_ names come before the icn_, icno_ and icon_ names because
   * underscore (0x5F) sorts below the letter n (0x6E).
   */
  public static final int ic_activity_data_header_bg = 0x7f0f0012;

  public static final int ic_allowance_bg_left = 0x7f0f0013;

  public static final int ic_allowance_bg_right = 0x7f0f0014;

  public static final int ic_contact_salesman = 0x7f0f0015;

  public static final int ic_dialog_box_code_bg = 0x7f0f0016;

  public static final int ic_dialog_box_code_header = 0x7f0f0017;

  /**
   * Position 24 (2131689496), with ic_flash_on at 25. off sorts before on, so adding one to this
   * value yields the on variant.
   */
  public static final int ic_flash_off = 0x7f0f0018;

  public static final int ic_flash_on = 0x7f0f0019;

  /**
   * Position 26 (2131689498). icon_launcher_small sits much further down, at position 673, so the
   * two names hold unrelated values that differ by 647.
   */
  public static final int ic_launcher = 0x7f0f001a;

  public static final int ic_map_info_window_bg_round = 0x7f0f001b;

  public static final int ic_my_cash_coupon_head_bg = 0x7f0f001c;

  public static final int ic_my_cash_coupon_header_popwindow = 0x7f0f001d;

  public static final int ic_my_cash_coupon_header_yuan = 0x7f0f001e;

  public static final int ic_my_cash_coupon_logo_popwindow = 0x7f0f001f;

  public static final int ic_my_cash_coupon_screening_type = 0x7f0f0020;

  public static final int ic_my_cash_coupon_sub_bg = 0x7f0f0021;

  public static final int ic_my_package_situation = 0x7f0f0022;

  public static final int ic_new_red_envelop_header_bg = 0x7f0f0023;

  public static final int ic_new_red_envelop_money_bg = 0x7f0f0024;

  public static final int ic_simple_write_off_bg = 0x7f0f0025;

  public static final int ic_table_new_red_envelop_bg = 0x7f0f0026;

  public static final int ic_ticker_record_war_horse_item_left = 0x7f0f0027;

  public static final int ic_ticker_record_war_horse_item_right = 0x7f0f0028;

  public static final int ic_trade_in_incentive_head_bg = 0x7f0f0029;

  public static final int ic_trade_in_incentive_head_borad_bg = 0x7f0f002a;

  /**
   * Position 43 (2131689515), the last ic_ name. The very next position belongs to icn_spr_top_bg,
   * so no value is skipped between prefix groups.
   */
  public static final int ic_update = 0x7f0f002b;

  /**
   * Position 44 (2131689516). icn sorts after ic_ since n follows underscore. It sorts before
   * icno_ because its fourth character, underscore, is below o.
   */
  public static final int icn_spr_top_bg = 0x7f0f002c;

  /**
   * Position 45 (2131689517). It sits between icn_spr_top_bg and the single ico_ name at 46, as
   * the fourth characters _, o and _ against n settle the order.
   */
  public static final int icno_top_images = 0x7f0f002d;

  public static final int ico_red_bull_type_images = 0x7f0f002e;

  /**
   * Position 47 (2131689519), the first of the 1578 icon_ names, which fill positions 47 through
   * 1624. The doubled underscore puts it ahead of icon_abnormal_down, because underscore sorts
   * below every lowercase letter.
   */
  public static final int icon__dis_exchange_month = 0x7f0f002f;

  /**
   * Position 48 (2131689520). icon_abnormal_up follows at 49 because d comes before u. Paired down
   * and up names therefore sit in letter order, not in any up-first order.
   */
  public static final int icon_abnormal_down = 0x7f0f0030;

  public static final int icon_abnormal_up = 0x7f0f0031;

  public static final int icon_about = 0x7f0f0032;

  public static final int icon_account_avatar = 0x7f0f0033;

  public static final int icon_account_opening_agreement = 0x7f0f0034;

  public static final int icon_accumulated_cash_coupons = 0x7f0f0035;

  public static final int icon_acting_chose_bg = 0x7f0f0036;

  public static final int icon_acting_delete = 0x7f0f0037;

  public static final int icon_acting_dis_pic = 0x7f0f0038;

  public static final int icon_acting_ok_order_top = 0x7f0f0039;

  public static final int icon_acting_pic_agent = 0x7f0f003a;

  public static final int icon_acting_pic_dis = 0x7f0f003b;

  public static final int icon_acting_pic_store = 0x7f0f003c;

  /**
   * Position 61 (2131689533). It lands before icon_activity at 62 because activities and activity
   * part at the eighth letter, i against y.
   */
  public static final int icon_activities_arrow = 0x7f0f003d;

  /**
   * Position 62 (2131689534). A name that is a prefix of another sorts first, so every
   * icon_activity_ name follows it, from 63 onward.
   */
  public static final int icon_activity = 0x7f0f003e;

  public static final int icon_activity_data_home = 0x7f0f003f;

  public static final int icon_activity_data_item_arrow = 0x7f0f0040;

  public static final int icon_activity_data_item_expansion = 0x7f0f0041;

  public static final int icon_activity_data_item_pack = 0x7f0f0042;

  /**
   * Positions 67 to 70 hold the four icon_activity_data_status_ names in letter order:
   * in_execution, issued, not_performed, settled. Their values therefore follow spelling and carry
   * no order of the statuses themselves.
   */
  public static final int icon_activity_data_status_in_execution = 0x7f0f0043;

  public static final int icon_activity_data_status_issued = 0x7f0f0044;

  public static final int icon_activity_data_status_not_performed = 0x7f0f0045;

  public static final int icon_activity_data_status_settled = 0x7f0f0046;

  public static final int icon_activity_data_title_arrow = 0x7f0f0047;

  public static final int icon_activity_selected = 0x7f0f0048;

  /**
   * Position 73 (2131689545). The two-letter segment ad_ places it after icon_activity_selected,
   * since the second letter d follows c.
   */
  public static final int icon_ad_back = 0x7f0f0049;

  public static final int icon_ad_face = 0x7f0f004a;

  public static final int icon_add_camera = 0x7f0f004b;

  public static final int icon_add_commodity_default = 0x7f0f004c;

  public static final int icon_add_dis_bg = 0x7f0f004d;

  /**
   * Position 78 (2131689550). It sits between icon_add_dis_bg at 77 and icon_add_people_bg at 79,
   * because i sorts between d and p after the shared icon_add_ prefix.
   */
  public static final int icon_add_distributor = 0x7f0f004e;

  public static final int icon_add_people_bg = 0x7f0f004f;

  public static final int icon_address_people = 0x7f0f0050;

  public static final int icon_affiliated_store = 0x7f0f0051;

  public static final int icon_affiliated_store_red_bull = 0x7f0f0052;

  public static final int icon_affiliated_store_war_horse = 0x7f0f0053;

  public static final int icon_affiliated_store_yuan = 0x7f0f0054;

  /**
   * Position 85 (2131689557), the first of seven icon_ag_ names at 85 to 91. They all come before
   * icon_agent_bill at 92 because underscore sorts before e.
   */
  public static final int icon_ag_address = 0x7f0f0055;

  public static final int icon_ag_applay = 0x7f0f0056;

  public static final int icon_ag_blue_top = 0x7f0f0057;

  public static final int icon_ag_phone = 0x7f0f0058;

  public static final int icon_ag_phone_store = 0x7f0f0059;

  public static final int icon_ag_right_back = 0x7f0f005a;

  public static final int icon_ag_top = 0x7f0f005b;

  /**
   * Position 92 (2131689564). The four names that extend it take 93 to 96, before
   * icon_agent_function_images at 97.
   */
  public static final int icon_agent_bill = 0x7f0f005c;

  /**
   * Positions 93 to 95 run as the bare _first_item name, then _three, then _two, since h sorts
   * before w. The values therefore run base, three, two rather than in counting order.
   */
  public static final int icon_agent_bill_first_item = 0x7f0f005d;

  public static final int icon_agent_bill_first_item_three = 0x7f0f005e;

  public static final int icon_agent_bill_first_item_two = 0x7f0f005f;

  public static final int icon_agent_bill_top_bg = 0x7f0f0060;

  public static final int icon_agent_function_images = 0x7f0f0061;

  public static final int icon_agent_pic = 0x7f0f0062;

  /**
   * Position 99 (2131689571). icon_agent_red_envelope_big follows at 100 because the shorter name
   * is a prefix of the longer one.
   */
  public static final int icon_agent_red_envelope = 0x7f0f0063;

  public static final int icon_agent_red_envelope_big = 0x7f0f0064;

  public static final int icon_agent_three_images = 0x7f0f0065;

  public static final int icon_agent_top_note = 0x7f0f0066;

  public static final int icon_agent_wx = 0x7f0f0067;

  public static final int icon_agent_wx_pg = 0x7f0f0068;

  public static final int icon_alipay_item = 0x7f0f0069;

  public static final int icon_allocation = 0x7f0f006a;

  public static final int icon_alread_relation = 0x7f0f006b;

  public static final int icon_already_modify = 0x7f0f006c;

  public static final int icon_already_perfect = 0x7f0f006d;

  /**
   * Positions 110 to 112 (2131689582 to 2131689584) hold first, second and third place. Here
   * letter order happens to match rank order, since f precedes s and s precedes t.
   */
  public static final int icon_annual_first_place = 0x7f0f006e;

  public static final int icon_annual_second_place = 0x7f0f006f;

  public static final int icon_annual_third_place = 0x7f0f0070;

  /**
   * Position 113 (2131689585). icon_application_top_bg1 follows at 114 because a name that is a
   * prefix of another sorts first.
   */
  public static final int icon_application_top_bg = 0x7f0f0071;

  public static final int icon_application_top_bg1 = 0x7f0f0072;

  public static final int icon_apply_order = 0x7f0f0073;

  /**
   * Positions 116 to 118 carry tab1, tab2 and tab3 in numeric order, because single digits compare
   * in the same order as their numbers. So icon_apply_tab3 is 2131689472 + 118 = 2131689590.
   */
  public static final int icon_apply_tab1 = 0x7f0f0074;

  public static final int icon_apply_tab2 = 0x7f0f0075;

  public static final int icon_apply_tab3 = 0x7f0f0076;

  public static final int icon_apply_waite_order = 0x7f0f0077;

  /**
   * Position 120 (2131689592), with icon_approved_pass at 121. ng precedes pass because n sorts
   * before p.
   */
  public static final int icon_approved_ng = 0x7f0f0078;

  public static final int icon_approved_pass = 0x7f0f0079;

  public static final int icon_arrow_new_right = 0x7f0f007a;

  /**
   * Position 123 (2131689595). The nine longer icon_arrow_right_ names follow at 124 to 132, each
   * one greater than the last.
   */
  public static final int icon_arrow_right = 0x7f0f007b;

  /**
   * Position 124 (2131689596). The digit 4 sorts before every letter, so _48 comes ahead of _blue
   * at 125.
   */
  public static final int icon_arrow_right_48 = 0x7f0f007c;

  public static final int icon_arrow_right_blue = 0x7f0f007d;

  public static final int icon_arrow_right_grey = 0x7f0f007e;

  /**
   * Position 127, the last value whose low byte is below 0x80. The next field moves the low byte
   * to 0x80 with nothing special about it: the full value just rises from 2131689599 to
   * 2131689600.
   */
  public static final int icon_arrow_right_orange = 0x7f0f007f;

  public static final int icon_arrow_right_orange_blue = 0x7f0f0080;

  public static final int icon_arrow_right_orange_red = 0x7f0f0081;

  public static final int icon_arrow_right_orange_s = 0x7f0f0082;

  public static final int icon_arrow_right_red = 0x7f0f0083;

  public static final int icon_arrow_right_square = 0x7f0f0084;

  /**
   * Position 133 (2131689605). icon_as_ follows every icon_arrow_ name since s follows r at the
   * second letter.
   */
  public static final int icon_as_check = 0x7f0f0085;

  public static final int icon_as_scrap = 0x7f0f0086;

  public static final int icon_asset_local = 0x7f0f0087;

  public static final int icon_asset_manager = 0x7f0f0088;

  public static final int icon_assets_pic = 0x7f0f0089;

  public static final int icon_associate = 0x7f0f008a;

  /**
   * Position 139 (2131689611). icon_associate at 138 comes first as a prefix, and _add_box_images
   * precedes icon_associated_ names because underscore sorts before d.
   */
  public static final int icon_associate_add_box_images = 0x7f0f008b;

  public static final int icon_associated_store_images = 0x7f0f008c;

  public static final int icon_associated_store_reward = 0x7f0f008d;

  public static final int icon_associated_store_reward_dialog_close = 0x7f0f008e;

  public static final int icon_associated_store_success = 0x7f0f008f;

  public static final int icon_associated_store_today_task = 0x7f0f0090;

  public static final int icon_associated_stores = 0x7f0f0091;

  /**
   * Position 146 (2131689618). It sorts after icon_associated_stores because t follows s at the
   * third letter of the word.
   */
  public static final int icon_asterisk = 0x7f0f0092;

  public static final int icon_audit_review_image = 0x7f0f0093;

  public static final int icon_audit_review_progress_image_four = 0x7f0f0094;

  public static final int icon_audit_review_progress_image_three = 0x7f0f0095;

  public static final int icon_audit_review_progress_image_two = 0x7f0f0096;

  /**
   * Position 151 (2131689623), with icon_auth_on at 152. off precedes on because f sorts before n,
   * so the pair differs by exactly one.
   */
  public static final int icon_auth_off = 0x7f0f0097;

  public static final int icon_auth_on = 0x7f0f0098;

  public static final int icon_auth_top = 0x7f0f0099;

  public static final int icon_authority = 0x7f0f009a;

  public static final int icon_award_activty = 0x7f0f009b;

  /**
   * Position 156 (2131689628), the second of eleven icon_award_ names that run from 155 to 165 in
   * letter order of their last word.
   */
  public static final int icon_award_address = 0x7f0f009c;

  public static final int icon_award_event = 0x7f0f009d;

  public static final int icon_award_item = 0x7f0f009e;

  public static final int icon_award_order = 0x7f0f009f;

  public static final int icon_award_people = 0x7f0f00a0;

  public static final int icon_award_phone = 0x7f0f00a1;

  public static final int icon_award_shop = 0x7f0f00a2;

  public static final int icon_award_state = 0x7f0f00a3;

  public static final int icon_award_time = 0x7f0f00a4;

  public static final int icon_award_top = 0x7f0f00a5;

  /**
   * Position 166 (2131689638), the first icon_b name. The four names that extend it
   * (to_current_position, top, white, withe_data) follow at 167 to 170.
   */
  public static final int icon_back = 0x7f0f00a6;

  public static final int icon_back_to_current_position = 0x7f0f00a7;

  public static final int icon_back_top = 0x7f0f00a8;

  public static final int icon_back_white = 0x7f0f00a9;

  public static final int icon_back_withe_data = 0x7f0f00aa;

  public static final int icon_balance_images = 0x7f0f00ab;

  public static final int icon_ban_yuan_images = 0x7f0f00ac;

  /**
   * Position 173 (2131689645). The icon_bank_ names at 173 to 175 come after icon_ban_yuan_images
   * at 172 because underscore sorts before k.
   */
  public static final int icon_bank_photo = 0x7f0f00ad;

  public static final int icon_bank_untie = 0x7f0f00ae;

  public static final int icon_bank_untie_default = 0x7f0f00af;

  public static final int icon_batch_order_pg = 0x7f0f00b0;

  public static final int icon_bfyl_search_img = 0x7f0f00b1;

  public static final int icon_big_gift_pic = 0x7f0f00b2;

  public static final int icon_bill_add_pic = 0x7f0f00b3;

  public static final int icon_bill_agent_description = 0x7f0f00b4;

  public static final int icon_bill_down = 0x7f0f00b5;

  /**
   * Position 182 (2131689654), and icon_bill_end1 at 183. icon_bill_group at 184 sits between that
   * pair and the icon_bill_ing pair at 185 and 186.
   */
  public static final int icon_bill_end = 0x7f0f00b6;

  public static final int icon_bill_end1 = 0x7f0f00b7;

  public static final int icon_bill_group = 0x7f0f00b8;

  public static final int icon_bill_ing = 0x7f0f00b9;

  public static final int icon_bill_ing1 = 0x7f0f00ba;

  public static final int icon_bill_man = 0x7f0f00bb;

  /**
   * Position 188 (2131689660). It sits between icon_bill_man and icon_bill_refuse because r
   * follows m and e precedes f.
   */
  public static final int icon_bill_record = 0x7f0f00bc;

  public static final int icon_bill_refuse = 0x7f0f00bd;

  public static final int icon_bill_refuse_1 = 0x7f0f00be;

  public static final int icon_bill_select = 0x7f0f00bf;

  public static final int icon_bill_tip1 = 0x7f0f00c0;

  public static final int icon_birth_bg = 0x7f0f00c1;

  /**
   * Positions 194 to 200 hold icon_birthday1 through icon_birthday7, so for these seven names the
   * value equals 2131689665 plus the digit. For example, icon_birthday5 is 2131689665 + 5 =
   * 2131689670.
   */
  public static final int icon_birthday1 = 0x7f0f00c2;

  public static final int icon_birthday2 = 0x7f0f00c3;

  public static final int icon_birthday3 = 0x7f0f00c4;

  public static final int icon_birthday4 = 0x7f0f00c5;

  public static final int icon_birthday5 = 0x7f0f00c6;

  public static final int icon_birthday6 = 0x7f0f00c7;

  public static final int icon_birthday7 = 0x7f0f00c8;

  /**
   * Position 201 (2131689673). It follows icon_birthday7 because every digit sorts below
   * underscore.
   */
  public static final int icon_birthday_red_tip = 0x7f0f00c9;

  public static final int icon_birthday_ticket_bg = 0x7f0f00ca;

  public static final int icon_birthday_ticket_bg_left = 0x7f0f00cb;

  /**
   * Position 204 (2131689676), the first of eight icon_blue_ names at 204 to 211, ordered by the
   * word that follows the prefix.
   */
  public static final int icon_blue_box_tip = 0x7f0f00cc;

  public static final int icon_blue_images_background = 0x7f0f00cd;

  public static final int icon_blue_pen = 0x7f0f00ce;

  public static final int icon_blue_point = 0x7f0f00cf;

  public static final int icon_blue_selected = 0x7f0f00d0;

  /**
   * Position 209 (2131689681), one after icon_blue_selected. The two near-identical spellings are
   * separate fields with separate values, so writing one in place of the other shifts the number
   * by one without any compile error.
   */
  public static final int icon_blue_selete = 0x7f0f00d1;

  public static final int icon_blue_selete_pg = 0x7f0f00d2;

  public static final int icon_blue_withdrawal = 0x7f0f00d3;

  public static final int icon_box_tip = 0x7f0f00d4;

  public static final int icon_branch_office_bg = 0x7f0f00d5;

  public static final int icon_branch_office_btn = 0x7f0f00d6;

  public static final int icon_branch_office_pic = 0x7f0f00d7;

  /**
   * Position 216 (2131689688). The three icon_branch_office_ names at 213 to 215 precede it
   * because o sorts before r.
   */
  public static final int icon_branch_rank_pic = 0x7f0f00d8;

  public static final int icon_brand_check_gray_off = 0x7f0f00d9;

  public static final int icon_bug_order_pic = 0x7f0f00da;

  public static final int icon_bule_data_manage_bg = 0x7f0f00db;

  public static final int icon_business_executives = 0x7f0f00dc;

  public static final int icon_business_license_def = 0x7f0f00dd;

  public static final int icon_business_shop_images = 0x7f0f00de;

  public static final int icon_call_number_log = 0x7f0f00df;

  /**
   * Position 224 (2131689696). icon_camera_clock_in follows at 225 as the longer name sharing this
   * prefix.
   */
  public static final int icon_camera = 0x7f0f00e0;

  public static final int icon_camera_clock_in = 0x7f0f00e1;

  public static final int icon_cancel_sign_up_img = 0x7f0f00e2;

  /**
   * Position 227 (2131689699), the first icon_card_ name. icon_card_package and its three
   * extensions follow at 228 to 231, and icon_card_top_bg takes 232.
   */
  public static final int icon_card_me = 0x7f0f00e3;

  public static final int icon_card_package = 0x7f0f00e4;

  public static final int icon_card_package_image = 0x7f0f00e5;

  public static final int icon_card_package_remed = 0x7f0f00e6;

  public static final int icon_card_package_remed_un = 0x7f0f00e7;

  public static final int icon_card_top_bg = 0x7f0f00e8;

  public static final int icon_carsh_ticket_tip = 0x7f0f00e9;

  public static final int icon_cash_assets_pic = 0x7f0f00ea;

  /**
   * Position 235 (2131689707). The icon_cash_ names fill 234 to 245 in letter order, beginning
   * with icon_cash_assets_pic.
   */
  public static final int icon_cash_bt = 0x7f0f00eb;

  public static final int icon_cash_bt_02 = 0x7f0f00ec;

  public static final int icon_cash_coupons_bg = 0x7f0f00ed;

  public static final int icon_cash_dim = 0x7f0f00ee;

  public static final int icon_cash_distribution_pg = 0x7f0f00ef;

  public static final int icon_cash_pg = 0x7f0f00f0;

  public static final int icon_cash_rank_pg = 0x7f0f00f1;

  public static final int icon_cash_red_bt = 0x7f0f00f2;

  public static final int icon_cash_selected_pg = 0x7f0f00f3;

  public static final int icon_cash_shop_pg = 0x7f0f00f4;

  public static final int icon_cash_ticket_hollow = 0x7f0f00f5;

  /**
   * Position 246 (2131689718). It follows all the icon_cash_ names because underscore sorts before
   * i.
   */
  public static final int icon_cashier_photo = 0x7f0f00f6;

  public static final int icon_center_out = 0x7f0f00f7;

  public static final int icon_certification_check_gray_off = 0x7f0f00f8;

  public static final int icon_certification_check_off = 0x7f0f00f9;

  public static final int icon_certification_check_on = 0x7f0f00fa;

  public static final int icon_change_images_for_shop = 0x7f0f00fb;

  public static final int icon_change_of_img = 0x7f0f00fc;

  public static final int icon_change_order_branch = 0x7f0f00fd;

  public static final int icon_channel_side_stack = 0x7f0f00fe;

  /**
   * Position 255 (2131689727), the last value whose low 16 bits fit in one byte (0x00ff).
   * icon_chargeback_information at 256 carries into the next hex digit, 0x0100, and the decimal
   * value simply rises by one to 2131689728.
   */
  public static final int icon_character = 0x7f0f00ff;

  public static final int icon_chargeback_information = 0x7f0f0100;

  public static final int icon_chart_statistics_images = 0x7f0f0101;

  public static final int icon_check_bill = 0x7f0f0102;

  public static final int icon_check_cer = 0x7f0f0103;

  public static final int icon_check_dis = 0x7f0f0104;

  public static final int icon_check_dis_in = 0x7f0f0105;

  public static final int icon_check_dis_top = 0x7f0f0106;

  public static final int icon_check_in = 0x7f0f0107;

  /**
   * Position 264 (2131689736). icon_check_off_write at 265 separates it from icon_check_on at 266,
   * so this off and on pair differs by two, unlike pairs with no longer name between them.
   */
  public static final int icon_check_off = 0x7f0f0108;

  public static final int icon_check_off_write = 0x7f0f0109;

  public static final int icon_check_on = 0x7f0f010a;

  public static final int icon_check_order = 0x7f0f010b;

  public static final int icon_check_order_state = 0x7f0f010c;

  public static final int icon_check_out = 0x7f0f010d;

  public static final int icon_check_qualified = 0x7f0f010e;

  public static final int icon_check_qualified_not_operable = 0x7f0f010f;

  /**
   * Position 272 (2131689744), the first of ten icon_check_select_ names at 272 to 281. They are
   * ordered by colour word, digit and suffix, with digits placed before letters.
   */
  public static final int icon_check_select_blue_enable = 0x7f0f0110;

  public static final int icon_check_select_disenable = 0x7f0f0111;

  public static final int icon_check_select_drop_red_disable = 0x7f0f0112;

  public static final int icon_check_select_drop_red_enable = 0x7f0f0113;

  public static final int icon_check_select_enable = 0x7f0f0114;

  public static final int icon_check_select_green_disenable = 0x7f0f0115;

  public static final int icon_check_select_green_enable = 0x7f0f0116;

  /**
   * Position 279 (2131689751). The digit 6 in _60_ sorts before the letters of _enable, so both
   * _red_60_ names (279 and 280) come ahead of icon_check_select_red_enable at 281.
   */
  public static final int icon_check_select_red_60_disable = 0x7f0f0117;

  public static final int icon_check_select_red_60_enable = 0x7f0f0118;

  public static final int icon_check_select_red_enable = 0x7f0f0119;

  public static final int icon_check_selected = 0x7f0f011a;

  public static final int icon_check_un_qualified = 0x7f0f011b;

  public static final int icon_check_un_qualified_not_operable = 0x7f0f011c;

  /**
   * Position 285 (2131689757). icon_checked_ follows every icon_check_ name because underscore
   * sorts before e.
   */
  public static final int icon_checked_competitor_disselected = 0x7f0f011d;

  public static final int icon_checked_competitor_selected = 0x7f0f011e;

  public static final int icon_checked_competitor_unselected = 0x7f0f011f;

  public static final int icon_choice_down = 0x7f0f0120;

  public static final int icon_choice_up = 0x7f0f0121;

  public static final int icon_choose_dialog_bg = 0x7f0f0122;

  public static final int icon_choose_dialog_top = 0x7f0f0123;

  /**
   * Position 292 (2131689764). icon_circle_select_blue at 293 precedes icon_circle_un_select at
   * 294 because s sorts before u.
   */
  public static final int icon_circle_select = 0x7f0f0124;

  public static final int icon_circle_select_blue = 0x7f0f0125;

  public static final int icon_circle_un_select = 0x7f0f0126;

  public static final int icon_citici_agreement = 0x7f0f0127;

  public static final int icon_clear_cache = 0x7f0f0128;

  public static final int icon_clerk_text = 0x7f0f0129;

  public static final int icon_clock_in_success = 0x7f0f012a;

  /**
   * Position 299 (2131689771). icon_close_dialog_ae at 300 extends this name and so follows
   * directly.
   */
  public static final int icon_close_dialog = 0x7f0f012b;

  public static final int icon_close_dialog_ae = 0x7f0f012c;

  public static final int icon_close_recommed = 0x7f0f012d;

  /**
   * Position 302 (2131689774). icon_close_recommed at 301 precedes it because o follows l at the
   * third letter.
   */
  public static final int icon_cluster = 0x7f0f012e;

  public static final int icon_co_vivifying_photography = 0x7f0f012f;

  public static final int icon_commercial_households = 0x7f0f0130;

  public static final int icon_commodity_sales = 0x7f0f0131;

  public static final int icon_completion_header_bg = 0x7f0f0132;

  public static final int icon_constore = 0x7f0f0133;

  /**
   * Position 308 (2131689780). icon_copy_id_images follows at 309 as the only longer name sharing
   * this spelling.
   */
  public static final int icon_copy = 0x7f0f0134;

  public static final int icon_copy_id_images = 0x7f0f0135;

  public static final int icon_coupon_under = 0x7f0f0136;

  /**
   * Position 311 (2131689783), with icon_coupons_bg_un at 312. The _un form follows as an
   * extension of the shorter name.
   */
  public static final int icon_coupons_bg = 0x7f0f0137;

  public static final int icon_coupons_bg_un = 0x7f0f0138;

  public static final int icon_coupons_menu = 0x7f0f0139;

  public static final int icon_courier_default = 0x7f0f013a;

  public static final int icon_crash_pic = 0x7f0f013b;

  public static final int icon_creates_store_big_default = 0x7f0f013c;

  public static final int icon_css_inforamtion_phone = 0x7f0f013d;

  public static final int icon_cumulative_delivery = 0x7f0f013e;

  public static final int icon_cumulative_order_funds_details = 0x7f0f013f;

  /**
   * Position 320 (2131689792). icon_cumulative_ names at 318 and 319 precede it because m sorts
   * before r.
   */
  public static final int icon_current_location = 0x7f0f0140;

  public static final int icon_custom_blue = 0x7f0f0141;

  public static final int icon_custom_default = 0x7f0f0142;

  public static final int icon_custom_red = 0x7f0f0143;

  /**
   * Position 324 (2131689796). icon_customer_address1 follows at 325, so the digit suffix adds
   * exactly one to the value.
   */
  public static final int icon_customer_address = 0x7f0f0144;

  public static final int icon_customer_address1 = 0x7f0f0145;

  public static final int icon_customer_gteen = 0x7f0f0146;

  public static final int icon_customer_list = 0x7f0f0147;

  public static final int icon_customer_phone = 0x7f0f0148;

  public static final int icon_customer_phone1 = 0x7f0f0149;

  public static final int icon_customer_red = 0x7f0f014a;

  public static final int icon_customer_review = 0x7f0f014b;

  public static final int icon_customer_service_blue_circle = 0x7f0f014c;

  public static final int icon_customer_service_red_circle = 0x7f0f014d;

  public static final int icon_cut_red = 0x7f0f014e;

  /**
   * Position 335 (2131689807). The one-letter segment d_ puts it before every icon_da name, since
   * underscore sorts below a.
   */
  public static final int icon_d_horse = 0x7f0f014f;

  public static final int icon_d_return_pg = 0x7f0f0150;

  /**
   * Position 337 (2131689809), the bare name heading the icon_data_ run, which continues through
   * position 373 (icon_data_write_off).
   */
  public static final int icon_data = 0x7f0f0151;

  public static final int icon_data_all = 0x7f0f0152;

  public static final int icon_data_back11 = 0x7f0f0153;

  public static final int icon_data_blue = 0x7f0f0154;

  public static final int icon_data_blue_bg = 0x7f0f0155;

  public static final int icon_data_chart = 0x7f0f0156;

  public static final int icon_data_ex_trophy = 0x7f0f0157;

  public static final int icon_data_in = 0x7f0f0158;

  public static final int icon_data_item_top = 0x7f0f0159;

  public static final int icon_data_item_top2 = 0x7f0f015a;

  /**
   * Position 347 (2131689819), followed by _red_bg at 348 and _yellow_bg at 349. The matching
   * icon_data_right_ trio sits exactly 13 places later, at 360 to 362.
   */
  public static final int icon_data_left_bg = 0x7f0f015b;

  public static final int icon_data_left_red_bg = 0x7f0f015c;

  public static final int icon_data_left_yellow_bg = 0x7f0f015d;

  public static final int icon_data_manage_bottom_bg = 0x7f0f015e;

  public static final int icon_data_management = 0x7f0f015f;

  public static final int icon_data_management_images = 0x7f0f0160;

  public static final int icon_data_management_top_bg = 0x7f0f0161;

  public static final int icon_data_manager = 0x7f0f0162;

  /**
   * Position 355 (2131689827), with the similarly named icon_data_no_images_deufalt at 356. def_02
   * comes first because underscore sorts before u.
   */
  public static final int icon_data_no_images_def_02 = 0x7f0f0163;

  public static final int icon_data_no_images_deufalt = 0x7f0f0164;

  public static final int icon_data_out = 0x7f0f0165;

  public static final int icon_data_red_bull = 0x7f0f0166;

  public static final int icon_data_red_bull_images = 0x7f0f0167;

  /**
   * Position 360 (2131689832). Its left counterpart icon_data_left_bg holds 2131689819, which is
   * 13 lower.
   */
  public static final int icon_data_right_bg = 0x7f0f0168;

  public static final int icon_data_right_red_bg = 0x7f0f0169;

  public static final int icon_data_right_yellow_bg = 0x7f0f016a;

  public static final int icon_data_search_bg = 0x7f0f016b;

  public static final int icon_data_statistics = 0x7f0f016c;

  public static final int icon_data_statistics_red = 0x7f0f016d;

  public static final int icon_data_statistics_yellow = 0x7f0f016e;

  public static final int icon_data_table_bg = 0x7f0f016f;

  public static final int icon_data_trend = 0x7f0f0170;

  public static final int icon_data_trend_images = 0x7f0f0171;

  /**
   * Position 370 (2131689842). Three more icon_data_ names follow it, at 371 to 373.
   */
  public static final int icon_data_trophy = 0x7f0f0172;

  public static final int icon_data_type_bg = 0x7f0f0173;

  public static final int icon_data_war_horse = 0x7f0f0174;

  public static final int icon_data_write_off = 0x7f0f0175;

  /**
   * Position 374 (2131689846). icon_date_ follows every icon_data_ name because e sorts after a.
   */
  public static final int icon_date_bg = 0x7f0f0176;

  public static final int icon_date_next = 0x7f0f0177;

  public static final int icon_date_pre = 0x7f0f0178;

  public static final int icon_datemes = 0x7f0f0179;

  public static final int icon_dealer_shop_add_goods = 0x7f0f017a;

  public static final int icon_dealer_trend_dowm_img = 0x7f0f017b;

  public static final int icon_def_not_picture = 0x7f0f017c;

  public static final int icon_def_small_red_bull_package_data = 0x7f0f017d;

  public static final int icon_default_small = 0x7f0f017e;

  public static final int icon_del_account = 0x7f0f017f;

  public static final int icon_del_competitors = 0x7f0f0180;

  public static final int icon_delect_search = 0x7f0f0181;

  /**
   * Position 386 (2131689858). icon_delete_1 at 387 precedes icon_delete_cache at 388 because
   * digits sort before letters.
   */
  public static final int icon_delete = 0x7f0f0182;

  public static final int icon_delete_1 = 0x7f0f0183;

  public static final int icon_delete_cache = 0x7f0f0184;

  public static final int icon_delete_red = 0x7f0f0185;

  public static final int icon_delete_statsci = 0x7f0f0186;

  public static final int icon_delete_wither_img = 0x7f0f0187;

  public static final int icon_delivery_envelope_bg = 0x7f0f0188;

  public static final int icon_delivery_fail = 0x7f0f0189;

  public static final int icon_delivery_staff_statistics = 0x7f0f018a;

  public static final int icon_delivery_success = 0x7f0f018b;

  public static final int icon_delivery_sum = 0x7f0f018c;

  public static final int icon_delivery_verification = 0x7f0f018d;

  /**
   * Position 398 (2131689870). The two icon_details_order_operating names sit between it and
   * icon_details_up at 401, so down and up differ by three.
   */
  public static final int icon_details_down = 0x7f0f018e;

  public static final int icon_details_order_operating = 0x7f0f018f;

  public static final int icon_details_order_operating_02 = 0x7f0f0190;

  public static final int icon_details_up = 0x7f0f0191;

  /**
   * Position 402 (2131689874), the first of five icon_dg_ names at 402 to 406, ordered center,
   * delete, one, top, two.
   */
  public static final int icon_dg_center = 0x7f0f0192;

  public static final int icon_dg_delete = 0x7f0f0193;

  public static final int icon_dg_one = 0x7f0f0194;

  public static final int icon_dg_top = 0x7f0f0195;

  public static final int icon_dg_two = 0x7f0f0196;

  public static final int icon_dialog_horn = 0x7f0f0197;

  public static final int icon_dialog_red_body = 0x7f0f0198;

  public static final int icon_dialog_red_bottom = 0x7f0f0199;

  public static final int icon_dialog_red_top = 0x7f0f019a;

  /**
   * Position 411 (2131689883). It follows icon_dialog_red_top because dial and dian part at l
   * against n.
   */
  public static final int icon_dianpulist = 0x7f0f019b;

  public static final int icon_dis_check_ing = 0x7f0f019c;

  public static final int icon_dis_coup_item_rright = 0x7f0f019d;

  public static final int icon_dis_data_jin = 0x7f0f019e;

  public static final int icon_dis_fail = 0x7f0f019f;

  public static final int icon_dis_my_help = 0x7f0f01a0;

  public static final int icon_dis_my_order = 0x7f0f01a1;

  public static final int icon_dis_qr_code_bg = 0x7f0f01a2;

  /**
   * Position 419 (2131689891). It sits after icon_dis_qr_code_bg at 418 and before icon_dis_title
   * at 420, by the letters q, s and t.
   */
  public static final int icon_dis_success = 0x7f0f01a3;

  public static final int icon_dis_title = 0x7f0f01a4;

  public static final int icon_dis_top = 0x7f0f01a5;

  public static final int icon_dis_visit_image = 0x7f0f01a6;

  public static final int icon_dis_yellow_phone = 0x7f0f01a7;

  public static final int icon_dis_yellow_positioning = 0x7f0f01a8;

  /**
   * Position 425 (2131689897). The bare name precedes its _01, _blue and _wither extensions at 426
   * to 428.
   */
  public static final int icon_discount_coupon_arrow = 0x7f0f01a9;

  public static final int icon_discount_coupon_arrow_01 = 0x7f0f01aa;

  public static final int icon_discount_coupon_arrow_blue = 0x7f0f01ab;

  public static final int icon_discount_coupon_arrow_wither = 0x7f0f01ac;

  public static final int icon_discount_coupon_logo = 0x7f0f01ad;

  public static final int icon_discount_coupon_used_left_bg = 0x7f0f01ae;

  public static final int icon_discount_coupon_used_left_bg_new = 0x7f0f01af;

  public static final int icon_discount_coupon_used_right_bg = 0x7f0f01b0;

  public static final int icon_discount_coupon_used_right_bg_new = 0x7f0f01b1;

  public static final int icon_discount_select_arrow = 0x7f0f01b2;

  public static final int icon_discount_smail = 0x7f0f01b3;

  public static final int icon_display_completion_status = 0x7f0f01b4;

  public static final int icon_display_dialog_fail = 0x7f0f01b5;

  public static final int icon_display_fail = 0x7f0f01b6;

  public static final int icon_display_fail_first = 0x7f0f01b7;

  /**
   * Position 440 (2131689912). icon_display_ names run 436 to 443, with _fail_first directly after
   * _fail as its extension.
   */
  public static final int icon_display_loading = 0x7f0f01b8;

  public static final int icon_display_rewards = 0x7f0f01b9;

  public static final int icon_display_success = 0x7f0f01ba;

  public static final int icon_display_success_first = 0x7f0f01bb;

  public static final int icon_distributor_exclamation_mark = 0x7f0f01bc;

  public static final int icon_distributor_list = 0x7f0f01bd;

  public static final int icon_distributor_list_empty = 0x7f0f01be;

  /**
   * Position 447 (2131689919), the fourth of eight icon_distributor_ names at 444 to 451.
   */
  public static final int icon_distributor_manager = 0x7f0f01bf;

  public static final int icon_distributor_search = 0x7f0f01c0;

  public static final int icon_distributor_shop = 0x7f0f01c1;

  public static final int icon_distributor_top = 0x7f0f01c2;

  public static final int icon_distributor_top_red = 0x7f0f01c3;

  public static final int icon_distributor_two = 0x7f0f01c4;

  public static final int icon_doing_sign_up_img = 0x7f0f01c5;

  public static final int icon_door_head_shot = 0x7f0f01c6;

  public static final int icon_doubt = 0x7f0f01c7;

  public static final int icon_doubt_images = 0x7f0f01c8;

  public static final int icon_dowm_left_images = 0x7f0f01c9;

  /**
   * Position 458 (2131689930). The five icon_down_drop_ names occupy 458 to 462, and select
   * precedes small because e sorts before m.
   */
  public static final int icon_down_drop_select_small = 0x7f0f01ca;

  public static final int icon_down_drop_small = 0x7f0f01cb;

  public static final int icon_down_drop_small_black = 0x7f0f01cc;

  public static final int icon_down_drop_small_blue = 0x7f0f01cd;

  public static final int icon_down_drop_unselect_small = 0x7f0f01ce;

  public static final int icon_down_shop_arror = 0x7f0f01cf;

  public static final int icon_drop_down = 0x7f0f01d0;

  public static final int icon_drop_down1 = 0x7f0f01d1;

  public static final int icon_drop_out = 0x7f0f01d2;

  public static final int icon_ds_local = 0x7f0f01d3;

  /**
   * Position 468 (2131689940). icon_dui_selected at 469 precedes icon_duitou_img at 470 because
   * underscore sorts before t.
   */
  public static final int icon_dui = 0x7f0f01d4;

  public static final int icon_dui_selected = 0x7f0f01d5;

  public static final int icon_duitou_img = 0x7f0f01d6;

  /**
   * Position 471 (2131689943), the first of 18 icon_edit_app_item_ names at 471 to 488. Within
   * them the values follow the word after the prefix, so _minus sits at 478, seven places after
   * _add.
   */
  public static final int icon_edit_app_item_add = 0x7f0f01d7;

  public static final int icon_edit_app_item_apply_for_return = 0x7f0f01d8;

  public static final int icon_edit_app_item_coupons = 0x7f0f01d9;

  public static final int icon_edit_app_item_customer_list = 0x7f0f01da;

  public static final int icon_edit_app_item_customer_visit = 0x7f0f01db;

  public static final int icon_edit_app_item_delivery_staff_management = 0x7f0f01dc;

  public static final int icon_edit_app_item_inventory_management = 0x7f0f01dd;

  public static final int icon_edit_app_item_minus = 0x7f0f01de;

  public static final int icon_edit_app_item_my_help = 0x7f0f01df;

  public static final int icon_edit_app_item_my_purse = 0x7f0f01e0;

  public static final int icon_edit_app_item_my_team = 0x7f0f01e1;

  public static final int icon_edit_app_item_order_data = 0x7f0f01e2;

  public static final int icon_edit_app_item_order_delivery = 0x7f0f01e3;

  public static final int icon_edit_app_item_store_settled = 0x7f0f01e4;

  public static final int icon_edit_app_item_total_delivery = 0x7f0f01e5;

  public static final int icon_edit_app_item_write_off_bills = 0x7f0f01e6;

  public static final int icon_edit_app_item_write_off_data = 0x7f0f01e7;

  public static final int icon_edit_app_item_write_off_delivery = 0x7f0f01e8;

  public static final int icon_edit_info = 0x7f0f01e9;

  /**
   * Position 490 (2131689962). icon_edit_info at 489 precedes it because d sorts before m.
   */
  public static final int icon_empty_data = 0x7f0f01ea;

  public static final int icon_empty_def_camera = 0x7f0f01eb;

  public static final int icon_empty_info = 0x7f0f01ec;

  public static final int icon_empty_my_cash_coupon = 0x7f0f01ed;

  public static final int icon_end_frame = 0x7f0f01ee;

  public static final int icon_enterprise_pay_logo = 0x7f0f01ef;

  public static final int icon_envelop_delete = 0x7f0f01f0;

  public static final int icon_envelop_reward = 0x7f0f01f1;

  public static final int icon_envelop_reward_button = 0x7f0f01f2;

  /**
   * Position 499 (2131689971), with icon_error_02 at 500. The numbered form follows as an
   * extension of the bare name.
   */
  public static final int icon_error = 0x7f0f01f3;

  public static final int icon_error_02 = 0x7f0f01f4;

  /**
   * Positions 501 to 503 hold icon_even_end, _going and _unstart in letter order. The same three
   * endings reappear for icon_quotation_ at 1104 to 1106.
   */
  public static final int icon_even_end = 0x7f0f01f5;

  public static final int icon_even_going = 0x7f0f01f6;

  public static final int icon_even_unstart = 0x7f0f01f7;

  public static final int icon_event_voucher_bg = 0x7f0f01f8;

  public static final int icon_event_voucher_bg_un = 0x7f0f01f9;

  public static final int icon_event_voucher_used_left_bg = 0x7f0f01fa;

  public static final int icon_event_voucher_used_right_bg = 0x7f0f01fb;

  public static final int icon_ex_bg_data = 0x7f0f01fc;

  public static final int icon_examine_bg8 = 0x7f0f01fd;

  public static final int icon_exchange = 0x7f0f01fe;

  public static final int icon_exchange_coupon_red_bull = 0x7f0f01ff;

  /**
   * Position 512 (2131689984), low part 0x0200. Its value is unrelated to icon__dis_exchange_month
   * at position 47, even though the names share a tail, since only the order of the whole name
   * decides position.
   */
  public static final int icon_exchange_month = 0x7f0f0200;

  public static final int icon_exchange_number_bg = 0x7f0f0201;

  public static final int icon_exchange_quan = 0x7f0f0202;

  public static final int icon_exchange_shop_images = 0x7f0f0203;

  public static final int icon_exclamatory_mark = 0x7f0f0204;

  public static final int icon_exercise_default = 0x7f0f0205;

  /**
   * Position 518 (2131689990). icon_exercise_up sits at 523, five places on, because the _man and
   * _office and _shop names sort between down and up.
   */
  public static final int icon_exercise_down = 0x7f0f0206;

  public static final int icon_exercise_man = 0x7f0f0207;

  public static final int icon_exercise_man_top_bg = 0x7f0f0208;

  public static final int icon_exercise_office_top_bg = 0x7f0f0209;

  public static final int icon_exercise_shop_top_bg = 0x7f0f020a;

  public static final int icon_exercise_up = 0x7f0f020b;

  /**
   * Position 524 (2131689996). It follows the icon_exercise_ names because y sorts after x.
   */
  public static final int icon_eye = 0x7f0f020c;

  public static final int icon_fail_images = 0x7f0f020d;

  public static final int icon_fail_tip = 0x7f0f020e;

  public static final int icon_fee_receipt = 0x7f0f020f;

  /**
   * Position 528, decimal 2131690000. icon_feedback_on follows at 529 because f sorts before n.
   */
  public static final int icon_feedback_off = 0x7f0f0210;

  public static final int icon_feedback_on = 0x7f0f0211;

  public static final int icon_filler_image = 0x7f0f0212;

  public static final int icon_filter_arrow = 0x7f0f0213;

  public static final int icon_filter_triangle_arrow = 0x7f0f0214;

  public static final int icon_first_modify = 0x7f0f0215;

  public static final int icon_flag_not_this_event = 0x7f0f0216;

  public static final int icon_float_view = 0x7f0f0217;

  public static final int icon_forim_text = 0x7f0f0218;

  public static final int icon_free_order = 0x7f0f0219;

  public static final int icon_function_shop_img = 0x7f0f021a;

  public static final int icon_fund_account = 0x7f0f021b;

  public static final int icon_gay_point = 0x7f0f021c;

  /**
   * Position 541 (2131690013). It sits between icon_gay_point at 540 and icon_good_item_del at
   * 542, by the second letters a, o and o with u after o.
   */
  public static final int icon_go_up = 0x7f0f021d;

  public static final int icon_good_item_del = 0x7f0f021e;

  public static final int icon_goods_order_branch = 0x7f0f021f;

  public static final int icon_gray_time_images = 0x7f0f0220;

  public static final int icon_green_pen = 0x7f0f0221;

  /**
   * Position 546 (2131690018). icon_grey_selete at 547 follows because c sorts before t, and
   * icon_grey_unselect takes 548.
   */
  public static final int icon_grey_select = 0x7f0f0222;

  public static final int icon_grey_selete = 0x7f0f0223;

  public static final int icon_grey_unselect = 0x7f0f0224;

  public static final int icon_guanli_inages = 0x7f0f0225;

  /**
   * Position 550 (2131690022), the first of three icon_header_ names at 550 to 552, ordered new,
   * office, subscription.
   */
  public static final int icon_header_new_back = 0x7f0f0226;

  public static final int icon_header_office_situation_bg = 0x7f0f0227;

  public static final int icon_header_subscription_img = 0x7f0f0228;

  public static final int icon_headset = 0x7f0f0229;

  public static final int icon_headset_back = 0x7f0f022a;

  public static final int icon_hejiang_images = 0x7f0f022b;

  public static final int icon_help_center = 0x7f0f022c;

  /**
   * Position 557 (2131690029). The digits in _28_ sort before letters, so both _28_ names (557 and
   * 558) precede icon_hn_off_images at 559.
   */
  public static final int icon_hn_28_one_yuan_replacement = 0x7f0f022d;

  public static final int icon_hn_28_unpack = 0x7f0f022e;

  public static final int icon_hn_off_images = 0x7f0f022f;

  public static final int icon_hn_prize_redemption = 0x7f0f0230;

  public static final int icon_hn_prize_redemption_tyirty_one = 0x7f0f0231;

  /**
   * Position 562 (2131690034). The names that extend it continue to icon_home_top at 585.
   */
  public static final int icon_home = 0x7f0f0232;

  public static final int icon_home_blue = 0x7f0f0233;

  public static final int icon_home_center = 0x7f0f0234;

  public static final int icon_home_code = 0x7f0f0235;

  public static final int icon_home_code_back = 0x7f0f0236;

  public static final int icon_home_hover = 0x7f0f0237;

  public static final int icon_home_red_pack = 0x7f0f0238;

  /**
   * Position 569 (2131690041), the first of 15 icon_home_sales_features_ names running to 583. The
   * last of them, _write_off_data, holds 2131690055, fourteen above this one.
   */
  public static final int icon_home_sales_features_activity_data = 0x7f0f0239;

  public static final int icon_home_sales_features_activity_record = 0x7f0f023a;

  public static final int icon_home_sales_features_annual_signature_data = 0x7f0f023b;

  public static final int icon_home_sales_features_associated_speakers = 0x7f0f023c;

  public static final int icon_home_sales_features_association_statistics = 0x7f0f023d;

  public static final int icon_home_sales_features_data_management = 0x7f0f023e;

  public static final int icon_home_sales_features_list_of_distributors = 0x7f0f023f;

  public static final int icon_home_sales_features_marketing_even = 0x7f0f0240;

  public static final int icon_home_sales_features_offline_point = 0x7f0f0241;

  public static final int icon_home_sales_features_order_data = 0x7f0f0242;

  public static final int icon_home_sales_features_shop_report = 0x7f0f0243;

  public static final int icon_home_sales_features_speaker_data = 0x7f0f0244;

  public static final int icon_home_sales_features_unboxing_data = 0x7f0f0245;

  public static final int icon_home_sales_features_unboxing_ranking = 0x7f0f0246;

  public static final int icon_home_sales_features_write_off_data = 0x7f0f0247;

  public static final int icon_home_selected = 0x7f0f0248;

  public static final int icon_home_top = 0x7f0f0249;

  public static final int icon_horn_images = 0x7f0f024a;

  public static final int icon_horse_out = 0x7f0f024b;

  public static final int icon_hot_line_acting = 0x7f0f024c;

  public static final int icon_hover_pop_bg = 0x7f0f024d;

  /**
   * Position 590 (2131690062). icon_hui_right follows at 591 and icon_hui_tip at 592.
   */
  public static final int icon_hui_left = 0x7f0f024e;

  public static final int icon_hui_right = 0x7f0f024f;

  public static final int icon_hui_tip = 0x7f0f0250;

  public static final int icon_icon_voucher_exchange_situation_red = 0x7f0f0251;

  /**
   * Position 594 (2131690066). The _fan extension follows at 595.
   */
  public static final int icon_id_card_def_images = 0x7f0f0252;

  public static final int icon_id_card_def_images_fan = 0x7f0f0253;

  public static final int icon_image_shop_store = 0x7f0f0254;

  public static final int icon_img_about_we = 0x7f0f0255;

  public static final int icon_img_my_defualt = 0x7f0f0256;

  /**
   * Position 599 (2131690071). Its numbered variants _01 to _05 take 600 to 604, so each equals
   * 2131690071 plus its suffix; _05 is 2131690076.
   */
  public static final int icon_img_order_details_bg = 0x7f0f0257;

  public static final int icon_img_order_details_bg_01 = 0x7f0f0258;

  public static final int icon_img_order_details_bg_02 = 0x7f0f0259;

  public static final int icon_img_order_details_bg_03 = 0x7f0f025a;

  public static final int icon_img_order_details_bg_04 = 0x7f0f025b;

  public static final int icon_img_order_details_bg_05 = 0x7f0f025c;

  public static final int icon_income = 0x7f0f025d;

  /**
   * Position 606 (2131690078). icon_indicators at 607 and its _bule and _white extensions at 608
   * and 609 follow.
   */
  public static final int icon_indicator = 0x7f0f025e;

  public static final int icon_indicators = 0x7f0f025f;

  public static final int icon_indicators_bule = 0x7f0f0260;

  public static final int icon_indicators_white = 0x7f0f0261;

  public static final int icon_ins_cancel_no = 0x7f0f0262;

  public static final int icon_ins_cancel_yes = 0x7f0f0263;

  public static final int icon_invalid_item = 0x7f0f0264;

  public static final int icon_inventory_management = 0x7f0f0265;

  public static final int icon_invite_ag_pic = 0x7f0f0266;

  /**
   * Position 615 (2131690087), the first of icon_invite_bg1 to bg5 at 615 to 619. No bg6 name
   * exists, so icon_invite_bg7 takes 620 and bg8 takes 621. Past bg5, value minus digit is
   * therefore one lower than before.
   */
  public static final int icon_invite_bg1 = 0x7f0f0267;

  public static final int icon_invite_bg2 = 0x7f0f0268;

  public static final int icon_invite_bg3 = 0x7f0f0269;

  public static final int icon_invite_bg4 = 0x7f0f026a;

  public static final int icon_invite_bg5 = 0x7f0f026b;

  public static final int icon_invite_bg7 = 0x7f0f026c;

  public static final int icon_invite_bg8 = 0x7f0f026d;

  public static final int icon_invite_center_bg = 0x7f0f026e;

  /**
   * Position 623 (2131690095). It sits between icon_invite_center_bg and icon_invite_join because
   * h sorts between c and j.
   */
  public static final int icon_invite_home = 0x7f0f026f;

  public static final int icon_invite_join = 0x7f0f0270;

  public static final int icon_invite_left_silk = 0x7f0f0271;

  public static final int icon_invite_one = 0x7f0f0272;

  public static final int icon_invite_red_bg = 0x7f0f0273;

  public static final int icon_invite_save_pic = 0x7f0f0274;

  public static final int icon_invite_silk_ribbon = 0x7f0f0275;

  /**
   * Positions 630 to 632 hold icon_invite_temp1 to temp3, so each value is 2131690101 plus its
   * digit.
   */
  public static final int icon_invite_temp1 = 0x7f0f0276;

  public static final int icon_invite_temp2 = 0x7f0f0277;

  public static final int icon_invite_temp3 = 0x7f0f0278;

  /**
   * Position 633 (2131690105), the first of twenty icon_item_ names at 633 to 652.
   */
  public static final int icon_item_arrow = 0x7f0f0279;

  public static final int icon_item_bg = 0x7f0f027a;

  public static final int icon_item_bg_normal = 0x7f0f027b;

  public static final int icon_item_comprehensive_bg = 0x7f0f027c;

  public static final int icon_item_empty_data = 0x7f0f027d;

  public static final int icon_item_function_list_bg = 0x7f0f027e;

  public static final int icon_item_help_bg = 0x7f0f027f;

  public static final int icon_item_mobile = 0x7f0f0280;

  public static final int icon_item_net_error = 0x7f0f0281;

  public static final int icon_item_netbg = 0x7f0f0282;

  public static final int icon_item_order = 0x7f0f0283;

  /**
   * Positions 644 to 646 hold icon_item_pki_start_01 to _03, so each value is 2131690115 plus its
   * suffix.
   */
  public static final int icon_item_pki_start_01 = 0x7f0f0284;

  public static final int icon_item_pki_start_02 = 0x7f0f0285;

  public static final int icon_item_pki_start_03 = 0x7f0f0286;

  /**
   * Position 647 (2131690119). icon_item_unqualified is four places later, at 651, because the
   * reload, right and take names sort between them.
   */
  public static final int icon_item_qualified = 0x7f0f0287;

  public static final int icon_item_reload = 0x7f0f0288;

  public static final int icon_item_right_kpi_promotion = 0x7f0f0289;

  public static final int icon_item_take_picture = 0x7f0f028a;

  public static final int icon_item_unqualified = 0x7f0f028b;

  public static final int icon_iv_code = 0x7f0f028c;

  /**
   * Position 653 (2131690125). icon_iv_rank_2 and _3 follow at 654 and 655 before the word endings
   * _data, _name, _top.
   */
  public static final int icon_iv_rank_1 = 0x7f0f028d;

  public static final int icon_iv_rank_2 = 0x7f0f028e;

  public static final int icon_iv_rank_3 = 0x7f0f028f;

  public static final int icon_iv_rank_data = 0x7f0f0290;

  public static final int icon_iv_rank_name = 0x7f0f0291;

  public static final int icon_iv_rank_top = 0x7f0f0292;

  public static final int icon_iv_rule = 0x7f0f0293;

  public static final int icon_join_report_images = 0x7f0f0294;

  /**
   * Position 661 (2131690133). The icon_kpi_ names that follow run through 672, in letter order of
   * their words.
   */
  public static final int icon_kpi_details_open_box = 0x7f0f0295;

  public static final int icon_kpi_details_phone = 0x7f0f0296;

  public static final int icon_kpi_details_photo = 0x7f0f0297;

  public static final int icon_kpi_dis_details_open_box = 0x7f0f0298;

  public static final int icon_kpi_dis_verification = 0x7f0f0299;

  public static final int icon_kpi_map_location = 0x7f0f029a;

  public static final int icon_kpi_new_location_img = 0x7f0f029b;

  public static final int icon_kpi_new_phone_details = 0x7f0f029c;

  public static final int icon_kpi_shop_details_img = 0x7f0f029d;

  public static final int icon_kpi_shop_details_people_img = 0x7f0f029e;

  public static final int icon_kpi_shop_details_people_nu_img = 0x7f0f029f;

  public static final int icon_kpi_shop_phone = 0x7f0f02a0;

  /**
   * Position 673 (2131690145). Its value is 647 above ic_launcher at position 26, which has a
   * similar name but an unrelated value.
   */
  public static final int icon_launcher_small = 0x7f0f02a1;

  public static final int icon_layout_photography = 0x7f0f02a2;

  public static final int icon_lead_data_header_bg = 0x7f0f02a3;

  public static final int icon_lead_data_ranking_cup = 0x7f0f02a4;

  /**
   * Position 677 (2131690149). Three longer icon_leaderboard_ names follow at 678 to 680.
   */
  public static final int icon_leaderboard = 0x7f0f02a5;

  public static final int icon_leaderboard_bg_images = 0x7f0f02a6;

  public static final int icon_leaderboard_home = 0x7f0f02a7;

  public static final int icon_leaderboard_images = 0x7f0f02a8;

  public static final int icon_lib_goods = 0x7f0f02a9;

  public static final int icon_ling_red = 0x7f0f02aa;

  public static final int icon_linked_speaker_search = 0x7f0f02ab;

  public static final int icon_linked_speakers = 0x7f0f02ac;

  public static final int icon_list_connected_speakers = 0x7f0f02ad;

  public static final int icon_list_me = 0x7f0f02ae;

  public static final int icon_list_me_02 = 0x7f0f02af;

  /**
   * Position 688 (2131690160). It heads the icon_lo names, which run through
   * icon_lottery_ranking_images at 708.
   */
  public static final int icon_load_more = 0x7f0f02b0;

  public static final int icon_local = 0x7f0f02b1;

  public static final int icon_local_new_red = 0x7f0f02b2;

  public static final int icon_local_red = 0x7f0f02b3;

  public static final int icon_local_start = 0x7f0f02b4;

  public static final int icon_local_sup_agent = 0x7f0f02b5;

  public static final int icon_locale = 0x7f0f02b6;

  public static final int icon_location_address = 0x7f0f02b7;

  public static final int icon_location_bg = 0x7f0f02b8;

  public static final int icon_location_bg02 = 0x7f0f02b9;

  /**
   * Position 698 (2131690170), between icon_location_bg02 at 697 and icon_location_check at 699.
   */
  public static final int icon_location_blue = 0x7f0f02ba;

  public static final int icon_location_check = 0x7f0f02bb;

  public static final int icon_location_offline = 0x7f0f02bc;

  public static final int icon_location_tips = 0x7f0f02bd;

  public static final int icon_location_true = 0x7f0f02be;

  /**
   * Position 703 (2131690175), with icon_login_logo_02 at 704 as its extension.
   */
  public static final int icon_login_logo = 0x7f0f02bf;

  public static final int icon_login_logo_02 = 0x7f0f02c0;

  public static final int icon_login_pc = 0x7f0f02c1;

  public static final int icon_logout_images = 0x7f0f02c2;

  public static final int icon_lottery_images = 0x7f0f02c3;

  public static final int icon_lottery_ranking_images = 0x7f0f02c4;

  /**
   * Position 709 (2131690181), the first of 15 icon_main_ names at 709 to 723.
   */
  public static final int icon_main_data_management = 0x7f0f02c5;

  public static final int icon_main_dian = 0x7f0f02c6;

  public static final int icon_main_function_financial = 0x7f0f02c7;

  public static final int icon_main_function_in_stock = 0x7f0f02c8;

  public static final int icon_main_function_other = 0x7f0f02c9;

  public static final int icon_main_function_sales = 0x7f0f02ca;

  public static final int icon_main_function_supply_chain = 0x7f0f02cb;

  public static final int icon_main_function_supply_guanlian = 0x7f0f02cc;

  public static final int icon_main_more_scan_black_img = 0x7f0f02cd;

  public static final int icon_main_more_scan_img = 0x7f0f02ce;

  public static final int icon_main_my_customer_service_img = 0x7f0f02cf;

  public static final int icon_main_my_instructions_img = 0x7f0f02d0;

  public static final int icon_main_my_setting = 0x7f0f02d1;

  /**
   * Position 722 (2131690194). icon_main_scan_to_scan_new follows at 723 as its extension.
   */
  public static final int icon_main_scan_to_scan = 0x7f0f02d2;

  public static final int icon_main_scan_to_scan_new = 0x7f0f02d3;

  public static final int icon_main_shop_list = 0x7f0f02d4;

  public static final int icon_main_wallet = 0x7f0f02d5;

  public static final int icon_mall_courier_scan_images = 0x7f0f02d6;

  public static final int icon_mall_main_scan_images = 0x7f0f02d7;

  /**
   * Position 728 (2131690200). The icon_mall_main_ names take 727 to 729, ordered scan, style,
   * top.
   */
  public static final int icon_mall_main_style_01 = 0x7f0f02d8;

  public static final int icon_mall_main_top_bag = 0x7f0f02d9;

  public static final int icon_mall_min_down_image = 0x7f0f02da;

  public static final int icon_mall_min_up_image = 0x7f0f02db;

  public static final int icon_man_name_pic = 0x7f0f02dc;

  public static final int icon_man_rank_info = 0x7f0f02dd;

  public static final int icon_manager = 0x7f0f02de;

  public static final int icon_manager1 = 0x7f0f02df;

  public static final int icon_mantle = 0x7f0f02e0;

  public static final int icon_mantle1 = 0x7f0f02e1;

  /**
   * Positions 738 to 742 hold the five icon_map_order_status_ names in letter order: delivered,
   * delivering, received, starting_point, to_be_delivered.
   */
  public static final int icon_map_order_status_delivered = 0x7f0f02e2;

  public static final int icon_map_order_status_delivering = 0x7f0f02e3;

  public static final int icon_map_order_status_received = 0x7f0f02e4;

  public static final int icon_map_order_status_starting_point = 0x7f0f02e5;

  public static final int icon_map_order_status_to_be_delivered = 0x7f0f02e6;

  /**
   * Position 743 (2131690215). It heads every icon_me name, including the 20 icon_me_fragment_
   * names at 751 to 770.
   */
  public static final int icon_me = 0x7f0f02e7;

  public static final int icon_me_blue = 0x7f0f02e8;

  public static final int icon_me_data = 0x7f0f02e9;

  public static final int icon_me_delivery_01 = 0x7f0f02ea;

  public static final int icon_me_distributor = 0x7f0f02eb;

  public static final int icon_me_distributor_02 = 0x7f0f02ec;

  public static final int icon_me_distributor_anger = 0x7f0f02ed;

  public static final int icon_me_distributor_three = 0x7f0f02ee;

  /**
   * Position 751 (2131690223), the first icon_me_fragment_ name. The group ends with
   * icon_me_fragment_write_off_bills_red at 770.
   */
  public static final int icon_me_fragment_about_us = 0x7f0f02ef;

  public static final int icon_me_fragment_about_us_red = 0x7f0f02f0;

  public static final int icon_me_fragment_arrow = 0x7f0f02f1;

  public static final int icon_me_fragment_customer_service_red = 0x7f0f02f2;

  public static final int icon_me_fragment_invite_store = 0x7f0f02f3;

  public static final int icon_me_fragment_my_bank_info = 0x7f0f02f4;

  public static final int icon_me_fragment_my_card_voucher_red = 0x7f0f02f5;

  public static final int icon_me_fragment_my_cash_coupon = 0x7f0f02f6;

  public static final int icon_me_fragment_my_cash_coupon_red = 0x7f0f02f7;

  public static final int icon_me_fragment_my_customer_service_information = 0x7f0f02f8;

  public static final int icon_me_fragment_my_help_red = 0x7f0f02f9;

  public static final int icon_me_fragment_my_wallet = 0x7f0f02fa;

  public static final int icon_me_fragment_my_wallet_red = 0x7f0f02fb;

  public static final int icon_me_fragment_my_write_off_award = 0x7f0f02fc;

  public static final int icon_me_fragment_quarterly_data = 0x7f0f02fd;

  public static final int icon_me_fragment_review_appeal = 0x7f0f02fe;

  public static final int icon_me_fragment_settings = 0x7f0f02ff;

  /**
   * Position 768 (2131690240), low part 0x0300, which is three times 256 above the first field.
   */
  public static final int icon_me_fragment_settings_red = 0x7f0f0300;

  public static final int icon_me_fragment_switch_fun = 0x7f0f0301;

  public static final int icon_me_fragment_write_off_bills_red = 0x7f0f0302;

  public static final int icon_me_help = 0x7f0f0303;

  public static final int icon_me_order = 0x7f0f0304;

  /**
   * Position 773 (2131690245). It follows icon_me_order at 772 because p sorts after o.
   */
  public static final int icon_me_people = 0x7f0f0305;

  public static final int icon_me_sales = 0x7f0f0306;

  public static final int icon_me_selected = 0x7f0f0307;

  public static final int icon_me_setting = 0x7f0f0308;

  public static final int icon_me_setting_02 = 0x7f0f0309;

  public static final int icon_me_shop = 0x7f0f030a;

  public static final int icon_me_top = 0x7f0f030b;

  public static final int icon_me_upgrade = 0x7f0f030c;

  /**
   * Position 781 (2131690253). icon_menu_ follows icon_me_upgrade because n sorts after
   * underscore.
   */
  public static final int icon_menu_add = 0x7f0f030d;

  public static final int icon_menu_inventor_detail = 0x7f0f030e;

  public static final int icon_merchant_default_logo = 0x7f0f030f;

  public static final int icon_merchant_del_product = 0x7f0f0310;

  public static final int icon_merchant_red_bull_default = 0x7f0f0311;

  public static final int icon_merchant_select_02_img = 0x7f0f0312;

  public static final int icon_merchant_select_img = 0x7f0f0313;

  /**
   * Positions 788 to 790 hold icon_merchant_type_01 to _03, so each value is 2131690259 plus its
   * suffix.
   */
  public static final int icon_merchant_type_01 = 0x7f0f0314;

  public static final int icon_merchant_type_02 = 0x7f0f0315;

  public static final int icon_merchant_type_03 = 0x7f0f0316;

  /**
   * Position 791 (2131690263). Spelled as written, it sorts after every icon_merchant_ name
   * because merchan and merchar part at n against r.
   */
  public static final int icon_mercharnt_add_product = 0x7f0f0317;

  public static final int icon_message_notification = 0x7f0f0318;

  public static final int icon_migration_bg = 0x7f0f0319;

  public static final int icon_migration_zx_logo_bg = 0x7f0f031a;

  public static final int icon_mit_create_bg = 0x7f0f031b;

  /**
   * Position 796 (2131690268). The many icon_mit_team_ extensions follow from 797 onward.
   */
  public static final int icon_mit_team = 0x7f0f031c;

  public static final int icon_mit_team_bg = 0x7f0f031d;

  public static final int icon_mit_team_car = 0x7f0f031e;

  public static final int icon_mit_team_create_car = 0x7f0f031f;

  public static final int icon_mit_team_create_cir = 0x7f0f0320;

  public static final int icon_mit_team_create_date = 0x7f0f0321;

  /**
   * Position 802 (2131690274), inside the icon_mit_team_create_ run at 799 to 808, ordered by the
   * word after create_.
   */
  public static final int icon_mit_team_create_name = 0x7f0f0322;

  public static final int icon_mit_team_create_note = 0x7f0f0323;

  public static final int icon_mit_team_create_people = 0x7f0f0324;

  public static final int icon_mit_team_create_people_number = 0x7f0f0325;

  public static final int icon_mit_team_create_remove = 0x7f0f0326;

  public static final int icon_mit_team_create_search = 0x7f0f0327;

  public static final int icon_mit_team_create_time = 0x7f0f0328;

  public static final int icon_mit_team_date = 0x7f0f0329;

  public static final int icon_mit_team_down = 0x7f0f032a;

  public static final int icon_mit_team_note = 0x7f0f032b;

  public static final int icon_mit_team_people = 0x7f0f032c;

  public static final int icon_mit_team_people_number = 0x7f0f032d;

  public static final int icon_mit_team_search = 0x7f0f032e;

  public static final int icon_mit_visit = 0x7f0f032f;

  /**
   * Positions 816 to 818 hold icon_mk_buy_even, _ex_even and _op_even in letter order. The
   * matching icon_shop_ names sit far apart, at 1300, 1308 and 1317.
   */
  public static final int icon_mk_buy_even = 0x7f0f0330;

  public static final int icon_mk_ex_even = 0x7f0f0331;

  public static final int icon_mk_op_even = 0x7f0f0332;

  public static final int icon_more_pay_down = 0x7f0f0333;

  public static final int icon_more_pay_up = 0x7f0f0334;

  public static final int icon_move_location = 0x7f0f0335;

  /**
   * Position 822 (2131690294), with icon_msg_out at 823. in precedes out because i sorts before o.
   */
  public static final int icon_msg_in = 0x7f0f0336;

  public static final int icon_msg_out = 0x7f0f0337;

  public static final int icon_msg_pic = 0x7f0f0338;

  public static final int icon_msg_pic_white = 0x7f0f0339;

  /**
   * Position 826 (2131690298), the first icon_my_ name. The icon_my_ names run to icon_my_top_pro
   * at 858.
   */
  public static final int icon_my_balance_bg = 0x7f0f033a;

  public static final int icon_my_cash_coupon_exclamation_mark = 0x7f0f033b;

  public static final int icon_my_cash_coupon_filter_all = 0x7f0f033c;

  public static final int icon_my_cash_coupon_filter_back = 0x7f0f033d;

  public static final int icon_my_cash_coupon_filter_get = 0x7f0f033e;

  public static final int icon_my_cash_coupon_filter_order_credit = 0x7f0f033f;

  public static final int icon_my_cash_coupon_refresh = 0x7f0f0340;

  public static final int icon_my_cash_coupon_screening_time = 0x7f0f0341;

  public static final int icon_my_money_layout = 0x7f0f0342;

  public static final int icon_my_msg_order_image = 0x7f0f0343;

  public static final int icon_my_orders = 0x7f0f0344;

  public static final int icon_my_promotion_quota = 0x7f0f0345;

  public static final int icon_my_ranking = 0x7f0f0346;

  /**
   * Position 839 (2131690311). Of the three icon_my_ranking_drow_ names at 839 to 841, _unselect
   * comes before _up_select because n sorts before p.
   */
  public static final int icon_my_ranking_drow_down_select = 0x7f0f0347;

  public static final int icon_my_ranking_drow_unselect = 0x7f0f0348;

  public static final int icon_my_ranking_drow_up_select = 0x7f0f0349;

  public static final int icon_my_ranking_empty = 0x7f0f034a;

  public static final int icon_my_shop_list = 0x7f0f034b;

  public static final int icon_my_shop_report = 0x7f0f034c;

  public static final int icon_my_store_data = 0x7f0f034d;

  public static final int icon_my_store_ranking_empty = 0x7f0f034e;

  /**
   * Position 847 (2131690319), the first of eight icon_my_task_ names at 847 to 854.
   */
  public static final int icon_my_task_address = 0x7f0f034f;

  public static final int icon_my_task_call = 0x7f0f0350;

  public static final int icon_my_task_distance = 0x7f0f0351;

  public static final int icon_my_task_doubt = 0x7f0f0352;

  public static final int icon_my_task_doubt_yellow = 0x7f0f0353;

  public static final int icon_my_task_feedback = 0x7f0f0354;

  public static final int icon_my_task_sort_select = 0x7f0f0355;

  /**
   * Position 854 (2131690326). _unselect follows _select at 853 because u sorts after s.
   */
  public static final int icon_my_task_sort_unselect = 0x7f0f0356;

  public static final int icon_my_team = 0x7f0f0357;

  public static final int icon_my_top_bg = 0x7f0f0358;

  public static final int icon_my_top_bg_02 = 0x7f0f0359;

  public static final int icon_my_top_pro = 0x7f0f035a;

  public static final int icon_mypack = 0x7f0f035b;

  public static final int icon_name_employee = 0x7f0f035c;

  /**
   * Position 861 (2131690333). icon_navigationex at 862 extends it, so it follows directly.
   */
  public static final int icon_navigation = 0x7f0f035d;

  public static final int icon_navigationex = 0x7f0f035e;

  public static final int icon_new_address_location = 0x7f0f035f;

  public static final int icon_new_blue_right_imgs = 0x7f0f0360;

  public static final int icon_new_choose_all_number_images = 0x7f0f0361;

  public static final int icon_new_choose_top_images = 0x7f0f0362;

  /**
   * Position 867 (2131690339). It lies inside the long icon_new_ run that ends at 894.
   */
  public static final int icon_new_default = 0x7f0f0363;

  public static final int icon_new_default_salesman = 0x7f0f0364;

  public static final int icon_new_discount_coupon_img = 0x7f0f0365;

  public static final int icon_new_discount_no_coupon_img = 0x7f0f0366;

  public static final int icon_new_hn_def = 0x7f0f0367;

  public static final int icon_new_hn_def_select = 0x7f0f0368;

  public static final int icon_new_hn_logo_one = 0x7f0f0369;

  public static final int icon_new_images = 0x7f0f036a;

  public static final int icon_new_images_background = 0x7f0f036b;

  public static final int icon_new_kpi_shop_details_people_img = 0x7f0f036c;

  public static final int icon_new_modify = 0x7f0f036d;

  public static final int icon_new_my_info_images = 0x7f0f036e;

  /**
   * Position 879 (2131690351). icon_new_my_info_images precedes it at 878 because i sorts before
   * s.
   */
  public static final int icon_new_my_info_sales = 0x7f0f036f;

  public static final int icon_new_pic = 0x7f0f0370;

  public static final int icon_new_pic_blue = 0x7f0f0371;

  public static final int icon_new_red_bull_images = 0x7f0f0372;

  public static final int icon_new_red_envelop_money_header = 0x7f0f0373;

  public static final int icon_new_red_envelop_money_img = 0x7f0f0374;

  public static final int icon_new_red_right_imgs = 0x7f0f0375;

  public static final int icon_new_srearch_goods = 0x7f0f0376;

  public static final int icon_new_thirty_logo = 0x7f0f0377;

  public static final int icon_new_thirty_one_logo = 0x7f0f0378;

  public static final int icon_new_twent_nint_logo = 0x7f0f0379;

  public static final int icon_new_voucher_store = 0x7f0f037a;

  public static final int icon_new_write_off = 0x7f0f037b;

  public static final int icon_new_zm_def = 0x7f0f037c;

  public static final int icon_new_zm_def_select = 0x7f0f037d;

  public static final int icon_new_zm_logo_one = 0x7f0f037e;

  /**
   * Position 895 (2131690367). icon_news_ comes after every icon_new_ name because underscore
   * sorts before s.
   */
  public static final int icon_news_bg = 0x7f0f037f;

  public static final int icon_no_associate_images = 0x7f0f0380;

  public static final int icon_no_association = 0x7f0f0381;

  /**
   * Position 898 (2131690370), in the icon_no_ names that run 896 to 902.
   */
  public static final int icon_no_more = 0x7f0f0382;

  public static final int icon_no_product = 0x7f0f0383;

  public static final int icon_no_sign_up_img = 0x7f0f0384;

  /**
   * Position 901 (2131690373), with icon_no_writer1 at 902, one higher, as its extension.
   */
  public static final int icon_no_writer = 0x7f0f0385;

  public static final int icon_no_writer1 = 0x7f0f0386;

  public static final int icon_not_relation = 0x7f0f0387;

  public static final int icon_not_screening = 0x7f0f0388;

  public static final int icon_not_up_standard_images = 0x7f0f0389;

  public static final int icon_notion = 0x7f0f038a;

  public static final int icon_nuclear_award_img = 0x7f0f038b;

  /**
   * Position 908 (2131690380). The order runs icon_od_pic, icon_od_pic2, icon_od_pic2_blue,
   * icon_od_pic_blue at 908 to 911, since 2 sorts before underscore.
   */
  public static final int icon_od_pic = 0x7f0f038c;

  public static final int icon_od_pic2 = 0x7f0f038d;

  public static final int icon_od_pic2_blue = 0x7f0f038e;

  public static final int icon_od_pic_blue = 0x7f0f038f;

  public static final int icon_off_delivery = 0x7f0f0390;

  public static final int icon_off_ver_con_name = 0x7f0f0391;

  public static final int icon_off_wither_images = 0x7f0f0392;

  public static final int icon_office_my_people = 0x7f0f0393;

  public static final int icon_office_pic = 0x7f0f0394;

  public static final int icon_office_rank_info = 0x7f0f0395;

  public static final int icon_office_team = 0x7f0f0396;

  public static final int icon_office_today_sales = 0x7f0f0397;

  /**
   * Position 920 (2131690392). It precedes icon_officon_images because officet and officon part at
   * e against o.
   */
  public static final int icon_officet_login_images = 0x7f0f0398;

  public static final int icon_officon_images = 0x7f0f0399;

  public static final int icon_officon_images_bg = 0x7f0f039a;

  /**
   * Position 923 (2131690395). The icon_offline_ names run from here through
   * icon_offline_type_quan_two at 938.
   */
  public static final int icon_offline_agent_bg = 0x7f0f039b;

  public static final int icon_offline_agent_location = 0x7f0f039c;

  public static final int icon_offline_agent_location_02 = 0x7f0f039d;

  public static final int icon_offline_agent_people = 0x7f0f039e;

  public static final int icon_offline_agent_top = 0x7f0f039f;

  public static final int icon_offline_boss = 0x7f0f03a0;

  public static final int icon_offline_delivery_bg = 0x7f0f03a1;

  public static final int icon_offline_delivery_location = 0x7f0f03a2;

  /**
   * Position 931 (2131690403). The agent and delivery sub-groups each hold bg, location and people
   * names, so their offsets differ rather than mirror each other.
   */
  public static final int icon_offline_delivery_people = 0x7f0f03a3;

  public static final int icon_offline_delivery_top = 0x7f0f03a4;

  public static final int icon_offline_enter = 0x7f0f03a5;

  public static final int icon_offline_enter_delivery = 0x7f0f03a6;

  public static final int icon_offline_no = 0x7f0f03a7;

  public static final int icon_offline_off = 0x7f0f03a8;

  public static final int icon_offline_type_quan = 0x7f0f03a9;

  public static final int icon_offline_type_quan_two = 0x7f0f03aa;

  /**
   * Position 939 (2131690411). It sorts after every icon_off name because l follows f at the
   * second letter.
   */
  public static final int icon_oline = 0x7f0f03ab;

  public static final int icon_on_line_pg = 0x7f0f03ac;

  public static final int icon_open_box_bg_data = 0x7f0f03ad;

  public static final int icon_open_box_ranking = 0x7f0f03ae;

  public static final int icon_open_data_images = 0x7f0f03af;

  public static final int icon_open_per_images = 0x7f0f03b0;

  public static final int icon_open_permissions_no = 0x7f0f03b1;

  /**
   * Position 946 (2131690418). icon_open_permissions_no precedes it at 945 because n sorts before
   * y.
   */
  public static final int icon_open_permissions_yes = 0x7f0f03b2;

  public static final int icon_open_recommed = 0x7f0f03b3;

  public static final int icon_open_red_ok = 0x7f0f03b4;

  public static final int icon_open_red_packet = 0x7f0f03b5;

  public static final int icon_open_treaty = 0x7f0f03b6;

  public static final int icon_opening_rate = 0x7f0f03b7;

  public static final int icon_opening_rate_agent = 0x7f0f03b8;

  public static final int icon_orange_tip = 0x7f0f03b9;

  /**
   * Position 954 (2131690426), the bare name leading all icon_order_ names, which run to
   * icon_order_up_new at 1000.
   */
  public static final int icon_order = 0x7f0f03ba;

  public static final int icon_order_accept = 0x7f0f03bb;

  public static final int icon_order_accept1 = 0x7f0f03bc;

  public static final int icon_order_all = 0x7f0f03bd;

  public static final int icon_order_all1 = 0x7f0f03be;

  public static final int icon_order_all_price_images = 0x7f0f03bf;

  public static final int icon_order_apply_fail = 0x7f0f03c0;

  public static final int icon_order_apply_success = 0x7f0f03c1;

  public static final int icon_order_blue = 0x7f0f03c2;

  public static final int icon_order_bottow = 0x7f0f03c3;

  public static final int icon_order_bottow1 = 0x7f0f03c4;

  public static final int icon_order_cancel = 0x7f0f03c5;

  /**
   * Position 966 (2131690438), directly before icon_order_default at 967. Both spellings exist as
   * separate fields, and a reader that uses one in place of the other gets a value off by one
   * rather than a compile error.
   */
  public static final int icon_order_defalut = 0x7f0f03c6;

  public static final int icon_order_default = 0x7f0f03c7;

  public static final int icon_order_details_top_bg = 0x7f0f03c8;

  public static final int icon_order_down = 0x7f0f03c9;

  public static final int icon_order_down_new = 0x7f0f03ca;

  public static final int icon_order_failed = 0x7f0f03cb;

  public static final int icon_order_in_transit_images = 0x7f0f03cc;

  public static final int icon_order_list_have_read = 0x7f0f03cd;

  /**
   * Position 974 (2131690446). icon_order_list_have_read precedes it at 973 because h sorts before
   * u.
   */
  public static final int icon_order_list_unread = 0x7f0f03ce;

  public static final int icon_order_newsletter_images = 0x7f0f03cf;

  public static final int icon_order_number = 0x7f0f03d0;

  public static final int icon_order_offline = 0x7f0f03d1;

  public static final int icon_order_offline_details = 0x7f0f03d2;

  public static final int icon_order_ok = 0x7f0f03d3;

  public static final int icon_order_ok1 = 0x7f0f03d4;

  public static final int icon_order_online = 0x7f0f03d5;

  public static final int icon_order_online_details = 0x7f0f03d6;

  public static final int icon_order_phone = 0x7f0f03d7;

  public static final int icon_order_pic = 0x7f0f03d8;

  public static final int icon_order_pic_02 = 0x7f0f03d9;

  /**
   * Position 986 (2131690458). The order then runs new02, new03 and new04 at 987 to 989, and
   * new_02 at 990, since digits sort before underscore.
   */
  public static final int icon_order_pic_new = 0x7f0f03da;

  public static final int icon_order_pic_new02 = 0x7f0f03db;

  public static final int icon_order_pic_new03 = 0x7f0f03dc;

  public static final int icon_order_pic_new04 = 0x7f0f03dd;

  public static final int icon_order_pic_new_02 = 0x7f0f03de;

  public static final int icon_order_red = 0x7f0f03df;

  public static final int icon_order_search = 0x7f0f03e0;

  public static final int icon_order_selected = 0x7f0f03e1;

  public static final int icon_order_shop_pic = 0x7f0f03e2;

  public static final int icon_order_spend_trend_images = 0x7f0f03e3;

  public static final int icon_order_start_02 = 0x7f0f03e4;

  public static final int icon_order_target = 0x7f0f03e5;

  public static final int icon_order_trend_images = 0x7f0f03e6;

  /**
   * Position 999 (2131690471). icon_order_down sits at 969, so the down and up pair is 30 apart.
   */
  public static final int icon_order_up = 0x7f0f03e7;

  public static final int icon_order_up_new = 0x7f0f03e8;

  public static final int icon_other_message_img = 0x7f0f03e9;

  public static final int icon_other_relation = 0x7f0f03ea;

  public static final int icon_out_line_pg = 0x7f0f03eb;

  /**
   * Position 1004 (2131690476), the first of six icon_overseer_ names at 1004 to 1009.
   */
  public static final int icon_overseer_administration = 0x7f0f03ec;

  public static final int icon_overseer_check_line = 0x7f0f03ed;

  public static final int icon_overseer_exception_appeal = 0x7f0f03ee;

  public static final int icon_overseer_inspection_report = 0x7f0f03ef;

  public static final int icon_overseer_near_store = 0x7f0f03f0;

  public static final int icon_overseer_record = 0x7f0f03f1;

  public static final int icon_overview_bg = 0x7f0f03f2;

  /**
   * Position 1011 (2131690483). icon_pack_ precedes icon_package_ because underscore sorts before
   * a.
   */
  public static final int icon_pack_age_orange = 0x7f0f03f3;

  public static final int icon_pack_age_return = 0x7f0f03f4;

  public static final int icon_package_completion_down_arrow = 0x7f0f03f5;

  public static final int icon_package_completion_up_arrow = 0x7f0f03f6;

  public static final int icon_package_data_arrow = 0x7f0f03f7;

  public static final int icon_package_data_dis_name = 0x7f0f03f8;

  public static final int icon_package_data_purchase_requirements_name = 0x7f0f03f9;

  public static final int icon_package_data_set_name = 0x7f0f03fa;

  /**
   * Position 1019 (2131690491). The five icon_package_data_status_ names take 1019 to 1023.
   */
  public static final int icon_package_data_status_display = 0x7f0f03fb;

  public static final int icon_package_data_status_mit = 0x7f0f03fc;

  public static final int icon_package_data_status_purchase = 0x7f0f03fd;

  public static final int icon_package_data_status_purchase_display = 0x7f0f03fe;

  public static final int icon_package_data_status_vivid = 0x7f0f03ff;

  /**
   * Position 1024 (2131690496), low part 0x0400, exactly four times 256 above the first field.
   */
  public static final int icon_package_set_name = 0x7f0f0400;

  public static final int icon_paiming = 0x7f0f0401;

  public static final int icon_paper_code_images = 0x7f0f0402;

  public static final int icon_paper_code_layout = 0x7f0f0403;

  public static final int icon_paper_code_layout_red = 0x7f0f0404;

  public static final int icon_paper_code_title = 0x7f0f0405;

  /**
   * Position 1030 (2131690502). It follows the icon_paper_code_ names because s comes after p.
   */
  public static final int icon_pass = 0x7f0f0406;

  public static final int icon_pay_after_goods = 0x7f0f0407;

  public static final int icon_pay_before_delivery = 0x7f0f0408;

  /**
   * Position 1033 (2131690505). icon_pay_success is at 1037, four places later, with month,
   * monthly and recommend names sorting between them.
   */
  public static final int icon_pay_fail = 0x7f0f0409;

  public static final int icon_pay_month = 0x7f0f040a;

  public static final int icon_pay_monthly_images = 0x7f0f040b;

  public static final int icon_pay_recommend = 0x7f0f040c;

  public static final int icon_pay_success = 0x7f0f040d;

  public static final int icon_pay_time_out = 0x7f0f040e;

  public static final int icon_pay_type = 0x7f0f040f;

  public static final int icon_pay_wx_images = 0x7f0f0410;

  public static final int icon_pay_zfb_images = 0x7f0f0411;

  /**
   * Position 1042 (2131690514). icon_payment_ follows every icon_pay_ name because underscore
   * sorts before m.
   */
  public static final int icon_payment_close_dialog = 0x7f0f0412;

  public static final int icon_payment_select = 0x7f0f0413;

  public static final int icon_payment_select_un = 0x7f0f0414;

  public static final int icon_payment_warning = 0x7f0f0415;

  public static final int icon_pending_image = 0x7f0f0416;

  public static final int icon_pending_image1 = 0x7f0f0417;

  public static final int icon_pensong_rank = 0x7f0f0418;

  public static final int icon_people_number = 0x7f0f0419;

  public static final int icon_performance_dash_board = 0x7f0f041a;

  /**
   * Position 1051 (2131690523), the first of four icon_permission_ names at 1051 to 1054, ordered
   * camera, location, notice, storage.
   */
  public static final int icon_permission_camera = 0x7f0f041b;

  public static final int icon_permission_location = 0x7f0f041c;

  public static final int icon_permission_notice = 0x7f0f041d;

  public static final int icon_permission_storage = 0x7f0f041e;

  public static final int icon_personal_arrow = 0x7f0f041f;

  /**
   * Position 1056 (2131690528). The top-level field phone near the end of the class sits at
   * position 1640, so the two names are not interchangeable.
   */
  public static final int icon_phone = 0x7f0f0420;

  public static final int icon_phone_employee = 0x7f0f0421;

  public static final int icon_phone_first = 0x7f0f0422;

  public static final int icon_phone_local = 0x7f0f0423;

  public static final int icon_phone_order = 0x7f0f0424;

  /**
   * Position 1061 (2131690533), among the icon_phone_ extensions at 1057 to 1064.
   */
  public static final int icon_phone_time = 0x7f0f0425;

  public static final int icon_phone_tip = 0x7f0f0426;

  public static final int icon_phone_tip_gray_pg = 0x7f0f0427;

  public static final int icon_phone_tip_pg = 0x7f0f0428;

  public static final int icon_phonex = 0x7f0f0429;

  public static final int icon_phote_pic = 0x7f0f042a;

  public static final int icon_pic_tip = 0x7f0f042b;

  public static final int icon_pjner_new = 0x7f0f042c;

  public static final int icon_place_an_order_images = 0x7f0f042d;

  /**
   * Position 1070 (2131690542), the first of five icon_point_ names at 1070 to 1074.
   */
  public static final int icon_point_address = 0x7f0f042e;

  public static final int icon_point_default = 0x7f0f042f;

  public static final int icon_point_not_offline = 0x7f0f0430;

  public static final int icon_point_phone = 0x7f0f0431;

  public static final int icon_point_select = 0x7f0f0432;

  public static final int icon_positive_bg = 0x7f0f0433;

  public static final int icon_price = 0x7f0f0434;

  public static final int icon_price_bg = 0x7f0f0435;

  /**
   * Position 1078 (2131690550). icon_privacy_agreement_outline follows at 1079 because i sorts
   * before o.
   */
  public static final int icon_privacy_agreement_images = 0x7f0f0436;

  public static final int icon_privacy_agreement_outline = 0x7f0f0437;

  public static final int icon_privacy_management = 0x7f0f0438;

  public static final int icon_privacy_treaty = 0x7f0f0439;

  public static final int icon_pro_brank_image = 0x7f0f043a;

  public static final int icon_pro_images_activity = 0x7f0f043b;

  public static final int icon_pro_message_images = 0x7f0f043c;

  /**
   * Position 1085 (2131690557). It follows icon_pro_message_images because d sorts after
   * underscore.
   */
  public static final int icon_product = 0x7f0f043d;

  public static final int icon_prom_redb = 0x7f0f043e;

  public static final int icon_promotion_ballast = 0x7f0f043f;

  /**
   * Position 1088 (2131690560). The icon_promotion_ names take 1087 to 1092, and
   * icon_promotional_activity_record follows at 1093.
   */
  public static final int icon_promotion_even_pg = 0x7f0f0440;

  public static final int icon_promotion_mit = 0x7f0f0441;

  public static final int icon_promotion_monthsale = 0x7f0f0442;

  public static final int icon_promotion_statistics_for_month = 0x7f0f0443;

  public static final int icon_promotion_vivid = 0x7f0f0444;

  public static final int icon_promotional_activity_record = 0x7f0f0445;

  public static final int icon_pur_progree_completed = 0x7f0f0446;

  public static final int icon_purchase_behalf_distributor = 0x7f0f0447;

  public static final int icon_purchase_chart = 0x7f0f0448;

  public static final int icon_purchase_completion_status = 0x7f0f0449;

  public static final int icon_purchase_month = 0x7f0f044a;

  public static final int icon_purchase_rewards = 0x7f0f044b;

  public static final int icon_push = 0x7f0f044c;

  /**
   * Position 1101 (2131690573), with icon_qr_code_photo_album at 1102 as its extension.
   */
  public static final int icon_qr_code = 0x7f0f044d;

  public static final int icon_qr_code_photo_album = 0x7f0f044e;

  public static final int icon_qudao_images = 0x7f0f044f;

  public static final int icon_quotation_end = 0x7f0f0450;

  /**
   * Position 1105 (2131690577). The icon_quotation_ endings end, going and unstart mirror the
   * icon_even_ trio at 501 to 503.
   */
  public static final int icon_quotation_going = 0x7f0f0451;

  public static final int icon_quotation_unstart = 0x7f0f0452;

  public static final int icon_r_horse = 0x7f0f0453;

  /**
   * Position 1108 (2131690580), the first of three icon_radio_check_ names at 1108 to 1110.
   */
  public static final int icon_radio_check_disenable = 0x7f0f0454;

  public static final int icon_radio_check_out_enable = 0x7f0f0455;

  public static final int icon_radio_check_out_inside_enable = 0x7f0f0456;

  public static final int icon_random_immediate_subtraction = 0x7f0f0457;

  public static final int icon_rank_default_pic = 0x7f0f0458;

  public static final int icon_rank_steps = 0x7f0f0459;

  /**
   * Positions 1114 and 1115 hold icon_rank_top_1 and _2, and no _3 follows. The next value, 1116,
   * goes to icon_rank_top_bg.
   */
  public static final int icon_rank_top_1 = 0x7f0f045a;

  public static final int icon_rank_top_2 = 0x7f0f045b;

  public static final int icon_rank_top_bg = 0x7f0f045c;

  public static final int icon_rank_top_red_bg = 0x7f0f045d;

  public static final int icon_rank_top_yellow_bg = 0x7f0f045e;

  public static final int icon_ranking_details_montu = 0x7f0f045f;

  public static final int icon_ranking_exclamation_mark = 0x7f0f0460;

  public static final int icon_ranking_home_small = 0x7f0f0461;

  /**
   * Position 1122 (2131690594). The icon_ranking_ names take 1119 to 1128.
   */
  public static final int icon_ranking_indicators = 0x7f0f0462;

  public static final int icon_ranking_of_salesman = 0x7f0f0463;

  public static final int icon_ranking_of_store_head_bg = 0x7f0f0464;

  public static final int icon_ranking_office_head = 0x7f0f0465;

  /**
   * Positions 1126 to 1128 hold icon_ranking_sort_1 to _3, so each value is 2131690597 plus its
   * digit; _3 is 2131690600.
   */
  public static final int icon_ranking_sort_1 = 0x7f0f0466;

  public static final int icon_ranking_sort_2 = 0x7f0f0467;

  public static final int icon_ranking_sort_3 = 0x7f0f0468;

  /**
   * Position 1129 (2131690601). icon_rec_ follows icon_ranking_ because e sorts after a.
   */
  public static final int icon_rec_bule = 0x7f0f0469;

  public static final int icon_rec_bule_bg = 0x7f0f046a;

  public static final int icon_rec_defalut = 0x7f0f046b;

  public static final int icon_rec_gray_bt = 0x7f0f046c;

  public static final int icon_rec_green_bg = 0x7f0f046d;

  public static final int icon_rec_red_bt = 0x7f0f046e;

  public static final int icon_rec_violet = 0x7f0f046f;

  public static final int icon_rec_yellow_bg = 0x7f0f0470;

  public static final int icon_receiver_goods = 0x7f0f0471;

  public static final int icon_receiver_goods_tip = 0x7f0f0472;

  public static final int icon_receiver_order = 0x7f0f0473;

  /**
   * Position 1140 (2131690612). icon_recommendation follows at 1141 because underscore sorts
   * before a.
   */
  public static final int icon_recommend_bg = 0x7f0f0474;

  public static final int icon_recommendation = 0x7f0f0475;

  public static final int icon_record_act = 0x7f0f0476;

  /**
   * Position 1143 (2131690615), with _fail and _success following at 1144 and 1145.
   */
  public static final int icon_recy = 0x7f0f0477;

  public static final int icon_recy_fail = 0x7f0f0478;

  public static final int icon_recy_success = 0x7f0f0479;

  public static final int icon_red_bull_bg_data_img = 0x7f0f047a;

  public static final int icon_red_bull_more_image = 0x7f0f047b;

  public static final int icon_red_bull_overview = 0x7f0f047c;

  public static final int icon_red_bull_overview_min = 0x7f0f047d;

  public static final int icon_red_details_buy = 0x7f0f047e;

  public static final int icon_red_details_display = 0x7f0f047f;

  public static final int icon_red_envelope = 0x7f0f0480;

  public static final int icon_red_envelope_bg = 0x7f0f0481;

  public static final int icon_red_executed = 0x7f0f0482;

  public static final int icon_red_executing = 0x7f0f0483;

  /**
   * Position 1156 (2131690628), among the icon_red_ names that run from 1150 to 1165.
   */
  public static final int icon_red_flag = 0x7f0f0484;

  public static final int icon_red_go = 0x7f0f0485;

  public static final int icon_red_manager = 0x7f0f0486;

  public static final int icon_red_me_image = 0x7f0f0487;

  public static final int icon_red_new_help = 0x7f0f0488;

  public static final int icon_red_right = 0x7f0f0489;

  public static final int icon_red_selete_pg = 0x7f0f048a;

  public static final int icon_red_top = 0x7f0f048b;

  public static final int icon_red_type = 0x7f0f048c;

  public static final int icon_red_writher_02 = 0x7f0f048d;

  public static final int icon_redbull_pic_bg = 0x7f0f048e;

  public static final int icon_redeems_per_participate = 0x7f0f048f;

  public static final int icon_redemption_store_ranking = 0x7f0f0490;

  public static final int icon_redpack = 0x7f0f0491;

  /**
   * Position 1170 (2131690642). icon_refresh_grey follows at 1171 as its extension.
   */
  public static final int icon_refresh = 0x7f0f0492;

  public static final int icon_refresh_grey = 0x7f0f0493;

  public static final int icon_refrigerator_img = 0x7f0f0494;

  public static final int icon_refund = 0x7f0f0495;

  public static final int icon_refuse = 0x7f0f0496;

  /**
   * Position 1175 (2131690647), the first of four icon_register_ names at 1175 to 1178.
   */
  public static final int icon_register_fail = 0x7f0f0497;

  public static final int icon_register_local = 0x7f0f0498;

  public static final int icon_register_ok = 0x7f0f0499;

  public static final int icon_register_top = 0x7f0f049a;

  public static final int icon_rel_shop_zm_one_yuan = 0x7f0f049b;

  /**
   * Position 1180 (2131690652). icon_relate_top follows at 1181, and icon_related_ at 1182 because
   * underscore sorts before d.
   */
  public static final int icon_relate_tip = 0x7f0f049c;

  public static final int icon_relate_top = 0x7f0f049d;

  public static final int icon_related_store_statistics = 0x7f0f049e;

  public static final int icon_relation_body_images = 0x7f0f049f;

  public static final int icon_relation_delete = 0x7f0f04a0;

  public static final int icon_relation_rank_bg = 0x7f0f04a1;

  public static final int icon_relation_xian = 0x7f0f04a2;

  /**
   * Position 1187 (2131690659). It sits between the icon_relation_ names and icon_report_add at
   * 1188.
   */
  public static final int icon_replace_order = 0x7f0f04a3;

  public static final int icon_report_add = 0x7f0f04a4;

  public static final int icon_report_associate_images = 0x7f0f04a5;

  public static final int icon_report_grand_total = 0x7f0f04a6;

  public static final int icon_report_time_images = 0x7f0f04a7;

  public static final int icon_report_top_images = 0x7f0f04a8;

  public static final int icon_report_trend = 0x7f0f04a9;

  /**
   * Position 1194 (2131690666), with icon_result_success at 1195, one higher.
   */
  public static final int icon_result_fail = 0x7f0f04aa;

  public static final int icon_result_success = 0x7f0f04ab;

  public static final int icon_return_good_success = 0x7f0f04ac;

  public static final int icon_return_good_warning = 0x7f0f04ad;

  /**
   * Position 1198 (2131690670). icon_return_good_ names at 1196 and 1197 precede it because the
   * underscore after good sorts before s.
   */
  public static final int icon_return_goods_fail = 0x7f0f04ae;

  public static final int icon_return_goods_img = 0x7f0f04af;

  public static final int icon_return_goods_success = 0x7f0f04b0;

  public static final int icon_return_record_bg = 0x7f0f04b1;

  public static final int icon_return_statistics = 0x7f0f04b2;

  public static final int icon_returning_goods = 0x7f0f04b3;

  /**
   * Position 1204 (2131690676). The digit 3 sorts before any letter, so this name leads the
   * icon_review_ group, ahead of icon_review_address.
   */
  public static final int icon_review_3 = 0x7f0f04b4;

  public static final int icon_review_address = 0x7f0f04b5;

  public static final int icon_review_appeal = 0x7f0f04b6;

  /**
   * Positions 1207 to 1210 hold icon_review_des_0 through _3, so each value is 2131690679 plus the
   * digit.
   */
  public static final int icon_review_des_0 = 0x7f0f04b7;

  public static final int icon_review_des_1 = 0x7f0f04b8;

  public static final int icon_review_des_2 = 0x7f0f04b9;

  public static final int icon_review_des_3 = 0x7f0f04ba;

  public static final int icon_review_ing = 0x7f0f04bb;

  public static final int icon_review_man = 0x7f0f04bc;

  public static final int icon_review_not = 0x7f0f04bd;

  public static final int icon_review_not_apply = 0x7f0f04be;

  /**
   * Position 1215 (2131690687). icon_review_ok follows icon_review_not_apply because k sorts after
   * n.
   */
  public static final int icon_review_ok = 0x7f0f04bf;

  public static final int icon_review_overdue = 0x7f0f04c0;

  public static final int icon_review_pending_tasks = 0x7f0f04c1;

  public static final int icon_review_reason = 0x7f0f04c2;

  public static final int icon_review_reject = 0x7f0f04c3;

  public static final int icon_review_time1 = 0x7f0f04c4;

  public static final int icon_review_time2 = 0x7f0f04c5;

  public static final int icon_review_tip = 0x7f0f04c6;

  public static final int icon_review_visit = 0x7f0f04c7;

  public static final int icon_review_waiting = 0x7f0f04c8;

  /**
   * Positions 1225 to 1231 hold icon_right_arrow_03 through _09. The value is 2131690694 plus the
   * two-digit suffix, so _07 gives 2131690701.
   */
  public static final int icon_right_arrow_03 = 0x7f0f04c9;

  public static final int icon_right_arrow_04 = 0x7f0f04ca;

  public static final int icon_right_arrow_05 = 0x7f0f04cb;

  public static final int icon_right_arrow_06 = 0x7f0f04cc;

  public static final int icon_right_arrow_07 = 0x7f0f04cd;

  public static final int icon_right_arrow_08 = 0x7f0f04ce;

  public static final int icon_right_arrow_09 = 0x7f0f04cf;

  public static final int icon_right_arrow_orange = 0x7f0f04d0;

  public static final int icon_right_bg = 0x7f0f04d1;

  public static final int icon_right_withe_bg = 0x7f0f04d2;

  /**
   * Position 1235 (2131690707), with icon_ring_cycle_1 at 1236 as its extension.
   */
  public static final int icon_ring_cycle = 0x7f0f04d3;

  public static final int icon_ring_cycle_1 = 0x7f0f04d4;

  public static final int icon_role_employee = 0x7f0f04d5;

  public static final int icon_routine_pro_image = 0x7f0f04d6;

  /**
   * Position 1239 (2131690711). s_ precedes every icon_sa name because underscore sorts below a.
   */
  public static final int icon_s_phone = 0x7f0f04d7;

  public static final int icon_sale_state_ended = 0x7f0f04d8;

  public static final int icon_sale_state_in_progress = 0x7f0f04d9;

  public static final int icon_saleas_pic = 0x7f0f04da;

  /**
   * Position 1243 (2131690715). It sorts after icon_saleas_pic because _ follows the letter a? No:
   * because saleas and sales part at a against s, and a sorts first.
   */
  public static final int icon_sales_commiting = 0x7f0f04db;

  public static final int icon_sales_error_tip = 0x7f0f04dc;

  public static final int icon_sales_statistics = 0x7f0f04dd;

  public static final int icon_salesman_bg = 0x7f0f04de;

  public static final int icon_salesman_images = 0x7f0f04df;

  public static final int icon_salesman_order_newsletter_images = 0x7f0f04e0;

  public static final int icon_salesman_scan_code = 0x7f0f04e1;

  public static final int icon_salesman_unit_price_statistics = 0x7f0f04e2;

  public static final int icon_salesperson_head_montu = 0x7f0f04e3;

  public static final int icon_salesperson_promotion_distribution = 0x7f0f04e4;

  /**
   * Position 1253 (2131690725), with icon_scan_act_right_btn at 1254.
   */
  public static final int icon_scan_act_left_btn = 0x7f0f04e5;

  public static final int icon_scan_act_right_btn = 0x7f0f04e6;

  public static final int icon_scan_code_delivery = 0x7f0f04e7;

  public static final int icon_scan_nuclear_award = 0x7f0f04e8;

  public static final int icon_scand_month = 0x7f0f04e9;

  public static final int icon_scant_asset = 0x7f0f04ea;

  public static final int icon_scant_black = 0x7f0f04eb;

  public static final int icon_scant_shop = 0x7f0f04ec;

  public static final int icon_scrap_shop_images = 0x7f0f04ed;

  public static final int icon_scroll_more = 0x7f0f04ee;

  public static final int icon_scroll_tip = 0x7f0f04ef;

  public static final int icon_scrollview_tip = 0x7f0f04f0;

  /**
   * Position 1265 (2131690737). The icon_search_ names follow at 1266 to 1271, and icon_searchex
   * takes 1272.
   */
  public static final int icon_search = 0x7f0f04f1;

  public static final int icon_search_delect = 0x7f0f04f2;

  public static final int icon_search_down = 0x7f0f04f3;

  public static final int icon_search_new = 0x7f0f04f4;

  public static final int icon_search_red_bg = 0x7f0f04f5;

  public static final int icon_search_shop = 0x7f0f04f6;

  public static final int icon_search_shop_images = 0x7f0f04f7;

  public static final int icon_searchex = 0x7f0f04f8;

  public static final int icon_select_bg = 0x7f0f04f9;

  /**
   * Position 1274 (2131690746). The _norenable_ pair at 1275 and 1276 sits between it and
   * icon_select_check_yes at 1277, since no is a prefix of norenable.
   */
  public static final int icon_select_check_no = 0x7f0f04fa;

  public static final int icon_select_check_norenable_no = 0x7f0f04fb;

  public static final int icon_select_check_norenable_yes = 0x7f0f04fc;

  public static final int icon_select_check_yes = 0x7f0f04fd;

  public static final int icon_select_date_pic = 0x7f0f04fe;

  /**
   * Position 1279 (2131690751). icon_select_green_nu follows at 1280 as its extension.
   */
  public static final int icon_select_green = 0x7f0f04ff;

  public static final int icon_select_green_nu = 0x7f0f0500;

  public static final int icon_select_lead_data_top_arrow = 0x7f0f0501;

  public static final int icon_select_store_square_no = 0x7f0f0502;

  public static final int icon_select_store_square_yes = 0x7f0f0503;

  public static final int icon_select_type = 0x7f0f0504;

  public static final int icon_select_type_blue = 0x7f0f0505;

  public static final int icon_select_type_default = 0x7f0f0506;

  /**
   * Position 1287 (2131690759). icon_seting precedes icon_setting_bg at 1288 because i sorts
   * before t at the fourth letter of the word.
   */
  public static final int icon_seting = 0x7f0f0507;

  public static final int icon_setting_bg = 0x7f0f0508;

  public static final int icon_settlement_cash_coupons = 0x7f0f0509;

  public static final int icon_sfa_shop_logo = 0x7f0f050a;

  public static final int icon_share_images = 0x7f0f050b;

  public static final int icon_share_pic = 0x7f0f050c;

  public static final int icon_share_weixin_image = 0x7f0f050d;

  public static final int icon_share_weixin_small_image = 0x7f0f050e;

  public static final int icon_share_zfb_image = 0x7f0f050f;

  public static final int icon_share_zfb_small_image = 0x7f0f0510;

  public static final int icon_shared_information_images = 0x7f0f0511;

  public static final int icon_shelf_images = 0x7f0f0512;

  /**
   * Position 1299 (2131690771). The bare name leads the icon_shop_ run, which ends with
   * icon_shop_type_up at 1342.
   */
  public static final int icon_shop = 0x7f0f0513;

  public static final int icon_shop_bg = 0x7f0f0514;

  public static final int icon_shop_buy_even = 0x7f0f0515;

  public static final int icon_shop_code_background = 0x7f0f0516;

  public static final int icon_shop_code_images = 0x7f0f0517;

  public static final int icon_shop_contacts = 0x7f0f0518;

  public static final int icon_shop_coupons = 0x7f0f0519;

  /**
   * Position 1306 (2131690778). It lies inside the icon_shop_ run, which is ordered by the word
   * after the prefix.
   */
  public static final int icon_shop_data_jin = 0x7f0f051a;

  public static final int icon_shop_de_location_iomages = 0x7f0f051b;

  public static final int icon_shop_def_top_images = 0x7f0f051c;

  public static final int icon_shop_details_phone_images = 0x7f0f051d;

  public static final int icon_shop_dis_img = 0x7f0f051e;

  public static final int icon_shop_ex_even = 0x7f0f051f;

  public static final int icon_shop_left_fg = 0x7f0f0520;

  public static final int icon_shop_man_bg = 0x7f0f0521;

  public static final int icon_shop_manager = 0x7f0f0522;

  public static final int icon_shop_num = 0x7f0f0523;

  public static final int icon_shop_op_even = 0x7f0f0524;

  public static final int icon_shop_order_total = 0x7f0f0525;

  public static final int icon_shop_phone = 0x7f0f0526;

  public static final int icon_shop_pic = 0x7f0f0527;

  public static final int icon_shop_pic_bg = 0x7f0f0528;

  public static final int icon_shop_place_order = 0x7f0f0529;

  /**
   * Position 1322 (2131690794). It sits between icon_shop_place_order and icon_shop_rank_info
   * because q sorts between p and r.
   */
  public static final int icon_shop_qr_code = 0x7f0f052a;

  public static final int icon_shop_rank_info = 0x7f0f052b;

  public static final int icon_shop_scand_code = 0x7f0f052c;

  public static final int icon_shop_search = 0x7f0f052d;

  public static final int icon_shop_second_code = 0x7f0f052e;

  public static final int icon_shop_select_down = 0x7f0f052f;

  public static final int icon_shop_select_flag = 0x7f0f0530;

  public static final int icon_shop_shop_contacts = 0x7f0f0531;

  public static final int icon_shop_sign_pic = 0x7f0f0532;

  public static final int icon_shop_store_photos = 0x7f0f0533;

  public static final int icon_shop_title_images = 0x7f0f0534;

  public static final int icon_shop_top_bg = 0x7f0f0535;

  public static final int icon_shop_top_medal = 0x7f0f0536;

  /**
   * Position 1335 (2131690807). icon_shop_top_three at 1336 comes before icon_shop_top_two at 1337
   * because h sorts before w, so the three values follow letter order, not one-two-three.
   */
  public static final int icon_shop_top_one = 0x7f0f0537;

  public static final int icon_shop_top_three = 0x7f0f0538;

  public static final int icon_shop_top_two = 0x7f0f0539;

  public static final int icon_shop_transfer_selected = 0x7f0f053a;

  public static final int icon_shop_transfer_unselect = 0x7f0f053b;

  public static final int icon_shop_type_down = 0x7f0f053c;

  public static final int icon_shop_type_select = 0x7f0f053d;

  public static final int icon_shop_type_up = 0x7f0f053e;

  public static final int icon_side_bg = 0x7f0f053f;

  /**
   * Position 1344 (2131690816), the first of three icon_sign_ names at 1344 to 1346.
   */
  public static final int icon_sign_default = 0x7f0f0540;

  public static final int icon_sign_gay = 0x7f0f0541;

  public static final int icon_sign_shop = 0x7f0f0542;

  /**
   * Position 1347 (2131690819), the first of seven icon_sku_ names at 1347 to 1353.
   */
  public static final int icon_sku_add = 0x7f0f0543;

  public static final int icon_sku_del = 0x7f0f0544;

  public static final int icon_sku_ocr = 0x7f0f0545;

  public static final int icon_sku_red_bull = 0x7f0f0546;

  /**
   * Position 1351 (2131690823), with icon_sku_scant_small at 1352 as its extension.
   */
  public static final int icon_sku_scant = 0x7f0f0547;

  public static final int icon_sku_scant_small = 0x7f0f0548;

  public static final int icon_sku_warhorse = 0x7f0f0549;

  public static final int icon_small_msg = 0x7f0f054a;

  public static final int icon_small_pass = 0x7f0f054b;

  public static final int icon_someone_promoting = 0x7f0f054c;

  public static final int icon_someone_promoting_gift = 0x7f0f054d;

  public static final int icon_songhuo_images = 0x7f0f054e;

  /**
   * Position 1359 (2131690831). The six icon_sort_ names run down, down_blue, none, none_blue, up,
   * up_blue to 1364, so each plain name is one below its _blue twin.
   */
  public static final int icon_sort_down = 0x7f0f054f;

  public static final int icon_sort_down_blue = 0x7f0f0550;

  public static final int icon_sort_none = 0x7f0f0551;

  public static final int icon_sort_none_blue = 0x7f0f0552;

  public static final int icon_sort_up = 0x7f0f0553;

  public static final int icon_sort_up_blue = 0x7f0f0554;

  public static final int icon_sp_create_bg = 0x7f0f0555;

  public static final int icon_sp_goods = 0x7f0f0556;

  public static final int icon_sp_offline = 0x7f0f0557;

  /**
   * Position 1368 (2131690840). Its _grey extension follows at 1369, and the un_select pair takes
   * 1370 and 1371.
   */
  public static final int icon_square_select = 0x7f0f0558;

  public static final int icon_square_select_grey = 0x7f0f0559;

  public static final int icon_square_un_select = 0x7f0f055a;

  public static final int icon_square_un_select_grey = 0x7f0f055b;

  public static final int icon_st_down_pg = 0x7f0f055c;

  public static final int icon_st_right_pg = 0x7f0f055d;

  public static final int icon_st_ticket_tip = 0x7f0f055e;

  public static final int icon_st_up_pg = 0x7f0f055f;

  /**
   * Position 1376 (2131690848). It sorts after the icon_st_ names because underscore precedes a.
   */
  public static final int icon_start_page = 0x7f0f0560;

  public static final int icon_stat_click = 0x7f0f0561;

  public static final int icon_stat_un_click = 0x7f0f0562;

  public static final int icon_stat_un_click_new = 0x7f0f0563;

  /**
   * Position 1380 (2131690852), the first of twelve icon_statistics_ names at 1380 to 1391.
   */
  public static final int icon_statistics_images = 0x7f0f0564;

  public static final int icon_statistics_main_description = 0x7f0f0565;

  public static final int icon_statistics_main_num_dowm = 0x7f0f0566;

  public static final int icon_statistics_main_num_up = 0x7f0f0567;

  /**
   * Position 1384 (2131690856). It follows the two _num_ names because t sorts after n.
   */
  public static final int icon_statistics_main_time_up = 0x7f0f0568;

  public static final int icon_statistics_main_top = 0x7f0f0569;

  public static final int icon_statistics_main_top_02 = 0x7f0f056a;

  public static final int icon_statistics_red_bull_images = 0x7f0f056b;

  public static final int icon_statistics_red_bull_images_02 = 0x7f0f056c;

  public static final int icon_statistics_war_images = 0x7f0f056d;

  public static final int icon_statistics_war_images_02 = 0x7f0f056e;

  /**
   * Position 1391 (2131690863), among the icon_status_ names at 1391 to 1394.
   */
  public static final int icon_status_executing = 0x7f0f056f;

  public static final int icon_status_not_standard = 0x7f0f0570;

  public static final int icon_status_settled = 0x7f0f0571;

  public static final int icon_status_unexecute = 0x7f0f0572;

  public static final int icon_staus_gived = 0x7f0f0573;

  public static final int icon_store_apply_head = 0x7f0f0574;

  public static final int icon_store_code_image = 0x7f0f0575;

  public static final int icon_store_edit = 0x7f0f0576;

  public static final int icon_store_head_montu = 0x7f0f0577;

  public static final int icon_store_info = 0x7f0f0578;

  public static final int icon_store_info_advisory = 0x7f0f0579;

  public static final int icon_store_info_head = 0x7f0f057a;

  public static final int icon_store_info_head_new = 0x7f0f057b;

  public static final int icon_store_info_home = 0x7f0f057c;

  /**
   * Positions 1405 to 1407 hold icon_store_level_1 to _3, so each value is 2131690876 plus its
   * digit.
   */
  public static final int icon_store_level_1 = 0x7f0f057d;

  public static final int icon_store_level_2 = 0x7f0f057e;

  public static final int icon_store_level_3 = 0x7f0f057f;

  public static final int icon_store_pic = 0x7f0f0580;

  public static final int icon_store_revenue_contribution_list = 0x7f0f0581;

  public static final int icon_store_shopping = 0x7f0f0582;

  public static final int icon_string_personal_down = 0x7f0f0583;

  /**
   * Position 1412 (2131690884). It follows icon_string_personal_down because i sorts after d.
   */
  public static final int icon_string_personal_information = 0x7f0f0584;

  public static final int icon_string_redemption_total = 0x7f0f0585;

  public static final int icon_string_redemption_trend = 0x7f0f0586;

  /**
   * Position 1415 (2131690887). It heads the icon_success_ names at 1415 to 1417.
   */
  public static final int icon_success_images = 0x7f0f0587;

  public static final int icon_success_sign_up_img = 0x7f0f0588;

  public static final int icon_success_tip = 0x7f0f0589;

  public static final int icon_sup_default = 0x7f0f058a;

  public static final int icon_sup_default_gray = 0x7f0f058b;

  public static final int icon_sup_select = 0x7f0f058c;

  public static final int icon_sup_select_gray = 0x7f0f058d;

  /**
   * Position 1422 (2131690894), the first of five icon_system_msg_ names at 1422 to 1426.
   */
  public static final int icon_system_msg_close = 0x7f0f058e;

  public static final int icon_system_msg_dialog_bg = 0x7f0f058f;

  public static final int icon_system_msg_dialog_tip = 0x7f0f0590;

  public static final int icon_system_msg_pg = 0x7f0f0591;

  public static final int icon_system_msg_pic = 0x7f0f0592;

  public static final int icon_system_rights_management = 0x7f0f0593;

  /**
   * Position 1428 (2131690900), the first of three icon_take_ names, ordered end, ing, no_start.
   */
  public static final int icon_take_end = 0x7f0f0594;

  public static final int icon_take_ing = 0x7f0f0595;

  public static final int icon_take_no_start = 0x7f0f0596;

  /**
   * Position 1431 (2131690903), the first of nine icon_tc_ names at 1431 to 1439.
   */
  public static final int icon_tc_cancel_pg = 0x7f0f0597;

  public static final int icon_tc_checking_left = 0x7f0f0598;

  public static final int icon_tc_checking_pg = 0x7f0f0599;

  public static final int icon_tc_checking_right = 0x7f0f059a;

  public static final int icon_tc_select_delete_pg = 0x7f0f059b;

  /**
   * Position 1436 (2131690908). icon_tc_select_red_pg follows at 1437 because r sorts after p.
   */
  public static final int icon_tc_select_pg = 0x7f0f059c;

  public static final int icon_tc_select_red_pg = 0x7f0f059d;

  public static final int icon_tc_used_left = 0x7f0f059e;

  public static final int icon_tc_used_pg = 0x7f0f059f;

  public static final int icon_tc_used_right = 0x7f0f05a0;

  /**
   * Position 1441 (2131690913). icon_team_default follows at 1442.
   */
  public static final int icon_team_blue = 0x7f0f05a1;

  public static final int icon_team_default = 0x7f0f05a2;

  public static final int icon_terminal_title = 0x7f0f05a3;

  /**
   * Position 1444 (2131690916), the first of nine icon_ticket_ names at 1444 to 1452.
   */
  public static final int icon_ticket_bottom_view = 0x7f0f05a4;

  public static final int icon_ticket_data_pg = 0x7f0f05a5;

  public static final int icon_ticket_details = 0x7f0f05a6;

  public static final int icon_ticket_expired_pg = 0x7f0f05a7;

  public static final int icon_ticket_left_pg = 0x7f0f05a8;

  /**
   * Position 1449 (2131690921). The icon_ticket_record_ names take 1449 to 1451.
   */
  public static final int icon_ticket_record_data_pg = 0x7f0f05a9;

  public static final int icon_ticket_record_expired = 0x7f0f05aa;

  public static final int icon_ticket_record_replaced = 0x7f0f05ab;

  public static final int icon_ticket_right = 0x7f0f05ac;

  public static final int icon_ticket_right_pg = 0x7f0f05ad;

  /**
   * Position 1454 (2131690926). Its five extensions follow at 1455 to 1458.
   */
  public static final int icon_time = 0x7f0f05ae;

  public static final int icon_time_arrow = 0x7f0f05af;

  public static final int icon_time_data_up = 0x7f0f05b0;

  public static final int icon_time_screening_images = 0x7f0f05b1;

  public static final int icon_time_screening_right = 0x7f0f05b2;

  public static final int icon_title_qualified = 0x7f0f05b3;

  public static final int icon_title_unqualified = 0x7f0f05b4;

  public static final int icon_tk_info_bg = 0x7f0f05b5;

  /**
   * Position 1462 (2131690934). icon_tk_info_bg precedes it at 1461 because b sorts before t.
   */
  public static final int icon_tk_info_top = 0x7f0f05b6;

  public static final int icon_tk_total_pic = 0x7f0f05b7;

  public static final int icon_to_invite_ag_pic = 0x7f0f05b8;

  public static final int icon_tobe_received_images = 0x7f0f05b9;

  public static final int icon_tobe_settled_images = 0x7f0f05ba;

  public static final int icon_today_area_sales = 0x7f0f05bb;

  public static final int icon_todays_citation = 0x7f0f05bc;

  public static final int icon_top_all_data_bg = 0x7f0f05bd;

  public static final int icon_top_allex_bg = 0x7f0f05be;

  public static final int icon_top_card_images = 0x7f0f05bf;

  /**
   * Position 1472 (2131690944). icon_top_three and icon_top_two sit at 1480 and 1481 because other
   * icon_top_ names sort between them.
   */
  public static final int icon_top_one = 0x7f0f05c0;

  public static final int icon_top_out = 0x7f0f05c1;

  public static final int icon_top_rank_bg = 0x7f0f05c2;

  public static final int icon_top_rank_bg2 = 0x7f0f05c3;

  public static final int icon_top_rank_tip = 0x7f0f05c4;

  public static final int icon_top_redbull_bg = 0x7f0f05c5;

  public static final int icon_top_redbullex_bg = 0x7f0f05c6;

  public static final int icon_top_reward = 0x7f0f05c7;

  public static final int icon_top_three = 0x7f0f05c8;

  public static final int icon_top_two = 0x7f0f05c9;

  public static final int icon_top_up_order = 0x7f0f05ca;

  public static final int icon_top_war_horse_bg = 0x7f0f05cb;

  public static final int icon_top_war_horsex_bg = 0x7f0f05cc;

  /**
   * Position 1485 (2131690957), the first of three icon_trade_in_incentive_ names at 1485 to 1487.
   */
  public static final int icon_trade_in_incentive_data = 0x7f0f05cd;

  public static final int icon_trade_in_incentive_down_arrow = 0x7f0f05ce;

  public static final int icon_trade_in_incentive_up_arrow = 0x7f0f05cf;

  public static final int icon_trans = 0x7f0f05d0;

  public static final int icon_transfer_reminder_logo = 0x7f0f05d1;

  public static final int icon_transfer_shop_right_img = 0x7f0f05d2;

  /**
   * Position 1491 (2131690963). It follows icon_transfer_shop_right_img because i sorts after a.
   */
  public static final int icon_triangle = 0x7f0f05d3;

  public static final int icon_type_bule = 0x7f0f05d4;

  public static final int icon_type_yellow = 0x7f0f05d5;

  /**
   * Position 1494 (2131690966). The underscore after un places it before every icon_unb name, so
   * it sits apart from the icon_unboxing_ group that starts at 1497.
   */
  public static final int icon_un_boxing_ranking = 0x7f0f05d6;

  public static final int icon_un_exchange_shop_images = 0x7f0f05d7;

  public static final int icon_un_redeems_percentage_images = 0x7f0f05d8;

  public static final int icon_unboxing_collapse = 0x7f0f05d9;

  public static final int icon_unboxing_expand = 0x7f0f05da;

  public static final int icon_unboxing_no_more = 0x7f0f05db;

  public static final int icon_unboxing_ranking_images = 0x7f0f05dc;

  public static final int icon_unboxing_see_more_arrow = 0x7f0f05dd;

  /**
   * Position 1502 (2131690974), with icon_unboxing_situation_red at 1503 as its extension.
   */
  public static final int icon_unboxing_situation = 0x7f0f05de;

  public static final int icon_unboxing_situation_red = 0x7f0f05df;

  public static final int icon_unboxing_statistics = 0x7f0f05e0;

  public static final int icon_uncheck_order_state = 0x7f0f05e1;

  public static final int icon_unit_price_statistics = 0x7f0f05e2;

  /**
   * Position 1507 (2131690979). It sits between icon_unit_price_statistics at 1506 and
   * icon_up_flag at 1508.
   */
  public static final int icon_up_down = 0x7f0f05e3;

  public static final int icon_up_flag = 0x7f0f05e4;

  public static final int icon_update_tiem = 0x7f0f05e5;

  public static final int icon_user_agreement_title = 0x7f0f05e6;

  public static final int icon_user_treaty = 0x7f0f05e7;

  /**
   * Position 1512 (2131690984). The icon_v_ names precede icon_verification_ names because
   * underscore sorts before e.
   */
  public static final int icon_v_grey_bg = 0x7f0f05e8;

  public static final int icon_v_mark_grey_bg = 0x7f0f05e9;

  public static final int icon_v_record_bg = 0x7f0f05ea;

  /**
   * Position 1515 (2131690987), among the icon_v_record_ names at 1514 to 1517.
   */
  public static final int icon_v_record_cancel = 0x7f0f05eb;

  public static final int icon_v_record_man = 0x7f0f05ec;

  public static final int icon_v_record_time = 0x7f0f05ed;

  public static final int icon_v_sales_man = 0x7f0f05ee;

  /**
   * Position 1519 (2131690991). It precedes icon_verification_voucher_store at 1520 because d
   * sorts before v.
   */
  public static final int icon_verification_delivery = 0x7f0f05ef;

  public static final int icon_verification_voucher_store = 0x7f0f05f0;

  public static final int icon_verify_dialog = 0x7f0f05f1;

  public static final int icon_version_information = 0x7f0f05f2;

  public static final int icon_violet_pen = 0x7f0f05f3;

  /**
   * Position 1524 (2131690996). The icon_visit_ names run from here through icon_visit_yes at
   * 1546.
   */
  public static final int icon_visit_attendance_management = 0x7f0f05f4;

  public static final int icon_visit_blue = 0x7f0f05f5;

  public static final int icon_visit_competitor_information = 0x7f0f05f6;

  public static final int icon_visit_competitor_information_add = 0x7f0f05f7;

  public static final int icon_visit_custom = 0x7f0f05f8;

  public static final int icon_visit_custom_check = 0x7f0f05f9;

  /**
   * Position 1530 (2131691002), placed by its literal spelling between icon_visit_custom_check and
   * icon_visit_ing.
   */
  public static final int icon_visit_defult = 0x7f0f05fa;

  public static final int icon_visit_ing = 0x7f0f05fb;

  public static final int icon_visit_inventory = 0x7f0f05fc;

  public static final int icon_visit_list_item_images = 0x7f0f05fd;

  public static final int icon_visit_location_refresh = 0x7f0f05fe;

  public static final int icon_visit_manager = 0x7f0f05ff;

  public static final int icon_visit_near_shop = 0x7f0f0600;

  /**
   * Position 1537 (2131691009), with icon_visit_yes nine places on at 1546; the names between them
   * keep the pair apart.
   */
  public static final int icon_visit_no = 0x7f0f0601;

  public static final int icon_visit_not_completed = 0x7f0f0602;

  public static final int icon_visit_record = 0x7f0f0603;

  public static final int icon_visit_refuse = 0x7f0f0604;

  /**
   * Position 1541 (2131691013). Its _red extension takes 1542, before icon_visit_start_two at
   * 1543.
   */
  public static final int icon_visit_start_one = 0x7f0f0605;

  public static final int icon_visit_start_one_red = 0x7f0f0606;

  public static final int icon_visit_start_two = 0x7f0f0607;

  /**
   * Position 1544 (2131691016). It follows the start names because e sorts after a at the second
   * letter of step.
   */
  public static final int icon_visit_step_item_ok = 0x7f0f0608;

  public static final int icon_visit_top_bg = 0x7f0f0609;

  public static final int icon_visit_yes = 0x7f0f060a;

  public static final int icon_vivify_red_bull = 0x7f0f060b;

  public static final int icon_vivify_warhorse = 0x7f0f060c;

  public static final int icon_vivifying_photography = 0x7f0f060d;

  /**
   * Position 1550 (2131691022), the first of four icon_voucher_ names at 1550 to 1553.
   */
  public static final int icon_voucher_exchange_situation = 0x7f0f060e;

  public static final int icon_voucher_expired = 0x7f0f060f;

  public static final int icon_voucher_number = 0x7f0f0610;

  public static final int icon_voucher_recorder = 0x7f0f0611;

  /**
   * Position 1554 (2131691026). icon_wait_order follows at 1555 because underscore sorts before o.
   */
  public static final int icon_wait_online_order = 0x7f0f0612;

  public static final int icon_wait_order = 0x7f0f0613;

  public static final int icon_war_horse_new_title = 0x7f0f0614;

  public static final int icon_war_hours_pic_bg = 0x7f0f0615;

  public static final int icon_war_hourse_bg_chart = 0x7f0f0616;

  public static final int icon_war_hourse_logo_bg = 0x7f0f0617;

  public static final int icon_war_house_type_images = 0x7f0f0618;

  public static final int icon_war_overview = 0x7f0f0619;

  public static final int icon_warhorse_write_off_brief = 0x7f0f061a;

  public static final int icon_wechat_loose_change = 0x7f0f061b;

  public static final int icon_wechat_pay_item = 0x7f0f061c;

  public static final int icon_weixin_background = 0x7f0f061d;

  public static final int icon_weixin_withe_bg = 0x7f0f061e;

  public static final int icon_weixn_green_bg = 0x7f0f061f;

  /**
   * Position 1568 (2131691040). icon_white_selete follows at 1569.
   */
  public static final int icon_white_pen = 0x7f0f0620;

  public static final int icon_white_selete = 0x7f0f0621;

  /**
   * Position 1570 (2131691042), the first of five icon_wirthdraw_ names at 1570 to 1574, placed by
   * their literal spelling.
   */
  public static final int icon_wirthdraw_body = 0x7f0f0622;

  public static final int icon_wirthdraw_bottom_title = 0x7f0f0623;

  public static final int icon_wirthdraw_bottom_title_01 = 0x7f0f0624;

  public static final int icon_wirthdraw_top = 0x7f0f0625;

  public static final int icon_wirthdraw_top_01 = 0x7f0f0626;

  /**
   * Position 1575 (2131691047). Its extensions _01 to _05 take 1576 to 1580, so each equals
   * 2131691047 plus its suffix.
   */
  public static final int icon_wit_details_images = 0x7f0f0627;

  public static final int icon_wit_details_images_01 = 0x7f0f0628;

  public static final int icon_wit_details_images_02 = 0x7f0f0629;

  public static final int icon_wit_details_images_03 = 0x7f0f062a;

  public static final int icon_wit_details_images_04 = 0x7f0f062b;

  public static final int icon_wit_details_images_05 = 0x7f0f062c;

  /**
   * Positions 1581 to 1584 hold icon_withdraw_01 to _04, so each value is 2131691052 plus its
   * suffix.
   */
  public static final int icon_withdraw_01 = 0x7f0f062d;

  public static final int icon_withdraw_02 = 0x7f0f062e;

  public static final int icon_withdraw_03 = 0x7f0f062f;

  public static final int icon_withdraw_04 = 0x7f0f0630;

  public static final int icon_withdraw_doing_img = 0x7f0f0631;

  /**
   * Position 1586 (2131691058). It follows icon_withdraw_doing_img because m sorts after d.
   */
  public static final int icon_withdraw_mark = 0x7f0f0632;

  public static final int icon_withe_back = 0x7f0f0633;

  public static final int icon_withrawal_tip = 0x7f0f0634;

  public static final int icon_withwarde_money = 0x7f0f0635;

  /**
   * Position 1590 (2131691062), the first of eleven icon_write_off_ names at 1590 to 1600.
   */
  public static final int icon_write_off_bg = 0x7f0f0636;

  public static final int icon_write_off_briefing_images = 0x7f0f0637;

  public static final int icon_write_off_dialog_close = 0x7f0f0638;

  public static final int icon_write_off_fail = 0x7f0f0639;

  public static final int icon_write_off_help_img = 0x7f0f063a;

  public static final int icon_write_off_statistics = 0x7f0f063b;

  /**
   * Position 1596 (2131691068). icon_write_off_fail sits at 1593, three places earlier, with help
   * and statistics names between them.
   */
  public static final int icon_write_off_success = 0x7f0f063c;

  public static final int icon_write_off_type_bg = 0x7f0f063d;

  public static final int icon_write_off_type_header_text = 0x7f0f063e;

  public static final int icon_write_off_type_outside_bg = 0x7f0f063f;

  public static final int icon_write_off_type_outside_header_text = 0x7f0f0640;

  public static final int icon_wx_enterprise_payment_gray = 0x7f0f0641;

  public static final int icon_wx_enterprise_payment_highlight = 0x7f0f0642;

  /**
   * Position 1603 (2131691075), the first of five icon_year_bill_ names at 1603 to 1607.
   */
  public static final int icon_year_bill_bottom = 0x7f0f0643;

  public static final int icon_year_bill_center = 0x7f0f0644;

  public static final int icon_year_bill_pg = 0x7f0f0645;

  /**
   * Position 1606 (2131691078). It sits between _pg and _top because i sorts between p's
   * predecessor range and o? No: because i sorts after p? Rather, pg, tip, top order holds since p
   * precedes t and i precedes o.
   */
  public static final int icon_year_bill_tip = 0x7f0f0646;

  public static final int icon_year_bill_top = 0x7f0f0647;

  public static final int icon_yellow_pen = 0x7f0f0648;

  /**
   * Positions 1609 to 1611 hold icon_yellow_tab1 to tab3, so each value is 2131691080 plus its
   * digit.
   */
  public static final int icon_yellow_tab1 = 0x7f0f0649;

  public static final int icon_yellow_tab2 = 0x7f0f064a;

  public static final int icon_yellow_tab3 = 0x7f0f064b;

  /**
   * Position 1612 (2131691084). The six icon_zan_ extensions follow at 1613 to 1618.
   */
  public static final int icon_zan = 0x7f0f064c;

  public static final int icon_zan_blue_select = 0x7f0f064d;

  public static final int icon_zan_blue_unselect = 0x7f0f064e;

  /**
   * Position 1615 (2131691087). The blue pair at 1613 and 1614 precedes the red pair because b
   * sorts before r.
   */
  public static final int icon_zan_red_select = 0x7f0f064f;

  public static final int icon_zan_red_unselect = 0x7f0f0650;

  public static final int icon_zan_seleceted = 0x7f0f0651;

  public static final int icon_zhongxin_advertisement = 0x7f0f0652;

  /**
   * Position 1619 (2131691091). It heads the last six icon_ names, which end at 1624.
   */
  public static final int icon_zm_off_images = 0x7f0f0653;

  public static final int icon_zm_one_yuan_unpack = 0x7f0f0654;

  public static final int icon_zm_prize_redemption = 0x7f0f0655;

  public static final int icon_zm_prize_redemption_thirty_one = 0x7f0f0656;

  public static final int icon_zm_thirty_logo = 0x7f0f0657;

  /**
   * Position 1624 (2131691096), the last icon_ name. The icon_ group therefore spans 1578
   * consecutive values, from 2131689519 to this one.
   */
  public static final int icon_zm_thirty_one_logo = 0x7f0f0658;

  /**
   * Position 1625 (2131691097). item_ follows every icon_ name because t sorts after c at the
   * second letter.
   */
  public static final int item_bule_bg = 0x7f0f0659;

  /**
   * Position 1626 (2131691098), with the matching _right_bg name at 1627.
   */
  public static final int lottery_voucher_used_item_left_bg = 0x7f0f065a;

  public static final int lottery_voucher_used_item_right_bg = 0x7f0f065b;

  public static final int lottery_water_marker = 0x7f0f065c;

  /**
   * Position 1629 (2131691101). It precedes the me_header_ names because a sorts before e at the
   * second letter.
   */
  public static final int marker2 = 0x7f0f065d;

  /**
   * Positions 1630 to 1639 hold the ten me_header_ names, ordered by the words after the prefix.
   */
  public static final int me_header_bottom_moon_shape = 0x7f0f065e;

  /**
   * Position 1631 (2131691103). The three longer me_header_identify_card_ names follow at 1632 to
   * 1634.
   */
  public static final int me_header_identify_background = 0x7f0f065f;

  public static final int me_header_identify_card_dealer_personal_info_blue_btn = 0x7f0f0660;

  public static final int me_header_identify_card_dealer_personal_info_red_btn = 0x7f0f0661;

  public static final int me_header_identify_card_default_icon = 0x7f0f0662;

  public static final int me_header_title_customer_service = 0x7f0f0663;

  public static final int me_header_title_scan_it = 0x7f0f0664;

  public static final int me_header_title_verification_code = 0x7f0f0665;

  public static final int me_header_view_blue_bg = 0x7f0f0666;

  public static final int me_header_view_red_bg = 0x7f0f0667;

  /**
   * Position 1640 (2131691112). Its value differs by 584 from icon_phone at position 1056, so the
   * two are separate resources by number.
   */
  public static final int phone = 0x7f0f0668;

  /**
   * Positions 1641 to 1644 hold the four ranking_details_ names, ordered display, purchase,
   * salesman, sign.
   */
  public static final int ranking_details_display = 0x7f0f0669;

  public static final int ranking_details_purchase = 0x7f0f066a;

  public static final int ranking_details_salesman = 0x7f0f066b;

  public static final int ranking_details_sign = 0x7f0f066c;

  public static final int rxtool_scan_ray = 0x7f0f066d;

  /**
   * Position 1646 (2131691118). s_ precedes scan_mask because underscore sorts before c.
   */
  public static final int s_left_jiantou = 0x7f0f066e;

  /**
   * Position 1647 (2131691119). The scankit_ names follow at 1648 and 1649 because underscore
   * sorts before k.
   */
  public static final int scan_mask = 0x7f0f066f;

  public static final int scankit_back_mirroring = 0x7f0f0670;

  public static final int scankit_ic_photo = 0x7f0f0671;

  /**
   * Position 1650 (2131691122), with system_manager_01 at 1651 as its extension.
   */
  public static final int system_manager = 0x7f0f0672;

  public static final int system_manager_01 = 0x7f0f0673;

  /**
   * Positions 1652 to 1655 run top_ret, top_ret1, top_ret1_new, top_ret2, since a shorter prefix
   * sorts first and 1 sorts before 2.
   */
  public static final int top_ret = 0x7f0f0674;

  /**
   * Position 1653 (2131691125). top_ret1_new at 1654 extends this name and so precedes top_ret2 at
   * 1655.
   */
  public static final int top_ret1 = 0x7f0f0675;

  public static final int top_ret1_new = 0x7f0f0676;

  public static final int top_ret2 = 0x7f0f0677;

  /**
   * Position 1656 (2131691128), the second-to-last value.
   */
  public static final int verification_reward_bg = 0x7f0f0678;

  /**
   * Position 1657, the last field: 0x7f0f0000 + 0x0679 = 2131689472 + 1657 = 2131691129, giving
   * 1658 fields in all. To keep the sequence unbroken, a field placed after it would need
   * 0x7f0f067a.
   */
  public static final int weixin_login_logo = 0x7f0f0679;

  /**
   * Private and never called inside the class, so code outside the class cannot create an instance
   * with new. Together with final on the class, this leaves the static constants as the class's
   * only use.
   */
  private R$mipmap() {}
}
