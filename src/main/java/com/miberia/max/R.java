package com.miberia.max;

public final class R {
    private R() {}

    public static final class anim {
        public static final int bottom_in_window = 2130771980;
        public static final int bottom_out_window = 2130771981;
        public static final int fall_down_item = 2130771998;
        public static final int fall_down_layout = 2130771999;
        public static final int from_bottom_item = 2130772001;
        public static final int from_bottom_layout = 2130772002;
        public static final int from_right_item = 2130772003;
        public static final int from_right_layout = 2130772004;
        public static final int ios_in_window = 2130772005;
        public static final int ios_out_window = 2130772006;
        public static final int left_in_activity = 2130772007;
        public static final int left_in_window = 2130772008;
        public static final int left_out_activity = 2130772009;
        public static final int left_out_window = 2130772010;
        public static final int right_in_activity = 2130772014;
        public static final int right_in_window = 2130772015;
        public static final int right_out_activity = 2130772016;
        public static final int right_out_window = 2130772017;
        public static final int scale_in_window = 2130772018;
        public static final int scale_out_window = 2130772019;
        public static final int top_in_window = 2130772020;
        public static final int top_out_window = 2130772021;

        private anim() {}
    }

    public static final class attr {
        public static final int arcWidth = 2130968668;
        public static final int backButton = 2130968679;
        public static final int barStyle = 2130968697;
        public static final int circleColor = 2130968810;
        public static final int closeShapeType = 2130968832;
        public static final int corners = 2130968898;
        public static final int dotAngle = 2130968935;
        public static final int dotSize = 2130968936;
        public static final int drawableSize = 2130968946;
        public static final int durationTime = 2130968956;
        public static final int inRangeColor = 2130969086;
        public static final int leftBackground = 2130969198;
        public static final int leftColor = 2130969199;
        public static final int leftIcon = 2130969202;
        public static final int leftSize = 2130969208;
        public static final int leftTint = 2130969209;
        public static final int leftTitle = 2130969210;
        public static final int lineColor = 2130969217;
        public static final int lineSize = 2130969220;
        public static final int lineVisible = 2130969223;
        public static final int loadingColor = 2130969241;
        public static final int normalColor = 2130969326;
        public static final int progressBgColor = 2130969380;
        public static final int progressColor = 2130969381;
        public static final int progressText = 2130969384;
        public static final int progressTextColor = 2130969385;
        public static final int progressTextSize = 2130969386;
        public static final int progressWidth = 2130969387;
        public static final int radius = 2130969393;
        public static final int rightBackground = 2130969405;
        public static final int rightColor = 2130969406;
        public static final int rightIcon = 2130969409;
        public static final int rightSize = 2130969415;
        public static final int rightTint = 2130969416;
        public static final int rightTitle = 2130969417;
        public static final int title = 2130969595;
        public static final int titleColor = 2130969598;
        public static final int titleGravity = 2130969600;
        public static final int titleSize = 2130969614;
        public static final int titleStyle = 2130969615;
        public static final int type = 2130969648;
        public static final int zoomSize = 2130969676;

        private attr() {}
    }

    public static final class color {
        public static final int black = 2131099715;
        public static final int black30 = 2131099716;
        public static final int black40 = 2131099717;
        public static final int black5 = 2131099718;
        public static final int black50 = 2131099719;
        public static final int black60 = 2131099720;
        public static final int black70 = 2131099721;
        public static final int black80 = 2131099722;
        public static final int black85 = 2131099723;
        public static final int colorAccent = 2131099741;
        public static final int colorBackground = 2131099742;
        public static final int colorButtonDisable = 2131099744;
        public static final int colorButtonPressed = 2131099745;
        public static final int colorCancel = 2131099746;
        public static final int colorConfirm = 2131099747;
        public static final int colorDesc = 2131099748;
        public static final int colorGray = 2131099749;
        public static final int colorGrayTabText = 2131099750;
        public static final int colorIcon = 2131099751;
        public static final int colorLine = 2131099752;
        public static final int colorPink = 2131099753;
        public static final int colorPrimary = 2131099754;
        public static final int colorSaleText = 2131099755;
        public static final int textColor = 2131099936;
        public static final int textColorHint = 2131099937;
        public static final int transparent = 2131099940;
        public static final int white = 2131099995;
        public static final int white90 = 2131099996;
        public static final int windowBackground = 2131099997;

        private color() {}
    }

    public static final class dimen {
        public static final int button_round_size = 2131165315;
        public static final int design_bottom_navigation_active_text_size = 2131165332;
        public static final int design_bottom_navigation_margin = 2131165339;
        public static final int design_bottom_navigation_text_size = 2131165341;
        public static final int dialog_ui_round_size = 2131165376;
        public static final int line_size = 2131165392;

        private dimen() {}
    }

    public static final class drawable {
        public static final int add_normal = 2131230815;
        public static final int add_selected = 2131230816;
        public static final int arrows_left_ic = 2131230950;
        public static final int arrows_right_ic = 2131230951;
        public static final int bar_arrows_left_black = 2131230954;
        public static final int bar_arrows_left_white = 2131230955;
        public static final int bg_loading_progress = 2131230962;
        public static final int bg_splash_launch = 2131230963;
        public static final int bg_ui_dialog_btn_cancel = 2131230964;
        public static final int bg_ui_dialog_btn_confirm = 2131230965;
        public static final int btn_main_green = 2131230971;
        public static final int checkbox_checked_ic = 2131230976;
        public static final int checkbox_selector = 2131230977;
        public static final int compound_normal_ic = 2131230997;
        public static final int ic_checkmark = 2131231008;
        public static final int ic_close = 2131231010;
        public static final int ic_dialog_remove_ad = 2131231013;
        public static final int ic_exclamation_mark = 2131231014;
        public static final int ic_game_label = 2131231015;
        public static final int ic_icon_pick_process = 2131231016;
        public static final int ic_main_rm_ad = 2131231018;
        public static final int icon_delete_normal = 2131231025;
        public static final int icon_delete_selected = 2131231026;

        private drawable() {}
    }

    public static final class id {
        public static final int action_bar_container = 2131361842;
        public static final int btn_click = 2131361969;
        public static final int cb_tick = 2131361973;
        public static final int circle = 2131361988;
        public static final int immersion_fits_layout_overlap = 2131362099;
        public static final int immersion_navigation_bar_view = 2131362100;
        public static final int immersion_status_bar_view = 2131362101;
        public static final int iv_add = 2131362112;
        public static final int iv_close = 2131362117;
        public static final int iv_delete = 2131362121;
        public static final int iv_icon = 2131362122;
        public static final int light = 2131362133;
        public static final int ll_tick = 2131362141;
        public static final int ll_ui_container = 2131362142;
        public static final int night = 2131362214;
        public static final int oval = 2131362228;
        public static final int rect = 2131362256;
        public static final int ripple = 2131362268;
        public static final int round = 2131362270;
        public static final int square = 2131362334;
        public static final int transparent = 2131362403;
        public static final int tv_add = 2131362456;
        public static final int tv_content = 2131362469;
        public static final int tv_delete = 2131362473;
        public static final int tv_message_message = 2131362475;
        public static final int tv_price = 2131362476;
        public static final int tv_title = 2131362478;
        public static final int tv_ui_cancel = 2131362479;
        public static final int tv_ui_confirm = 2131362480;
        public static final int tv_ui_title = 2131362481;
        public static final int v_ui_line = 2131362490;

        private id() {}
    }

    public static final class integer {
        public static final int activity_anim_duration = 2131427330;
        public static final int window_anim_duration = 2131427361;

        private integer() {}
    }

    public static final class layout {
        public static final int activity_splash = 2131558428;
        public static final int default_add_layout = 2131558452;
        public static final int default_close_layout = 2131558453;
        public static final int dialog_remove_ads = 2131558469;
        public static final int dialog_wait = 2131558470;
        public static final int message_dialog = 2131558510;
        public static final int ui_dialog_with_style = 2131558584;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689474;

        private mipmap() {}
    }

    public static final class string {
        public static final int add_floating_window = 2131886108;
        public static final int app_name = 2131886164;
        public static final int common_agree = 2131886247;
        public static final int common_disagree = 2131886250;
        public static final int common_ok = 2131886268;
        public static final int connecting_google_play = 2131886303;
        public static final int delete_floating_window = 2131886306;
        public static final int dialog_remove_ad_desc = 2131886307;
        public static final int dialog_remove_ad_title = 2131886308;
        public static final int not_support_sale = 2131886392;
        public static final int payment_cancelled = 2131886408;
        public static final int purchase_failed = 2131886410;
        public static final int purchase_failed_desc = 2131886411;
        public static final int purchase_restored = 2131886412;
        public static final int purchase_restored_desc = 2131886413;
        public static final int purchase_restored_desc_new = 2131886414;
        public static final int purchased_product = 2131886415;
        public static final int remove_ad_success_desc = 2131886416;
        public static final int restore_failed = 2131886417;
        public static final int restore_failed_desc = 2131886418;
        public static final int transaction_failed = 2131886440;
        public static final int transaction_failed_desc = 2131886441;

        private string() {}
    }

    public static final class style {
        public static final int BaseDialogTheme = 2131951877;
        public static final int BaseUnityTheme = 2131951878;
        public static final int BottomAnimStyle = 2131951879;
        public static final int CustomDialog = 2131951883;
        public static final int IOSAnimStyle = 2131951885;
        public static final int LeftAnimStyle = 2131951887;
        public static final int RightAnimStyle = 2131951912;
        public static final int ScaleAnimStyle = 2131951930;
        public static final int Theme_NoTitleBar_Fullscreen_Splash = 2131952126;
        public static final int Theme_Translucent_NoTitleBar_Fullscreen_Cocos = 2131952127;
        public static final int TopAnimStyle = 2131952178;
        public static final int UnityThemeSelector = 2131952179;
        public static final int UnityThemeSelector_Translucent = 2131952180;

        private style() {}
    }

    public static final class styleable {
        public static final int CircleLoadingView_arcWidth = 0;
        public static final int CircleLoadingView_dotAngle = 1;
        public static final int CircleLoadingView_dotSize = 2;
        public static final int CircleLoadingView_durationTime = 3;
        public static final int CircleLoadingView_loadingColor = 4;

        public static final int DefaultCloseView_closeShapeType = 0;
        public static final int DefaultCloseView_inRangeColor = 1;
        public static final int DefaultCloseView_normalColor = 2;
        public static final int DefaultCloseView_zoomSize = 3;

        public static final int RoundImageView_corners = 0;
        public static final int RoundImageView_radius = 1;
        public static final int RoundImageView_type = 2;

        public static final int TasksCompletedView_circleColor = 0;
        public static final int TasksCompletedView_progressBgColor = 1;
        public static final int TasksCompletedView_progressColor = 2;
        public static final int TasksCompletedView_progressText = 3;
        public static final int TasksCompletedView_progressTextColor = 4;
        public static final int TasksCompletedView_progressTextSize = 5;
        public static final int TasksCompletedView_progressWidth = 6;
        public static final int TasksCompletedView_radius = 7;

        public static final int TitleBar_android_background = 0;
        public static final int TitleBar_android_drawablePadding = 1;
        public static final int TitleBar_android_paddingHorizontal = 2;
        public static final int TitleBar_android_paddingVertical = 3;
        public static final int TitleBar_backButton = 4;
        public static final int TitleBar_barStyle = 5;
        public static final int TitleBar_childVerticalPadding = 6;
        public static final int TitleBar_drawableSize = 7;
        public static final int TitleBar_leftBackground = 8;
        public static final int TitleBar_leftColor = 9;
        public static final int TitleBar_leftForeground = 10;
        public static final int TitleBar_leftHorizontalPadding = 11;
        public static final int TitleBar_leftIcon = 12;
        public static final int TitleBar_leftIconGravity = 13;
        public static final int TitleBar_leftIconHeight = 14;
        public static final int TitleBar_leftIconPadding = 15;
        public static final int TitleBar_leftIconTint = 16;
        public static final int TitleBar_leftIconWidth = 17;
        public static final int TitleBar_leftSize = 18;
        public static final int TitleBar_leftTint = 19;
        public static final int TitleBar_leftTitle = 20;
        public static final int TitleBar_leftTitleColor = 21;
        public static final int TitleBar_leftTitleSize = 22;
        public static final int TitleBar_leftTitleStyle = 23;
        public static final int TitleBar_lineColor = 24;
        public static final int TitleBar_lineDrawable = 25;
        public static final int TitleBar_lineSize = 26;
        public static final int TitleBar_lineVisible = 27;
        public static final int TitleBar_rightBackground = 28;
        public static final int TitleBar_rightColor = 29;
        public static final int TitleBar_rightForeground = 30;
        public static final int TitleBar_rightHorizontalPadding = 31;
        public static final int TitleBar_rightIcon = 32;
        public static final int TitleBar_rightIconGravity = 33;
        public static final int TitleBar_rightIconHeight = 34;
        public static final int TitleBar_rightIconPadding = 35;
        public static final int TitleBar_rightIconTint = 36;
        public static final int TitleBar_rightIconWidth = 37;
        public static final int TitleBar_rightSize = 38;
        public static final int TitleBar_rightTint = 39;
        public static final int TitleBar_rightTitle = 40;
        public static final int TitleBar_rightTitleColor = 41;
        public static final int TitleBar_rightTitleSize = 42;
        public static final int TitleBar_rightTitleStyle = 43;
        public static final int TitleBar_title = 44;
        public static final int TitleBar_titleColor = 45;
        public static final int TitleBar_titleGravity = 46;
        public static final int TitleBar_titleHorizontalPadding = 47;
        public static final int TitleBar_titleIcon = 48;
        public static final int TitleBar_titleIconGravity = 49;
        public static final int TitleBar_titleIconHeight = 50;
        public static final int TitleBar_titleIconPadding = 51;
        public static final int TitleBar_titleIconTint = 52;
        public static final int TitleBar_titleIconWidth = 53;
        public static final int TitleBar_titleSize = 54;
        public static final int TitleBar_titleStyle = 55;

        public static final int[] CircleLoadingView = new int[]{2130968668, 2130968935, 2130968936, 2130968956,
                2130969241};
        public static final int[] DefaultCloseView = new int[]{2130968832, 2130969086, 2130969326, 2130969676};
        public static final int[] RoundImageView = new int[]{2130968898, 2130969393, 2130969648};
        public static final int[] TasksCompletedView = new int[]{2130968810, 2130969380, 2130969381, 2130969384,
                2130969385, 2130969386, 2130969387, 2130969393};
        public static final int[] TitleBar = new int[]{16842964, 16843121, 16844093, 16844094, 2130968679, 2130968697,
                2130968789, 2130968946, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203,
                2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211,
                2130969212, 2130969213, 2130969217, 2130969218, 2130969220, 2130969223, 2130969405, 2130969406,
                2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414,
                2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969595, 2130969598,
                2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607,
                2130969614, 2130969615};

        private styleable() {}
    }

    public static final class xml {
        public static final int file_paths = 2132082691;
        public static final int network_security_config = 2132082693;

        private xml() {}
    }

}
