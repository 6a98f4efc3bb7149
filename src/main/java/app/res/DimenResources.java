/*
 * Publishes named int constants that callers read as DimenResources.NAME. Nothing is computed
 * here, and the class keeps no instance state. Most fields get a literal at their declaration,
 * which makes them compile-time constants. A second group is declared blank and assigned in the
 * static initializer, so those values are fixed only when the class is initialized. Together the
 * two groups cover the run 2131165844 through 2131165924 without a gap, plus several shorter runs,
 * and no value appears twice.
 */
package app.res;

/**
 * The class is final, so it can't be subclassed. It declares no constructor, so Java supplies a
 * default one, and an instance would carry no fields of its own.
 */
public final class DimenResources {
    /**
     * Each literal-initialized field like this one is a constant variable. Any class that reads it
     * carries its own copy of the number from when that class was built. Changing a value here
     * therefore doesn't reach existing callers until they are rebuilt too.
     */
    public static final int abc_action_bar_content_inset_material = 2131165844;
    public static final int abc_action_bar_content_inset_with_nav = 2131165845;
    public static final int abc_action_bar_default_height_material = 2131165846;
    public static final int abc_action_bar_default_padding_end_material = 2131165847;
    public static final int abc_action_bar_default_padding_start_material = 2131165848;
    public static final int abc_action_bar_elevation_material = 2131165849;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165850;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165851;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165852;
    /**
     * The value jumps from 2131165852 to 2131165855 because 2131165853 and 2131165854 belong to
     * the two stacked fields assigned in the static block below. The other gaps in this list are
     * filled the same way.
     */
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165855;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165856;
    public static final int abc_action_button_min_height_material = 2131165857;
    public static final int abc_action_button_min_width_material = 2131165858;
    public static final int abc_action_button_min_width_overflow_material = 2131165859;
    public static final int abc_alert_dialog_button_bar_height = 2131165860;
    public static final int abc_alert_dialog_button_dimen = 2131165861;
    public static final int abc_button_inset_horizontal_material = 2131165862;
    public static final int abc_button_inset_vertical_material = 2131165863;
    public static final int abc_button_padding_horizontal_material = 2131165864;
    public static final int abc_button_padding_vertical_material = 2131165865;
    public static final int abc_control_corner_material = 2131165868;
    public static final int abc_control_inset_material = 2131165869;
    public static final int abc_control_padding_material = 2131165870;
    public static final int abc_dialog_corner_radius_material = 2131165871;
    public static final int abc_dialog_fixed_height_major = 2131165872;
    public static final int abc_dialog_fixed_height_minor = 2131165873;
    public static final int abc_dialog_fixed_width_major = 2131165874;
    public static final int abc_dialog_fixed_width_minor = 2131165875;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165876;
    public static final int abc_dialog_list_padding_top_no_title = 2131165877;
    public static final int abc_dialog_min_width_major = 2131165878;
    public static final int abc_dialog_min_width_minor = 2131165879;
    public static final int abc_dialog_padding_material = 2131165880;
    public static final int abc_dialog_padding_top_material = 2131165881;
    public static final int abc_dialog_title_divider_material = 2131165882;
    public static final int abc_disabled_alpha_material_dark = 2131165883;
    public static final int abc_disabled_alpha_material_light = 2131165884;
    /**
     * The jump from 2131165884 to 2131165887 likewise leaves room for the two dropdown item fields
     * set in the static block.
     */
    public static final int abc_dropdownitem_text_padding_right = 2131165887;
    public static final int abc_edit_text_inset_bottom_material = 2131165888;
    public static final int abc_edit_text_inset_horizontal_material = 2131165889;
    public static final int abc_edit_text_inset_top_material = 2131165890;
    public static final int abc_floating_window_z = 2131165891;
    public static final int abc_list_item_height_large_material = 2131165892;
    public static final int abc_list_item_height_material = 2131165893;
    public static final int abc_list_item_height_small_material = 2131165894;
    public static final int abc_list_item_padding_horizontal_material = 2131165895;
    public static final int abc_panel_menu_list_width = 2131165896;
    public static final int abc_progress_bar_height_material = 2131165897;
    public static final int abc_seekbar_track_background_height_material = 2131165900;
    public static final int abc_seekbar_track_progress_height_material = 2131165901;
    public static final int abc_select_dialog_padding_start_material = 2131165902;
    public static final int abc_switch_padding = 2131165906;
    public static final int abc_text_size_body_1_material = 2131165907;
    public static final int abc_text_size_body_2_material = 2131165908;
    public static final int abc_text_size_button_material = 2131165909;
    public static final int abc_text_size_caption_material = 2131165910;
    public static final int abc_text_size_display_1_material = 2131165911;
    public static final int abc_text_size_display_2_material = 2131165912;
    public static final int abc_text_size_display_3_material = 2131165913;
    public static final int abc_text_size_display_4_material = 2131165914;
    public static final int abc_text_size_headline_material = 2131165915;
    public static final int abc_text_size_large_material = 2131165916;
    public static final int abc_text_size_medium_material = 2131165917;
    public static final int abc_text_size_menu_header_material = 2131165918;
    public static final int abc_text_size_menu_material = 2131165919;
    public static final int abc_text_size_small_material = 2131165920;
    public static final int abc_text_size_subhead_material = 2131165921;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165922;
    public static final int abc_text_size_title_material = 2131165923;
    public static final int abc_text_size_title_material_toolbar = 2131165924;
    /**
     * A new run starts here at 2131165945. No field in this class takes any value between
     * 2131165924 and 2131165945.
     */
    public static final int compat_button_inset_horizontal_material = 2131165945;
    public static final int compat_button_inset_vertical_material = 2131165946;
    public static final int compat_button_padding_horizontal_material = 2131165947;
    public static final int compat_button_padding_vertical_material = 2131165948;
    public static final int compat_control_corner_material = 2131165949;
    public static final int compat_notification_large_icon_max_height = 2131165950;
    public static final int compat_notification_large_icon_max_width = 2131165951;
    public static final int disabled_alpha_material_dark = 2131166023;
    public static final int disabled_alpha_material_light = 2131166024;
    public static final int highlight_alpha_material_colored = 2131166029;
    public static final int highlight_alpha_material_dark = 2131166030;
    public static final int highlight_alpha_material_light = 2131166031;
    public static final int hint_alpha_material_dark = 2131166032;
    public static final int hint_alpha_material_light = 2131166033;
    public static final int hint_pressed_alpha_material_dark = 2131166034;
    public static final int hint_pressed_alpha_material_light = 2131166035;
    /**
     * These fifteen fields take every value from 2131166290 through 2131166304 in declaration
     * order, with no blank finals mixed in.
     */
    public static final int notification_action_icon_size = 2131166290;
    public static final int notification_action_text_size = 2131166291;
    public static final int notification_big_circle_margin = 2131166292;
    public static final int notification_content_margin_start = 2131166293;
    public static final int notification_large_icon_height = 2131166294;
    public static final int notification_large_icon_width = 2131166295;
    public static final int notification_main_column_padding_top = 2131166296;
    public static final int notification_media_narrow_margin = 2131166297;
    public static final int notification_right_icon_size = 2131166298;
    public static final int notification_right_side_padding_top = 2131166299;
    public static final int notification_small_icon_background_padding = 2131166300;
    public static final int notification_small_icon_size_as_large = 2131166301;
    public static final int notification_subtext_size = 2131166302;
    public static final int notification_top_pad = 2131166303;
    public static final int notification_top_pad_large_text = 2131166304;
    /**
     * The tooltip values skip 2131166357 and 2131166358, which the static block gives to the two
     * precise-anchor fields. 2131166360 and 2131166361 follow tooltip_vertical_padding in the same
     * way.
     */
    public static final int tooltip_corner_radius = 2131166354;
    public static final int tooltip_horizontal_padding = 2131166355;
    public static final int tooltip_margin = 2131166356;
    public static final int tooltip_vertical_padding = 2131166359;

    /**
     * The fields from here on are blank finals, not constant variables, so callers read them from
     * this class at run time. The first such read triggers class initialization, which runs the
     * static block. Java requires that block to assign each of them exactly once; leaving one out
     * or assigning it twice is a compile error.
     */
    public static final int abc_action_bar_stacked_max_height;

    public static final int abc_action_bar_stacked_tab_max_width;

    public static final int abc_cascading_menus_min_smallest_width;

    public static final int abc_config_prefDialogWidth;

    public static final int abc_dropdownitem_icon_width;

    public static final int abc_dropdownitem_text_padding_left;

    public static final int abc_search_view_preferred_height;

    public static final int abc_search_view_preferred_width;

    /**
     * The three star fields take consecutive values 2131165903 through 2131165905. They fill the
     * gap between abc_seekbar_track_progress_height_material and abc_switch_padding.
     */
    public static final int abc_star_big;

    public static final int abc_star_medium;

    public static final int abc_star_small;

    public static final int tooltip_precise_anchor_extra_offset;

    public static final int tooltip_precise_anchor_threshold;

    public static final int tooltip_y_offset_non_touch;

    public static final int tooltip_y_offset_touch;

    static {
        // The assignments run in textual order during initialization, but none reads another
        // field, so reordering them changes nothing. Every field is set before code outside the
        // class can read it.
        abc_action_bar_stacked_max_height = 2131165853;
        abc_action_bar_stacked_tab_max_width = 2131165854;
        abc_cascading_menus_min_smallest_width = 2131165866;
        abc_config_prefDialogWidth = 2131165867;
        abc_dropdownitem_icon_width = 2131165885;
        abc_dropdownitem_text_padding_left = 2131165886;
        abc_search_view_preferred_height = 2131165898;
        abc_search_view_preferred_width = 2131165899;
        abc_star_big = 2131165903;
        abc_star_medium = 2131165904;
        abc_star_small = 2131165905;
        // These four values fall after tooltip_margin's 2131166356 and on either side of
        // tooltip_vertical_padding's 2131166359. They close the run 2131166354 through 2131166361.
        tooltip_precise_anchor_extra_offset = 2131166357;
        tooltip_precise_anchor_threshold = 2131166358;
        tooltip_y_offset_non_touch = 2131166360;
        tooltip_y_offset_touch = 2131166361;
    }
}
