package com.daldato.notify.ui;

/**
 * Resource ids of the notify UI module.
 */
public final class NotifyResources {

    /**
     * View ids of this module, listed alphabetically. These numbers are literals and nothing here
     * resolves them by name. Fields with a value on the declaration are compile-time constants, so
     * each class that reads them gets the number copied in when it is compiled. After changing one
     * here, every caller has to be rebuilt or it keeps the old number.
     */
    public static final class IdRes {
        public static final int action0 = 2131690077;
        public static final int action_bar = 2131689619;
        public static final int action_bar_activity_content = 2131689472;
        public static final int action_bar_container = 2131689618;
        public static final int action_bar_root = 2131689614;
        public static final int action_bar_spinner = 2131689473;
        public static final int action_bar_subtitle = 2131689589;
        public static final int action_bar_title = 2131689588;
        public static final int action_context_bar = 2131689620;
        public static final int action_divider = 2131690081;
        public static final int action_menu_divider = 2131689474;
        public static final int action_menu_presenter = 2131689475;
        public static final int action_mode_bar = 2131689616;
        public static final int action_mode_bar_stub = 2131689615;
        public static final int action_mode_close_button = 2131689590;
        public static final int activity_chooser_view_content = 2131689591;
        public static final int alertTitle = 2131689602;
        public static final int always = 2131689524;
        public static final int beginning = 2131689532;
        /**
         * This is a blank final, like the others declared without a value. It gets its value only
         * in the static block below, which makes it an ordinary static field rather than a
         * constant. Readers fetch its current value at run time and do not inline it. It cannot
         * serve as a case label in a switch. Reading it forces IdRes to initialize and run that
         * block first, whereas reading a constant field does not.
         */
        public static final int btn_close;
        public static final int btn_ok;
        public static final int btn_splash_ok;
        public static final int btn_splash_skip;
        public static final int btn_splash_timer;
        public static final int buttonPanel = 2131689597;
        public static final int button_layer;
        public static final int cancel_action = 2131690078;
        public static final int checkbox = 2131689611;
        public static final int chronometer = 2131690084;
        public static final int collapseActionView = 2131689536;
        public static final int contentPanel = 2131689603;
        public static final int custom = 2131689609;
        public static final int customPanel = 2131689608;
        public static final int decor_content_parent = 2131689617;
        public static final int default_activity_button = 2131689593;
        public static final int disableHome = 2131689490;
        public static final int edit_query = 2131689621;
        public static final int end = 2131689509;
        public static final int end_padder = 2131690089;
        public static final int expand_activities_button = 2131689592;
        public static final int expanded_menu = 2131689610;
        public static final int home = 2131689480;
        public static final int homeAsUp = 2131689491;
        public static final int icon = 2131689595;
        public static final int ifRoom = 2131689537;
        public static final int image = 2131689574;
        public static final int info = 2131690088;
        public static final int line1 = 2131690082;
        public static final int line3 = 2131690086;
        public static final int listMode = 2131689487;
        public static final int list_item = 2131689594;
        public static final int media_actions = 2131690080;
        public static final int middle = 2131689533;
        public static final int multiply = 2131689515;
        public static final int never = 2131689526;
        public static final int none = 2131689492;
        public static final int normal = 2131689488;
        /**
         * Another run of blank finals. Java requires each to be assigned exactly once in the
         * static block, or the class does not compile.
         */
        public static final int notify_notifycationbar_download_progress_tips;
        public static final int notify_notifycationbar_download_progress_title;
        public static final int notify_notifycationbar_download_progressbar;
        public static final int notify_notifycationbar_tips_content;
        public static final int notify_notifycationbar_tips_title;
        public static final int notify_share_btn_layout;
        public static final int parentPanel = 2131689599;
        public static final int progress_circular = 2131689482;
        public static final int progress_horizontal = 2131689483;
        public static final int push_image;
        public static final int radio = 2131689613;
        public static final int screen = 2131689516;
        public static final int scrollIndicatorDown = 2131689607;
        public static final int scrollIndicatorUp = 2131689604;
        public static final int scrollView = 2131689605;
        public static final int search_badge = 2131689623;
        public static final int search_bar = 2131689622;
        public static final int search_button = 2131689624;
        public static final int search_close_btn = 2131689629;
        public static final int search_edit_frame = 2131689625;
        public static final int search_go_btn = 2131689631;
        public static final int search_mag_icon = 2131689626;
        public static final int search_plate = 2131689627;
        public static final int search_src_text = 2131689628;
        public static final int search_voice_btn = 2131689632;
        public static final int select_dialog_listview = 2131689633;
        public static final int share_list;
        public static final int shortcut = 2131689612;
        public static final int showCustom = 2131689493;
        public static final int showHome = 2131689494;
        public static final int showTitle = 2131689495;
        public static final int spacer = 2131689598;
        public static final int splash_progress;
        public static final int split_action_bar = 2131689484;
        public static final int src_atop = 2131689517;
        public static final int src_in = 2131689518;
        public static final int src_over = 2131689519;
        public static final int status_bar_latest_event_content = 2131690079;
        public static final int submit_area = 2131689630;
        public static final int tabMode = 2131689489;
        public static final int text = 2131690087;
        public static final int text2 = 2131690085;
        public static final int textSpacerNoButtons = 2131689606;
        public static final int time = 2131690083;
        public static final int title = 2131689596;
        public static final int title_template = 2131689601;
        public static final int topPanel = 2131689600;
        public static final int up = 2131689485;
        public static final int useLogo = 2131689496;
        public static final int withText = 2131689538;
        public static final int wrap_content = 2131689502;

        static {
            // Assigns every blank final declared above, once each. Keep this list in step with the
            // declarations: a blank final with no line here, or one assigned twice, is a compile
            // error.
            btn_close = 2131690096;
            btn_ok = 2131689885;
            btn_splash_ok = 2131690099;
            btn_splash_skip = 2131690097;
            btn_splash_timer = 2131690100;
            button_layer = 2131690098;
            notify_notifycationbar_download_progress_tips = 2131690092;
            notify_notifycationbar_download_progress_title = 2131690090;
            notify_notifycationbar_download_progressbar = 2131690091;
            notify_notifycationbar_tips_content = 2131690094;
            notify_notifycationbar_tips_title = 2131690093;
            // Same name as LayoutRes.notify_share_btn_layout but a different number. Callers must
            // qualify it with IdRes so the view id is not mixed up with the layout id.
            notify_share_btn_layout = 2131690102;
            push_image = 2131690095;
            share_list = 2131690103;
            splash_progress = 2131690101;
        }
    }

    /**
     * Layout ids, with the same split as IdRes. Initialized fields are inlined into callers at
     * compile time. The three blank finals are read at run time, after LayoutRes has been
     * initialized.
     */
    public static final class LayoutRes {
        public static final int abc_action_bar_title_item = 2130968585;
        public static final int abc_action_bar_up_container = 2130968586;
        public static final int abc_action_bar_view_list_nav_layout = 2130968587;
        public static final int abc_action_menu_item_layout = 2130968588;
        public static final int abc_action_menu_layout = 2130968589;
        public static final int abc_action_mode_bar = 2130968590;
        public static final int abc_action_mode_close_item_material = 2130968591;
        public static final int abc_activity_chooser_view = 2130968592;
        public static final int abc_activity_chooser_view_list_item = 2130968593;
        public static final int abc_alert_dialog_button_bar_material = 2130968594;
        public static final int abc_alert_dialog_material = 2130968595;
        public static final int abc_dialog_title_material = 2130968596;
        public static final int abc_expanded_menu_layout = 2130968597;
        public static final int abc_list_menu_item_checkbox = 2130968598;
        public static final int abc_list_menu_item_icon = 2130968599;
        public static final int abc_list_menu_item_layout = 2130968600;
        public static final int abc_list_menu_item_radio = 2130968601;
        public static final int abc_popup_menu_item_layout = 2130968602;
        public static final int abc_screen_content_include = 2130968603;
        public static final int abc_screen_simple = 2130968604;
        public static final int abc_screen_simple_overlay_action_mode = 2130968605;
        public static final int abc_screen_toolbar = 2130968606;
        public static final int abc_search_dropdown_item_icons_2line = 2130968607;
        public static final int abc_search_view = 2130968608;
        public static final int abc_select_dialog_material = 2130968609;
        public static final int notification_media_action = 2130968747;
        public static final int notification_media_cancel_action = 2130968748;
        public static final int notification_template_big_media = 2130968749;
        public static final int notification_template_big_media_narrow = 2130968750;
        public static final int notification_template_lines = 2130968751;
        public static final int notification_template_media = 2130968752;
        public static final int notification_template_part_chronometer = 2130968753;
        public static final int notification_template_part_time = 2130968754;
        /**
         * Blank final, set in the static block below rather than here, so it is not usable as a
         * switch case label.
         */
        public static final int notify_notifycationbar_download_progress_layout;
        public static final int notify_notifycationbar_tips_layout;
        public static final int notify_push_simple;
        public static final int notify_push_splash = 2130968758;
        /**
         * Shares its name with IdRes.notify_share_btn_layout. This one names a layout and that one
         * a view, and the two numbers differ, so the enclosing class decides which is meant.
         */
        public static final int notify_share_btn_layout = 2130968759;
        public static final int select_dialog_item_material = 2130968761;
        public static final int select_dialog_multichoice_material = 2130968762;
        public static final int select_dialog_singlechoice_material = 2130968763;
        public static final int support_simple_spinner_dropdown_item = 2130968766;

        static {
            // Assigns the three blank finals of LayoutRes. Each needs exactly one assignment here
            // for the class to compile.
            notify_notifycationbar_download_progress_layout = 2130968755;
            notify_notifycationbar_tips_layout = 2130968756;
            notify_push_simple = 2130968757;
        }
    }

    /**
     * String ids, with the same constant and blank-final split as the other groups.
     */
    public static final class StringRes {
        public static final int abc_action_bar_home_description = 2131230720;
        public static final int abc_action_bar_home_description_format = 2131230721;
        public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
        public static final int abc_action_bar_up_description = 2131230723;
        public static final int abc_action_menu_overflow_description = 2131230724;
        public static final int abc_action_mode_done = 2131230725;
        public static final int abc_activity_chooser_view_see_all = 2131230726;
        public static final int abc_activitychooserview_choose_application = 2131230727;
        public static final int abc_capital_off = 2131230728;
        public static final int abc_capital_on = 2131230729;
        public static final int abc_search_hint = 2131230730;
        public static final int abc_searchview_description_clear = 2131230731;
        public static final int abc_searchview_description_query = 2131230732;
        public static final int abc_searchview_description_search = 2131230733;
        public static final int abc_searchview_description_submit = 2131230734;
        public static final int abc_searchview_description_voice = 2131230735;
        public static final int abc_shareactionprovider_share_with = 2131230736;
        public static final int abc_shareactionprovider_share_with_application = 2131230737;
        public static final int abc_toolbar_collapse_description = 2131230738;
        public static final int dialog_ok = 2131231021;
        /**
         * download_complete, download_failed and splash_timer_tips are blank finals assigned in
         * the static block. The rest of this class are constants inlined into callers.
         */
        public static final int download_complete;
        public static final int download_failed;
        public static final int notify_system_share_title = 2131231038;
        public static final int splash_ok = 2131231039;
        public static final int splash_skip = 2131230985;
        public static final int splash_timer_tips;
        public static final int status_bar_notification_info_overflow = 2131230770;

        static {
            // Each of the three blank finals above is set exactly once. Until StringRes
            // initializes, no caller can observe them.
            download_complete = 2131231022;
            download_failed = 2131231023;
            splash_timer_tips = 2131231040;
        }
    }

    /**
     * Drawable ids. Only the two notifycationbar icons are blank finals; every other field here is
     * a compile-time constant copied into callers when they are compiled.
     */
    public static final class DrawableRes {
        public static final int abc_ab_share_pack_mtrl_alpha = 2130837519;
        public static final int abc_action_bar_item_background_material = 2130837520;
        public static final int abc_btn_borderless_material = 2130837521;
        public static final int abc_btn_check_material = 2130837522;
        public static final int abc_btn_check_to_on_mtrl_000 = 2130837523;
        public static final int abc_btn_check_to_on_mtrl_015 = 2130837524;
        public static final int abc_btn_colored_material = 2130837525;
        public static final int abc_btn_default_mtrl_shape = 2130837526;
        public static final int abc_btn_radio_material = 2130837527;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2130837528;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2130837529;
        public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837530;
        public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837531;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837532;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837533;
        public static final int abc_cab_background_internal_bg = 2130837534;
        public static final int abc_cab_background_top_material = 2130837535;
        public static final int abc_cab_background_top_mtrl_alpha = 2130837536;
        public static final int abc_control_background_material = 2130837537;
        public static final int abc_dialog_material_background_dark = 2130837538;
        public static final int abc_dialog_material_background_light = 2130837539;
        public static final int abc_edit_text_material = 2130837540;
        public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837541;
        public static final int abc_ic_clear_mtrl_alpha = 2130837542;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837543;
        public static final int abc_ic_go_search_api_mtrl_alpha = 2130837544;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837545;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2130837546;
        public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837547;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837548;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837549;
        public static final int abc_ic_menu_share_mtrl_alpha = 2130837550;
        public static final int abc_ic_search_api_mtrl_alpha = 2130837551;
        public static final int abc_ic_star_black_16dp = 2130837552;
        public static final int abc_ic_star_black_36dp = 2130837553;
        public static final int abc_ic_star_half_black_16dp = 2130837554;
        public static final int abc_ic_star_half_black_36dp = 2130837555;
        public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837556;
        public static final int abc_item_background_holo_dark = 2130837557;
        public static final int abc_item_background_holo_light = 2130837558;
        public static final int abc_list_divider_mtrl_alpha = 2130837559;
        public static final int abc_list_focused_holo = 2130837560;
        public static final int abc_list_longpressed_holo = 2130837561;
        public static final int abc_list_pressed_holo_dark = 2130837562;
        public static final int abc_list_pressed_holo_light = 2130837563;
        public static final int abc_list_selector_background_transition_holo_dark = 2130837564;
        public static final int abc_list_selector_background_transition_holo_light = 2130837565;
        public static final int abc_list_selector_disabled_holo_dark = 2130837566;
        public static final int abc_list_selector_disabled_holo_light = 2130837567;
        public static final int abc_list_selector_holo_dark = 2130837568;
        public static final int abc_list_selector_holo_light = 2130837569;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837570;
        public static final int abc_popup_background_mtrl_mult = 2130837571;
        public static final int abc_ratingbar_full_material = 2130837572;
        public static final int abc_ratingbar_indicator_material = 2130837573;
        public static final int abc_ratingbar_small_material = 2130837574;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2130837575;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2130837576;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2130837577;
        public static final int abc_scrubber_primary_mtrl_alpha = 2130837578;
        public static final int abc_scrubber_track_mtrl_alpha = 2130837579;
        public static final int abc_seekbar_thumb_material = 2130837580;
        public static final int abc_seekbar_track_material = 2130837581;
        public static final int abc_spinner_mtrl_am_alpha = 2130837582;
        public static final int abc_spinner_textfield_background_material = 2130837583;
        public static final int abc_switch_thumb_material = 2130837584;
        public static final int abc_switch_track_mtrl_alpha = 2130837585;
        public static final int abc_tab_indicator_material = 2130837586;
        public static final int abc_tab_indicator_mtrl_alpha = 2130837587;
        public static final int abc_text_cursor_material = 2130837588;
        public static final int abc_textfield_activated_mtrl_alpha = 2130837589;
        public static final int abc_textfield_default_mtrl_alpha = 2130837590;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2130837591;
        public static final int abc_textfield_search_default_mtrl_alpha = 2130837592;
        public static final int abc_textfield_search_material = 2130837593;
        public static final int download_progress_item = 2130837660;
        public static final int notification_template_icon_bg = 2130838029;
        public static final int notify_dialog_close_normal = 2130837949;
        public static final int notify_dialog_close_press = 2130837950;
        public static final int notify_dialog_okbtn_normal = 2130837951;
        public static final int notify_dialog_okbtn_normal_bg = 2130837952;
        public static final int notify_dialog_okbtn_press = 2130837953;
        public static final int notify_dialog_okbtn_press_bg = 2130837954;
        public static final int notify_dialog_okbtn_selector = 2130837955;
        public static final int notify_dialog_simple_closebtn_normal = 2130837956;
        public static final int notify_dialog_simple_closebtn_press = 2130837957;
        public static final int notify_dialog_simple_sharelist = 2130837958;
        public static final int notify_notifycationbar_download_icon;
        public static final int notify_notifycationbar_tips_icon;
        public static final int notify_progress = 2130837961;
        public static final int notify_simple_closebtn_selector = 2130837962;
        public static final int notify_splash_ok_bg = 2130837963;
        public static final int notify_splash_skip_bg = 2130837964;
        public static final int splashad_button_normal = 2130838020;
        public static final int splashad_button_pressed = 2130838021;

        static {
            // Sets the two icon ids declared without a value above. Reading either one triggers
            // initialization of DrawableRes, which runs this block.
            notify_notifycationbar_download_icon = 2130837959;
            notify_notifycationbar_tips_icon = 2130837960;
        }
    }
}
