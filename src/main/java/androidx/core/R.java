package androidx.core;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130837550;
        public static final int font = 2130837660;
        public static final int fontProviderAuthority = 2130837662;
        public static final int fontProviderCerts = 2130837663;
        public static final int fontProviderFetchStrategy = 2130837664;
        public static final int fontProviderFetchTimeout = 2130837665;
        public static final int fontProviderPackage = 2130837666;
        public static final int fontProviderQuery = 2130837667;
        public static final int fontStyle = 2130837668;
        public static final int fontVariationSettings = 2130837669;
        public static final int fontWeight = 2130837670;
        public static final int ttcIndex = 2130837816;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter;
        public static final int notification_icon_bg_color = 2130968761;
        public static final int ripple_material_light = 2130968772;
        public static final int secondary_text_default_material_light = 2130968774;

        static {
            notification_action_color_filter = 2130968760;
        }

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034212;
        public static final int compat_button_inset_vertical_material = 2131034213;
        public static final int compat_button_padding_horizontal_material = 2131034214;
        public static final int compat_button_padding_vertical_material = 2131034215;
        public static final int compat_control_corner_material = 2131034216;
        public static final int compat_notification_large_icon_max_height;
        public static final int compat_notification_large_icon_max_width;
        public static final int notification_action_icon_size = 2131034264;
        public static final int notification_action_text_size = 2131034265;
        public static final int notification_big_circle_margin;
        public static final int notification_content_margin_start = 2131034267;
        public static final int notification_large_icon_height = 2131034268;
        public static final int notification_large_icon_width;
        public static final int notification_main_column_padding_top = 2131034270;
        public static final int notification_media_narrow_margin = 2131034271;
        public static final int notification_right_icon_size;
        public static final int notification_right_side_padding_top = 2131034273;
        public static final int notification_small_icon_background_padding;
        public static final int notification_small_icon_size_as_large;
        public static final int notification_subtext_size;
        public static final int notification_top_pad;
        public static final int notification_top_pad_large_text;

        static {
            compat_notification_large_icon_max_height = 2131034217;
            compat_notification_large_icon_max_width = 2131034218;
            notification_big_circle_margin = 2131034266;
            notification_large_icon_width = 2131034269;
            notification_right_icon_size = 2131034272;
            notification_small_icon_background_padding = 2131034274;
            notification_small_icon_size_as_large = 2131034275;
            notification_subtext_size = 2131034276;
            notification_top_pad = 2131034277;
            notification_top_pad_large_text = 2131034278;
        }

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099941;
        public static final int notification_bg;
        public static final int notification_bg_low;
        public static final int notification_bg_low_normal = 2131099944;
        public static final int notification_bg_low_pressed = 2131099945;
        public static final int notification_bg_normal = 2131099946;
        public static final int notification_bg_normal_pressed = 2131099947;
        public static final int notification_icon_background;
        public static final int notification_template_icon_bg = 2131099949;
        public static final int notification_template_icon_low_bg = 2131099950;
        public static final int notification_tile_bg = 2131099951;
        public static final int notify_panel_notification_icon_bg = 2131099952;

        static {
            notification_bg = 2131099942;
            notification_bg_low = 2131099943;
            notification_icon_background = 2131099948;
        }

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131165198;
        public static final int action_divider = 2131165200;
        public static final int action_image = 2131165201;
        public static final int action_text = 2131165207;
        public static final int actions = 2131165208;
        public static final int async = 2131165216;
        public static final int blocking = 2131165220;
        public static final int chronometer = 2131165237;
        public static final int forever = 2131165270;
        public static final int icon = 2131165293;
        public static final int icon_group = 2131165294;
        public static final int info = 2131165298;
        public static final int italic = 2131165309;
        public static final int line1 = 2131165316;
        public static final int line3 = 2131165317;
        public static final int normal = 2131165473;
        public static final int notification_background = 2131165474;
        public static final int notification_main_column = 2131165475;
        public static final int notification_main_column_container = 2131165476;
        public static final int right_icon = 2131165495;
        public static final int right_side = 2131165496;
        public static final int tag_transition_group = 2131165532;
        public static final int tag_unhandled_key_event_manager = 2131165533;
        public static final int tag_unhandled_key_listeners = 2131165534;
        public static final int text = 2131165535;
        public static final int text2 = 2131165536;
        public static final int time = 2131165540;
        public static final int title = 2131165541;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum;

        static {
            status_bar_notification_info_maxnum = 2131230727;
        }

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action;
        public static final int notification_action_tombstone;
        public static final int notification_template_custom_big;
        public static final int notification_template_icon_group = 2131296349;
        public static final int notification_template_part_chronometer = 2131296353;
        public static final int notification_template_part_time = 2131296354;

        static {
            notification_action = 2131296340;
            notification_action_tombstone = 2131296341;
            notification_template_custom_big = 2131296348;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow;

        static {
            status_bar_notification_info_overflow = 2131427478;
        }

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131493122;
        public static final int TextAppearance_Compat_Notification_Info = 2131493123;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131493125;
        public static final int TextAppearance_Compat_Notification_Time = 2131493128;
        public static final int TextAppearance_Compat_Notification_Title = 2131493130;
        public static final int Widget_Compat_NotificationActionContainer = 2131493240;
        public static final int Widget_Compat_NotificationActionText = 2131493241;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {16843173, 16843551, R.attr.alpha};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        private styleable() {
        }
    }
}
