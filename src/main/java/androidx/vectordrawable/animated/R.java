package androidx.vectordrawable.animated;

public final class R {
    private R() {}

    public static final class attr {
        public static int alpha = 2130837508;
        public static int font = 2130837535;
        public static int fontProviderAuthority = 2130837536;
        public static int fontProviderCerts = 2130837537;
        public static int fontProviderFetchStrategy = 2130837539;
        public static int fontProviderFetchTimeout = 2130837540;
        public static int fontProviderPackage = 2130837541;
        public static int fontProviderQuery = 2130837542;
        public static int fontStyle = 2130837544;
        public static int fontVariationSettings = 2130837545;
        public static int fontWeight = 2130837546;
        public static int ttcIndex = 2130837614;

        private attr() {}
    }

    public static final class color {
        public static int notification_action_color_filter = 2130903051;
        public static int notification_icon_bg_color = 2130903052;

        private color() {}
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2130968576;
        public static int compat_button_inset_vertical_material = 2130968577;
        public static int compat_button_padding_horizontal_material = 2130968578;
        public static int compat_button_padding_vertical_material = 2130968579;
        public static int compat_control_corner_material = 2130968580;
        public static int compat_notification_large_icon_max_height = 2130968581;
        public static int compat_notification_large_icon_max_width = 2130968582;
        public static int notification_action_icon_size = 2130968624;
        public static int notification_action_text_size = 2130968625;
        public static int notification_big_circle_margin = 2130968626;
        public static int notification_content_margin_start = 2130968627;
        public static int notification_large_icon_height = 2130968628;
        public static int notification_large_icon_width = 2130968629;
        public static int notification_main_column_padding_top = 2130968630;
        public static int notification_media_narrow_margin = 2130968631;
        public static int notification_right_icon_size = 2130968632;
        public static int notification_right_side_padding_top = 2130968633;
        public static int notification_small_icon_background_padding = 2130968634;
        public static int notification_small_icon_size_as_large = 2130968635;
        public static int notification_subtext_size = 2130968636;
        public static int notification_top_pad = 2130968637;
        public static int notification_top_pad_large_text = 2130968638;

        private dimen() {}
    }

    public static final class drawable {
        public static int notification_action_background = 2131034278;
        public static int notification_bg = 2131034279;
        public static int notification_bg_low = 2131034280;
        public static int notification_bg_low_normal = 2131034281;
        public static int notification_bg_low_pressed = 2131034282;
        public static int notification_bg_normal = 2131034283;
        public static int notification_bg_normal_pressed = 2131034284;
        public static int notification_icon_background = 2131034285;
        public static int notification_template_icon_bg = 2131034287;
        public static int notification_template_icon_low_bg = 2131034288;
        public static int notification_tile_bg = 2131034289;
        public static int notify_panel_notification_icon_bg = 2131034290;

        private drawable() {}
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 2131165184;
        public static int accessibility_custom_action_0 = 2131165185;
        public static int accessibility_custom_action_1 = 2131165186;
        public static int accessibility_custom_action_10 = 2131165187;
        public static int accessibility_custom_action_11 = 2131165188;
        public static int accessibility_custom_action_12 = 2131165189;
        public static int accessibility_custom_action_13 = 2131165190;
        public static int accessibility_custom_action_14 = 2131165191;
        public static int accessibility_custom_action_15 = 2131165192;
        public static int accessibility_custom_action_16 = 2131165193;
        public static int accessibility_custom_action_17 = 2131165194;
        public static int accessibility_custom_action_18 = 2131165195;
        public static int accessibility_custom_action_19 = 2131165196;
        public static int accessibility_custom_action_2 = 2131165197;
        public static int accessibility_custom_action_20 = 2131165198;
        public static int accessibility_custom_action_21 = 2131165199;
        public static int accessibility_custom_action_22 = 2131165200;
        public static int accessibility_custom_action_23 = 2131165201;
        public static int accessibility_custom_action_24 = 2131165202;
        public static int accessibility_custom_action_25 = 2131165203;
        public static int accessibility_custom_action_26 = 2131165204;
        public static int accessibility_custom_action_27 = 2131165205;
        public static int accessibility_custom_action_28 = 2131165206;
        public static int accessibility_custom_action_29 = 2131165207;
        public static int accessibility_custom_action_3 = 2131165208;
        public static int accessibility_custom_action_30 = 2131165209;
        public static int accessibility_custom_action_31 = 2131165210;
        public static int accessibility_custom_action_4 = 2131165211;
        public static int accessibility_custom_action_5 = 2131165212;
        public static int accessibility_custom_action_6 = 2131165213;
        public static int accessibility_custom_action_7 = 2131165214;
        public static int accessibility_custom_action_8 = 2131165215;
        public static int accessibility_custom_action_9 = 2131165216;
        public static int action_container = 2131165218;
        public static int action_divider = 2131165219;
        public static int action_image = 2131165220;
        public static int action_text = 2131165221;
        public static int actions = 2131165222;
        public static int async = 2131165230;
        public static int blocking = 2131165232;
        public static int chronometer = 2131165237;
        public static int dialog_button = 2131165242;
        public static int forever = 2131165301;
        public static int icon = 2131165307;
        public static int icon_group = 2131165308;
        public static int info = 2131165309;
        public static int italic = 2131165312;
        public static int line1 = 2131165315;
        public static int line3 = 2131165316;
        public static int normal = 2131165323;
        public static int notification_background = 2131165324;
        public static int notification_main_column = 2131165325;
        public static int notification_main_column_container = 2131165326;
        public static int right_icon = 2131165332;
        public static int right_side = 2131165333;
        public static int tag_accessibility_actions = 2131165341;
        public static int tag_accessibility_clickable_spans = 2131165342;
        public static int tag_accessibility_heading = 2131165343;
        public static int tag_accessibility_pane_title = 2131165344;
        public static int tag_screen_reader_focusable = 2131165349;
        public static int tag_transition_group = 2131165352;
        public static int tag_unhandled_key_event_manager = 2131165353;
        public static int tag_unhandled_key_listeners = 2131165354;
        public static int text = 2131165356;
        public static int text2 = 2131165357;
        public static int time = 2131165359;
        public static int title = 2131165360;

        private id() {}
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131230723;

        private integer() {}
    }

    public static final class layout {
        public static int custom_dialog = 2131296256;
        public static int notification_action = 2131296278;
        public static int notification_action_tombstone = 2131296279;
        public static int notification_template_custom_big = 2131296286;
        public static int notification_template_icon_group = 2131296287;
        public static int notification_template_part_chronometer = 2131296291;
        public static int notification_template_part_time = 2131296292;

        private layout() {}
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131492967;

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131558434;
        public static int TextAppearance_Compat_Notification_Info = 2131558435;
        public static int TextAppearance_Compat_Notification_Line2 = 2131558437;
        public static int TextAppearance_Compat_Notification_Time = 2131558440;
        public static int TextAppearance_Compat_Notification_Title = 2131558442;
        public static int Widget_Compat_NotificationActionContainer = 2131558444;
        public static int Widget_Compat_NotificationActionText = 2131558445;

        private style() {}
    }

    public static final class styleable {
        public static int[] ColorStateListItem = { 16843173, 16843551, 16844359, 2130837508, 2130837554 };
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = {
            2130837536,
            2130837537,
            2130837538,
            2130837539,
            2130837540,
            2130837541,
            2130837542,
            2130837543
        };
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int[] FontFamilyFont = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130837535,
            2130837544,
            2130837545,
            2130837546,
            2130837614
        };
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int[] GradientColorItem = { 16843173, 16844052 };
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] GradientColor = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
        };

        private styleable() {}
    }
}
