package com.google.android.gms.appindexing;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771999;
        public static final int adSizes = 2130772000;
        public static final int adUnitId = 2130772001;
        public static final int circleCrop = 2130772059;
        public static final int imageAspectRatio = 2130772058;
        public static final int imageAspectRatioAdjust = 2130772057;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131361848;
        public static final int common_signin_btn_dark_text_default = 2131361849;
        public static final int common_signin_btn_dark_text_disabled = 2131361850;
        public static final int common_signin_btn_dark_text_focused = 2131361851;
        public static final int common_signin_btn_dark_text_pressed = 2131361852;
        public static final int common_signin_btn_default_background = 2131361853;
        public static final int common_signin_btn_light_text_default = 2131361854;
        public static final int common_signin_btn_light_text_disabled = 2131361855;
        public static final int common_signin_btn_light_text_focused = 2131361856;
        public static final int common_signin_btn_light_text_pressed = 2131361857;
        public static final int common_signin_btn_text_dark = 2131361921;
        public static final int common_signin_btn_text_light = 2131361922;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837602;
        public static final int common_ic_googleplayservices = 2130837603;
    }

    public static final class id {
        public static final int adjust_height = 2131689518;
        public static final int adjust_width = 2131689519;
        public static final int none = 2131689490;
        public static final int normal = 2131689486;
        public static final int wrap_content = 2131689535;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131623941;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131165184;
    }

    public static final class string {
        public static final int accept = 2131230837;
        public static final int auth_google_play_services_client_facebook_display_name = 2131230839;
        public static final int auth_google_play_services_client_google_display_name = 2131230840;
        public static final int common_android_wear_notification_needs_update_text = 2131230749;
        public static final int common_android_wear_update_text = 2131230750;
        public static final int common_android_wear_update_title = 2131230751;
        public static final int common_google_play_services_api_unavailable_text = 2131230752;
        public static final int common_google_play_services_enable_button = 2131230753;
        public static final int common_google_play_services_enable_text = 2131230754;
        public static final int common_google_play_services_enable_title = 2131230755;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131230756;
        public static final int common_google_play_services_install_button = 2131230757;
        public static final int common_google_play_services_install_text_phone = 2131230758;
        public static final int common_google_play_services_install_text_tablet = 2131230759;
        public static final int common_google_play_services_install_title = 2131230760;
        public static final int common_google_play_services_invalid_account_text = 2131230761;
        public static final int common_google_play_services_invalid_account_title = 2131230762;
        public static final int common_google_play_services_needs_enabling_title = 2131230763;
        public static final int common_google_play_services_network_error_text = 2131230764;
        public static final int common_google_play_services_network_error_title = 2131230765;
        public static final int common_google_play_services_notification_needs_update_title = 2131230766;
        public static final int common_google_play_services_notification_ticker = 2131230767;
        public static final int common_google_play_services_sign_in_failed_text = 2131230768;
        public static final int common_google_play_services_sign_in_failed_title = 2131230769;
        public static final int common_google_play_services_unknown_issue = 2131230770;
        public static final int common_google_play_services_unsupported_text = 2131230771;
        public static final int common_google_play_services_unsupported_title = 2131230772;
        public static final int common_google_play_services_update_button = 2131230773;
        public static final int common_google_play_services_update_text = 2131230774;
        public static final int common_google_play_services_update_title = 2131230775;
        public static final int common_google_play_services_updating_text = 2131230776;
        public static final int common_google_play_services_updating_title = 2131230777;
        public static final int common_open_on_phone = 2131230778;
        public static final int create_calendar_message = 2131230841;
        public static final int create_calendar_title = 2131230842;
        public static final int decline = 2131230843;
        public static final int store_picture_message = 2131230857;
        public static final int store_picture_title = 2131230858;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131493125;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130771999, 2130772000, 2130772001};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130772057, 2130772058, 2130772059};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
}
