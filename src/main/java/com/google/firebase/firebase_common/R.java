package com.google.firebase.firebase_common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130968807;
        public static final int fontProviderAuthority = 2130968809;
        public static final int fontProviderCerts = 2130968810;
        public static final int fontProviderFetchStrategy = 2130968811;
        public static final int fontProviderFetchTimeout = 2130968812;
        public static final int fontProviderPackage = 2130968813;
        public static final int fontProviderQuery = 2130968814;
        public static final int fontStyle = 2130968815;
        public static final int fontWeight = 2130968817;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099777;
        public static final int notification_icon_bg_color = 2131099778;
        public static final int notification_material_background_media_default_color = 2131099779;
        public static final int primary_text_default_material_dark = 2131099785;
        public static final int ripple_material_light = 2131099790;
        public static final int secondary_text_default_material_dark = 2131099791;
        public static final int secondary_text_default_material_light = 2131099792;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165264;
        public static final int compat_button_inset_vertical_material = 2131165265;
        public static final int compat_button_padding_horizontal_material = 2131165266;
        public static final int compat_button_padding_vertical_material = 2131165267;
        public static final int compat_control_corner_material = 2131165268;
        public static final int notification_action_icon_size = 2131165381;
        public static final int notification_action_text_size = 2131165382;
        public static final int notification_big_circle_margin = 2131165383;
        public static final int notification_content_margin_start = 2131165384;
        public static final int notification_large_icon_height = 2131165385;
        public static final int notification_large_icon_width = 2131165386;
        public static final int notification_main_column_padding_top = 2131165387;
        public static final int notification_media_narrow_margin = 2131165388;
        public static final int notification_right_icon_size = 2131165389;
        public static final int notification_right_side_padding_top = 2131165390;
        public static final int notification_small_icon_background_padding = 2131165391;
        public static final int notification_small_icon_size_as_large = 2131165392;
        public static final int notification_subtext_size = 2131165393;
        public static final int notification_top_pad = 2131165394;
        public static final int notification_top_pad_large_text = 2131165395;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230883;
        public static final int notification_bg = 2131230884;
        public static final int notification_bg_low = 2131230885;
        public static final int notification_bg_low_normal = 2131230886;
        public static final int notification_bg_low_pressed = 2131230887;
        public static final int notification_bg_normal = 2131230888;
        public static final int notification_bg_normal_pressed = 2131230889;
        public static final int notification_icon_background = 2131230890;
        public static final int notification_template_icon_bg = 2131230891;
        public static final int notification_template_icon_low_bg = 2131230892;
        public static final int notification_tile_bg = 2131230893;
        public static final int notify_panel_notification_icon_bg = 2131230894;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131361799;
        public static final int action_container = 2131361807;
        public static final int action_divider = 2131361809;
        public static final int action_image = 2131361810;
        public static final int action_text = 2131361816;
        public static final int actions = 2131361817;
        public static final int async = 2131361827;
        public static final int blocking = 2131361831;
        public static final int cancel_action = 2131361857;
        public static final int chronometer = 2131361867;
        public static final int end_padder = 2131361906;
        public static final int forever = 2131361922;
        public static final int icon = 2131361933;
        public static final int icon_group = 2131361934;
        public static final int info = 2131361955;
        public static final int italic = 2131361957;
        public static final int line1 = 2131361965;
        public static final int line3 = 2131361966;
        public static final int media_actions = 2131361974;
        public static final int normal = 2131361987;
        public static final int notification_background = 2131361988;
        public static final int notification_main_column = 2131361989;
        public static final int notification_main_column_container = 2131361990;
        public static final int right_icon = 2131362016;
        public static final int right_side = 2131362017;
        public static final int status_bar_latest_event_content = 2131362058;
        public static final int text = 2131362070;
        public static final int text2 = 2131362071;
        public static final int time = 2131362103;
        public static final int title = 2131362104;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427332;
        public static final int google_play_services_version = 2131427336;
        public static final int status_bar_notification_info_maxnum = 2131427343;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558471;
        public static final int notification_action_tombstone = 2131558472;
        public static final int notification_media_action = 2131558473;
        public static final int notification_media_cancel_action = 2131558474;
        public static final int notification_template_big_media = 2131558475;
        public static final int notification_template_big_media_custom = 2131558476;
        public static final int notification_template_big_media_narrow = 2131558477;
        public static final int notification_template_big_media_narrow_custom = 2131558478;
        public static final int notification_template_custom_big = 2131558479;
        public static final int notification_template_icon_group = 2131558480;
        public static final int notification_template_lines_media = 2131558481;
        public static final int notification_template_media = 2131558482;
        public static final int notification_template_media_custom = 2131558483;
        public static final int notification_template_part_chronometer = 2131558484;
        public static final int notification_template_part_time = 2131558485;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131755061;
        public static final int status_bar_notification_info_overflow = 2131755105;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820832;
        public static final int TextAppearance_Compat_Notification_Info = 2131820833;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820834;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820835;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820836;
        public static final int TextAppearance_Compat_Notification_Media = 2131820837;
        public static final int TextAppearance_Compat_Notification_Time = 2131820838;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820839;
        public static final int TextAppearance_Compat_Notification_Title = 2131820840;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820841;
        public static final int Widget_Compat_NotificationActionContainer = 2131821010;
        public static final int Widget_Compat_NotificationActionText = 2131821011;

        private style() {
        }
    }

    public static final class styleable {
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
        public static final int[] FontFamily = new int[]{2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968807, 2130968815, 2130968816, 2130968817, 2130969133};

        private styleable() {
        }
    }
}
