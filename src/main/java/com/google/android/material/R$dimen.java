/*
 * Holds int constants, one per named dimension entry, and a private constructor, so the class is
 * only a namespace of static fields and is never instantiated. Callers read a field and pass its
 * value to Android resource lookups, which supply the actual dimension at run time; the numbers
 * are identifiers, not measurements. The class has no methods and no state beyond these constants,
 * so no call order applies. Every field is a static final int with a literal initializer, so the
 * Java compiler copies each value into any class that reads it, and a changed value reaches that
 * class only when it is compiled again.
 */
package com.google.android.material;

/**
 * The 326 fields hold values from 2131165186 up to 2131166210, a span of 1024, so many numbers in
 * that range have no field here. Code must never work out one identifier from another by adding or
 * subtracting, because neighbouring names do not always hold neighbouring numbers.
 */
public final class R$dimen {
    /**
     * This is the lowest value in the class. From here down to tooltip_y_offset_touch each field's
     * value is larger than the one before it, so that stretch is sorted by value, but the block
     * after it is not.
     */
    public static final int abc_action_bar_content_inset_material = 2131165186;
    public static final int abc_action_bar_content_inset_with_nav = 2131165187;
    public static final int abc_action_bar_default_height_material = 2131165188;
    public static final int abc_action_bar_default_padding_end_material = 2131165189;
    public static final int abc_action_bar_default_padding_start_material = 2131165190;
    public static final int abc_action_bar_elevation_material = 2131165191;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165192;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165193;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165194;
    public static final int abc_action_bar_stacked_max_height = 2131165195;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165196;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165197;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165198;
    public static final int abc_action_button_min_height_material = 2131165199;
    public static final int abc_action_button_min_width_material = 2131165200;
    public static final int abc_action_button_min_width_overflow_material = 2131165201;
    public static final int abc_alert_dialog_button_bar_height = 2131165202;
    public static final int abc_alert_dialog_button_dimen = 2131165203;
    public static final int abc_button_inset_horizontal_material = 2131165204;
    public static final int abc_button_inset_vertical_material = 2131165205;
    public static final int abc_button_padding_horizontal_material = 2131165206;
    public static final int abc_button_padding_vertical_material = 2131165207;
    public static final int abc_cascading_menus_min_smallest_width = 2131165208;
    public static final int abc_config_prefDialogWidth = 2131165209;
    public static final int abc_control_corner_material = 2131165210;
    public static final int abc_control_inset_material = 2131165211;
    public static final int abc_control_padding_material = 2131165212;
    public static final int abc_dialog_corner_radius_material = 2131165213;
    public static final int abc_dialog_fixed_height_major = 2131165214;
    public static final int abc_dialog_fixed_height_minor = 2131165215;
    public static final int abc_dialog_fixed_width_major = 2131165216;
    public static final int abc_dialog_fixed_width_minor = 2131165217;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165218;
    public static final int abc_dialog_list_padding_top_no_title = 2131165219;
    public static final int abc_dialog_min_width_major = 2131165220;
    public static final int abc_dialog_min_width_minor = 2131165221;
    public static final int abc_dialog_padding_material = 2131165222;
    public static final int abc_dialog_padding_top_material = 2131165223;
    public static final int abc_dialog_title_divider_material = 2131165224;
    public static final int abc_disabled_alpha_material_dark = 2131165225;
    public static final int abc_disabled_alpha_material_light = 2131165226;
    public static final int abc_dropdownitem_icon_width = 2131165227;
    public static final int abc_dropdownitem_text_padding_left = 2131165228;
    public static final int abc_dropdownitem_text_padding_right = 2131165229;
    public static final int abc_edit_text_inset_bottom_material = 2131165230;
    public static final int abc_edit_text_inset_horizontal_material = 2131165231;
    public static final int abc_edit_text_inset_top_material = 2131165232;
    public static final int abc_floating_window_z = 2131165233;
    public static final int abc_list_item_height_large_material = 2131165234;
    public static final int abc_list_item_height_material = 2131165235;
    public static final int abc_list_item_height_small_material = 2131165236;
    public static final int abc_list_item_padding_horizontal_material = 2131165237;
    public static final int abc_panel_menu_list_width = 2131165238;
    public static final int abc_progress_bar_height_material = 2131165239;
    public static final int abc_search_view_preferred_height = 2131165240;
    public static final int abc_search_view_preferred_width = 2131165241;
    public static final int abc_seekbar_track_background_height_material = 2131165242;
    public static final int abc_seekbar_track_progress_height_material = 2131165243;
    public static final int abc_select_dialog_padding_start_material = 2131165244;
    /**
     * The step from 2131165244 on abc_select_dialog_padding_start_material to 2131165248 here is
     * one of the jumps in the sequence: no field in this class holds 2131165245, 2131165246 or
     * 2131165247.
     */
    public static final int abc_switch_padding = 2131165248;
    public static final int abc_text_size_body_1_material = 2131165249;
    public static final int abc_text_size_body_2_material = 2131165250;
    public static final int abc_text_size_button_material = 2131165251;
    public static final int abc_text_size_caption_material = 2131165252;
    public static final int abc_text_size_display_1_material = 2131165253;
    public static final int abc_text_size_display_2_material = 2131165254;
    public static final int abc_text_size_display_3_material = 2131165255;
    public static final int abc_text_size_display_4_material = 2131165256;
    public static final int abc_text_size_headline_material = 2131165257;
    public static final int abc_text_size_large_material = 2131165258;
    public static final int abc_text_size_medium_material = 2131165259;
    public static final int abc_text_size_menu_header_material = 2131165260;
    public static final int abc_text_size_menu_material = 2131165261;
    public static final int abc_text_size_small_material = 2131165262;
    public static final int abc_text_size_subhead_material = 2131165263;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165264;
    public static final int abc_text_size_title_material = 2131165265;
    public static final int abc_text_size_title_material_toolbar = 2131165266;
    /**
     * The value rises by eight here, from 2131165266 on abc_text_size_title_material_toolbar to
     * 2131165274, and no field anywhere in the class takes the seven numbers in between.
     */
    public static final int action_bar_size = 2131165274;
    public static final int appcompat_dialog_background_inset = 2131165275;
    public static final int cardview_compat_inset_shadow = 2131165336;
    public static final int cardview_default_elevation = 2131165337;
    public static final int cardview_default_radius = 2131165338;
    public static final int compat_button_inset_horizontal_material = 2131165359;
    public static final int compat_button_inset_vertical_material = 2131165360;
    public static final int compat_button_padding_horizontal_material = 2131165361;
    public static final int compat_button_padding_vertical_material = 2131165362;
    public static final int compat_control_corner_material = 2131165363;
    public static final int compat_notification_large_icon_max_height = 2131165364;
    public static final int compat_notification_large_icon_max_width = 2131165365;
    /**
     * After this value, 2131165410, the sorted run jumps to 2131165414. The three numbers in
     * between, 2131165411 to 2131165413, are held further down by design_appbar_elevation,
     * design_bottom_navigation_active_item_max_width and
     * design_bottom_navigation_active_item_min_width.
     */
    public static final int default_dimension = 2131165410;
    public static final int design_bottom_navigation_active_text_size = 2131165414;
    public static final int design_bottom_navigation_elevation = 2131165415;
    /**
     * The sorted run goes from 2131165415 to 2131165421 here. The five values 2131165416 to
     * 2131165420 belong to design_bottom_navigation_height through design_bottom_navigation_margin
     * in the unsorted block at the end.
     */
    public static final int design_bottom_navigation_shadow_height = 2131165421;
    public static final int design_bottom_navigation_text_size = 2131165422;
    public static final int design_bottom_sheet_elevation = 2131165423;
    public static final int design_bottom_sheet_modal_elevation = 2131165424;
    public static final int design_fab_border_width = 2131165426;
    public static final int design_fab_elevation = 2131165427;
    public static final int design_fab_image_size = 2131165428;
    public static final int design_fab_translation_z_hovered_focused = 2131165431;
    public static final int design_fab_translation_z_pressed = 2131165432;
    public static final int design_navigation_elevation = 2131165433;
    public static final int design_navigation_icon_padding = 2131165434;
    public static final int design_navigation_item_horizontal_padding = 2131165436;
    public static final int design_navigation_item_icon_padding = 2131165437;
    public static final int design_navigation_max_width = 2131165438;
    public static final int design_navigation_padding_bottom = 2131165439;
    public static final int design_snackbar_action_inline_max_width = 2131165441;
    public static final int design_snackbar_action_text_color_alpha = 2131165442;
    public static final int design_snackbar_background_corner_radius = 2131165443;
    public static final int design_snackbar_elevation = 2131165444;
    public static final int design_snackbar_extra_spacing_horizontal = 2131165445;
    public static final int design_snackbar_max_width = 2131165446;
    public static final int design_snackbar_min_width = 2131165447;
    public static final int design_snackbar_padding_horizontal = 2131165448;
    public static final int design_snackbar_text_size = 2131165451;
    public static final int design_tab_max_width = 2131165452;
    public static final int design_tab_text_size = 2131165454;
    /**
     * This name matches abc_disabled_alpha_material_dark apart from the prefix, but it holds
     * 2131165471 while the other holds 2131165225. They are separate identifiers, so swapping one
     * for the other in a lookup changes which entry is read.
     */
    public static final int disabled_alpha_material_dark = 2131165471;
    public static final int disabled_alpha_material_light = 2131165472;
    public static final int fastscroll_default_thickness = 2131165484;
    public static final int fastscroll_margin = 2131165485;
    public static final int fastscroll_minimum_range = 2131165486;
    public static final int highlight_alpha_material_colored = 2131165495;
    public static final int highlight_alpha_material_dark = 2131165496;
    public static final int highlight_alpha_material_light = 2131165497;
    public static final int hint_alpha_material_dark = 2131165498;
    public static final int hint_alpha_material_light = 2131165499;
    public static final int hint_pressed_alpha_material_dark = 2131165500;
    public static final int hint_pressed_alpha_material_light = 2131165501;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165557;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165558;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165559;
    /**
     * The jump from 2131165559 on item_touch_helper_swipe_escape_velocity to 2131165878 here is
     * the widest in the class. No field in this class falls between those two values.
     */
    public static final int material_emphasis_disabled = 2131165878;
    public static final int material_emphasis_high_type = 2131165879;
    public static final int material_emphasis_medium = 2131165880;
    public static final int material_text_view_test_line_height = 2131165881;
    public static final int material_text_view_test_line_height_override = 2131165882;
    public static final int mtrl_alert_dialog_background_inset_bottom = 2131165944;
    public static final int mtrl_alert_dialog_background_inset_end = 2131165945;
    public static final int mtrl_alert_dialog_background_inset_start = 2131165946;
    public static final int mtrl_alert_dialog_background_inset_top = 2131165947;
    public static final int mtrl_alert_dialog_picker_background_inset = 2131165948;
    /**
     * Between 2131165948 above and this 2131165953, the values 2131165949 to 2131165952 are held
     * by the mtrl_badge fields near the end. Those fields are listed in the order 2131165951,
     * 2131165954, 2131165950, 2131165949, 2131165952, not by value.
     */
    public static final int mtrl_badge_text_size = 2131165953;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165957;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165958;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165959;
    public static final int mtrl_bottomappbar_height = 2131165960;
    public static final int mtrl_btn_corner_radius = 2131165961;
    public static final int mtrl_btn_dialog_btn_min_width = 2131165962;
    public static final int mtrl_btn_disabled_elevation = 2131165963;
    public static final int mtrl_btn_disabled_z = 2131165964;
    public static final int mtrl_btn_elevation = 2131165965;
    public static final int mtrl_btn_focused_z = 2131165966;
    public static final int mtrl_btn_hovered_z = 2131165967;
    public static final int mtrl_btn_icon_btn_padding_left = 2131165968;
    public static final int mtrl_btn_icon_padding = 2131165969;
    public static final int mtrl_btn_inset = 2131165970;
    public static final int mtrl_btn_letter_spacing = 2131165971;
    public static final int mtrl_btn_padding_bottom = 2131165972;
    public static final int mtrl_btn_padding_left = 2131165973;
    public static final int mtrl_btn_padding_right = 2131165974;
    public static final int mtrl_btn_padding_top = 2131165975;
    public static final int mtrl_btn_pressed_z = 2131165976;
    public static final int mtrl_btn_stroke_size = 2131165977;
    public static final int mtrl_btn_text_btn_icon_padding = 2131165978;
    public static final int mtrl_btn_text_btn_padding_left = 2131165979;
    public static final int mtrl_btn_text_btn_padding_right = 2131165980;
    public static final int mtrl_btn_text_size = 2131165981;
    public static final int mtrl_btn_z = 2131165982;
    /**
     * From mtrl_calendar_action_height at 2131165983 the sorted run reaches
     * mtrl_calendar_day_corner at 2131165987. The values 2131165985 and 2131165986 are on
     * mtrl_calendar_bottom_padding and mtrl_calendar_content_padding at the end, listed in that
     * reversed order.
     */
    public static final int mtrl_calendar_action_height = 2131165983;
    public static final int mtrl_calendar_action_padding = 2131165984;
    public static final int mtrl_calendar_day_corner = 2131165987;
    public static final int mtrl_calendar_day_horizontal_padding = 2131165989;
    public static final int mtrl_calendar_day_today_stroke = 2131165990;
    public static final int mtrl_calendar_day_vertical_padding = 2131165991;
    public static final int mtrl_calendar_header_content_padding = 2131165995;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 2131165996;
    public static final int mtrl_calendar_header_divider_thickness = 2131165997;
    public static final int mtrl_calendar_header_height = 2131165998;
    public static final int mtrl_calendar_header_height_fullscreen = 2131165999;
    public static final int mtrl_calendar_header_selection_line_height = 2131166000;
    public static final int mtrl_calendar_header_text_padding = 2131166001;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 2131166002;
    public static final int mtrl_calendar_header_toggle_margin_top = 2131166003;
    public static final int mtrl_calendar_landscape_header_width = 2131166004;
    /**
     * The run jumps from 2131166004 on mtrl_calendar_landscape_header_width to 2131166011 here.
     * The six values 2131166005 to 2131166010 are held, in order, by
     * mtrl_calendar_maximum_default_fullscreen_minor_axis through
     * mtrl_calendar_navigation_top_padding in the block after tooltip_y_offset_touch.
     */
    public static final int mtrl_calendar_pre_l_text_clip_padding = 2131166011;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131166012;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131166013;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131166014;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 2131166015;
    public static final int mtrl_calendar_text_input_padding_top = 2131166016;
    public static final int mtrl_calendar_title_baseline_to_top = 2131166017;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131166018;
    public static final int mtrl_calendar_year_corner = 2131166019;
    public static final int mtrl_calendar_year_height = 2131166020;
    public static final int mtrl_calendar_year_horizontal_padding = 2131166021;
    public static final int mtrl_calendar_year_vertical_padding = 2131166022;
    public static final int mtrl_calendar_year_width = 2131166023;
    /**
     * 2131166024 and 2131166025, between mtrl_calendar_year_width (2131166023) and this
     * 2131166026, belong to mtrl_card_checked_icon_margin and mtrl_card_checked_icon_size further
     * down.
     */
    public static final int mtrl_card_corner_radius = 2131166026;
    public static final int mtrl_card_dragged_z = 2131166027;
    public static final int mtrl_card_elevation = 2131166028;
    public static final int mtrl_card_spacing = 2131166029;
    public static final int mtrl_chip_pressed_translation_z = 2131166030;
    public static final int mtrl_chip_text_size = 2131166031;
    /**
     * This 2131166033 sits between 2131166032 and 2131166034. Both of those are held by
     * mtrl_exposed_dropdown_menu_popup fields in the unsorted block, so all three dropdown values
     * are consecutive even though they are declared apart.
     */
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131166033;
    public static final int mtrl_extended_fab_bottom_padding = 2131166035;
    public static final int mtrl_extended_fab_corner_radius = 2131166036;
    public static final int mtrl_extended_fab_disabled_elevation = 2131166037;
    public static final int mtrl_extended_fab_disabled_translation_z = 2131166038;
    public static final int mtrl_extended_fab_elevation = 2131166039;
    public static final int mtrl_extended_fab_end_padding = 2131166040;
    public static final int mtrl_extended_fab_end_padding_icon = 2131166041;
    public static final int mtrl_extended_fab_icon_size = 2131166042;
    public static final int mtrl_extended_fab_icon_text_spacing = 2131166043;
    public static final int mtrl_extended_fab_min_height = 2131166044;
    public static final int mtrl_extended_fab_min_width = 2131166045;
    public static final int mtrl_extended_fab_start_padding = 2131166046;
    public static final int mtrl_extended_fab_start_padding_icon = 2131166047;
    public static final int mtrl_extended_fab_top_padding = 2131166048;
    public static final int mtrl_extended_fab_translation_z_base = 2131166049;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131166050;
    public static final int mtrl_extended_fab_translation_z_pressed = 2131166051;
    public static final int mtrl_fab_elevation = 2131166052;
    public static final int mtrl_fab_translation_z_hovered_focused = 2131166054;
    public static final int mtrl_fab_translation_z_pressed = 2131166055;
    public static final int mtrl_high_ripple_default_alpha = 2131166056;
    public static final int mtrl_high_ripple_focused_alpha = 2131166057;
    public static final int mtrl_high_ripple_hovered_alpha = 2131166058;
    public static final int mtrl_high_ripple_pressed_alpha = 2131166059;
    public static final int mtrl_large_touch_target = 2131166060;
    public static final int mtrl_low_ripple_default_alpha = 2131166061;
    public static final int mtrl_low_ripple_focused_alpha = 2131166062;
    public static final int mtrl_low_ripple_hovered_alpha = 2131166063;
    public static final int mtrl_low_ripple_pressed_alpha = 2131166064;
    public static final int mtrl_min_touch_target_size = 2131166065;
    public static final int mtrl_navigation_elevation = 2131166066;
    public static final int mtrl_navigation_item_horizontal_padding = 2131166067;
    public static final int mtrl_navigation_item_icon_padding = 2131166068;
    public static final int mtrl_navigation_item_icon_size = 2131166069;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 2131166070;
    public static final int mtrl_navigation_item_shape_vertical_margin = 2131166071;
    public static final int mtrl_shape_corner_size_large_component = 2131166072;
    public static final int mtrl_shape_corner_size_medium_component = 2131166073;
    public static final int mtrl_snackbar_action_text_color_alpha = 2131166075;
    /**
     * This name also matches design_snackbar_background_corner_radius apart from the prefix. That
     * field holds 2131165443 and this one holds 2131166076, so the two are separate identifiers.
     */
    public static final int mtrl_snackbar_background_corner_radius = 2131166076;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 2131166077;
    public static final int mtrl_snackbar_margin = 2131166078;
    /**
     * Between 2131166078 above and this 2131166080, the value 2131166079 goes to
     * mtrl_switch_thumb_elevation. After mtrl_textinput_box_corner_radius_small at 2131166081, the
     * values 2131166082 to 2131166084 go to the three mtrl_textinput_box fields near the end,
     * before mtrl_textinput_end_icon_margin_start resumes at 2131166085.
     */
    public static final int mtrl_textinput_box_corner_radius_medium = 2131166080;
    public static final int mtrl_textinput_box_corner_radius_small = 2131166081;
    public static final int mtrl_textinput_end_icon_margin_start = 2131166085;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131166086;
    public static final int mtrl_textinput_start_icon_margin_end = 2131166087;
    public static final int mtrl_toolbar_default_height = 2131166088;
    public static final int notification_action_icon_size = 2131166090;
    public static final int notification_action_text_size = 2131166091;
    public static final int notification_big_circle_margin = 2131166092;
    public static final int notification_content_margin_start = 2131166093;
    public static final int notification_large_icon_height = 2131166094;
    public static final int notification_large_icon_width = 2131166095;
    public static final int notification_main_column_padding_top = 2131166096;
    public static final int notification_media_narrow_margin = 2131166097;
    public static final int notification_right_icon_size = 2131166098;
    public static final int notification_right_side_padding_top = 2131166099;
    public static final int notification_small_icon_background_padding = 2131166100;
    public static final int notification_small_icon_size_as_large = 2131166101;
    public static final int notification_subtext_size = 2131166102;
    public static final int notification_top_pad = 2131166103;
    public static final int notification_top_pad_large_text = 2131166104;
    /**
     * The run jumps here from 2131166104 on notification_top_pad_large_text to 2131166198, and
     * none of the numbers in between is held by any field in this class.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 2131166198;
    public static final int tooltip_corner_radius = 2131166203;
    public static final int tooltip_horizontal_padding = 2131166204;
    public static final int tooltip_margin = 2131166205;
    public static final int tooltip_precise_anchor_extra_offset = 2131166206;
    public static final int tooltip_precise_anchor_threshold = 2131166207;
    public static final int tooltip_vertical_padding = 2131166208;
    public static final int tooltip_y_offset_non_touch = 2131166209;
    /**
     * This is the highest value in the class. It ends the sorted run that began at
     * abc_action_bar_content_inset_material, and 2131166210 minus 2131165186 gives the 1024 span.
     */
    public static final int tooltip_y_offset_touch = 2131166210;
    /**
     * From here to the last field the order is not by value. This 2131166005 is lower than the
     * 2131166210 just above it, and later entries move back and forth, such as 2131165986 on
     * mtrl_calendar_content_padding followed by 2131165951 on mtrl_badge_radius. Each value in
     * this block fills a gap in the sorted run above, so lookups go by name and the position of a
     * field means nothing.
     */
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131166005;
    public static final int mtrl_calendar_month_horizontal_padding = 2131166006;
    public static final int mtrl_calendar_month_vertical_padding = 2131166007;
    public static final int mtrl_calendar_navigation_bottom_padding = 2131166008;
    public static final int mtrl_calendar_navigation_height = 2131166009;
    public static final int mtrl_calendar_navigation_top_padding = 2131166010;
    public static final int mtrl_card_checked_icon_margin = 2131166024;
    public static final int mtrl_card_checked_icon_size = 2131166025;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 2131166032;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131166034;
    public static final int mtrl_switch_thumb_elevation = 2131166079;
    public static final int mtrl_textinput_box_label_cutout_padding = 2131166082;
    public static final int mtrl_textinput_box_stroke_width_default = 2131166083;
    public static final int mtrl_textinput_box_stroke_width_focused = 2131166084;
    /**
     * 2131165955 and the next field's 2131165956 fit between mtrl_badge_with_text_radius
     * (2131165954) and mtrl_bottomappbar_fab_cradle_margin (2131165957).
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165955;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 2131165956;
    /**
     * 2131166053 falls between mtrl_fab_elevation at 2131166052 and
     * mtrl_fab_translation_z_hovered_focused at 2131166054 in the sorted run.
     */
    public static final int mtrl_fab_min_touch_target = 2131166053;
    public static final int mtrl_shape_corner_size_small_component = 2131166074;
    public static final int mtrl_calendar_content_padding = 2131165986;
    /**
     * With the next two fields and the two offsets near the end, this covers 2131165949 to
     * 2131165954 except 2131165953, which mtrl_badge_text_size holds in the sorted run.
     */
    public static final int mtrl_badge_radius = 2131165951;
    public static final int mtrl_badge_with_text_radius = 2131165954;
    public static final int mtrl_badge_long_text_horizontal_padding = 2131165950;
    public static final int mtrl_calendar_day_height = 2131165988;
    public static final int mtrl_calendar_day_width = 2131165992;
    public static final int mtrl_calendar_days_of_week_height = 2131165993;
    public static final int mtrl_calendar_dialog_background_inset = 2131165994;
    /**
     * This field and the following design_ fields fill gaps in the design_ part of the sorted run.
     * For example, this 2131165411 and the next two cover 2131165411 to 2131165413, and
     * design_bottom_sheet_peek_height_min's 2131165425 sits between the two bottom-sheet
     * elevations at 2131165424 and design_fab_border_width at 2131165426.
     */
    public static final int design_appbar_elevation = 2131165411;
    public static final int design_bottom_navigation_active_item_max_width = 2131165412;
    public static final int design_bottom_navigation_active_item_min_width = 2131165413;
    public static final int design_bottom_navigation_height = 2131165416;
    public static final int design_bottom_navigation_icon_size = 2131165417;
    public static final int design_bottom_navigation_item_max_width = 2131165418;
    public static final int design_bottom_navigation_item_min_width = 2131165419;
    public static final int design_bottom_navigation_margin = 2131165420;
    public static final int design_bottom_sheet_peek_height_min = 2131165425;
    /**
     * 2131165429 and 2131165430 on the two fab sizes fall between design_fab_image_size at
     * 2131165428 and design_fab_translation_z_hovered_focused at 2131165431.
     */
    public static final int design_fab_size_mini = 2131165429;
    public static final int design_fab_size_normal = 2131165430;
    public static final int design_navigation_icon_size = 2131165435;
    public static final int design_navigation_separator_vertical_padding = 2131165440;
    /**
     * These two values, 2131165449 and 2131165450, sit between design_snackbar_padding_horizontal
     * at 2131165448 and design_snackbar_text_size at 2131165451.
     */
    public static final int design_snackbar_padding_vertical = 2131165449;
    public static final int design_snackbar_padding_vertical_2lines = 2131165450;
    public static final int design_tab_scrollable_min_width = 2131165453;
    public static final int design_tab_text_size_2line = 2131165455;
    /**
     * 2131165456 is one above design_tab_text_size_2line's 2131165455. The sorted run goes on from
     * design_tab_text_size (2131165454) straight to disabled_alpha_material_dark (2131165471).
     */
    public static final int design_textinput_caption_translate_y = 2131165456;
    public static final int mtrl_badge_horizontal_edge_offset = 2131165949;
    public static final int mtrl_badge_text_horizontal_edge_offset = 2131165952;
    /**
     * This is the last field. Its 2131165985 sits between mtrl_calendar_action_padding
     * (2131165984) and mtrl_calendar_content_padding (2131165986), which is declared a little
     * earlier in this block.
     */
    public static final int mtrl_calendar_bottom_padding = 2131165985;

    /**
     * The constructor is private and empty, so no code outside the class can create an instance.
     * Since the class is also final, the fields are reached only as static members through the
     * class name.
     */
    private R$dimen() {}
}
