package com.peldatia.android.appcataloglibrary;

public final class R {
    public static final class anim {
        public static final int slide_bottom_to_top_a = 2130968579;
        public static final int slide_bottom_to_top_b = 2130968580;
        public static final int slide_left_to_right_a = 2130968583;
        public static final int slide_left_to_right_b = 2130968584;
        public static final int slide_right_to_left_a = 2130968587;
        public static final int slide_right_to_left_b = 2130968588;
        public static final int slide_top_to_bottom_a = 2130968589;
        public static final int slide_top_to_bottom_b = 2130968590;
    }

    public static final class drawable {
        public static final int bg_title = 2130837623;
        public static final int btn_back_p = 2130837637;
        public static final int btn_blue_n = 2130837639;
        public static final int btn_blue_p = 2130837640;
        public static final int btn_catalogue2_n = 2130837643;
        public static final int btn_catalogue2_p = 2130837644;
        public static final int btn_catalogue_n_gray = 2130837645;
        public static final int btn_catalogue_p_gray = 2130837647;
        public static final int btn_cataloguenew_n = 2130837649;
        public static final int btn_cataloguenew_n_gray = 2130837650;
        public static final int btn_cataloguenew_p = 2130837651;
        public static final int btn_cataloguenew_p_gray = 2130837652;
        public static final int btn_green_n = 2130837665;
        public static final int btn_green_p = 2130837666;
        public static final int btn_grey_n = 2130837667;
        public static final int btn_grey_p = 2130837668;
        public static final int btn_yellow_n = 2130837685;
        public static final int btn_yellow_p = 2130837686;
        public static final int ic_launcher = 2130837696;
        public static final int ico_back = 2130837702;
        public static final int ico_catalogue = 2130837703;
        public static final int ico_event = 2130837704;
        public static final int ico_hot = 2130837705;
        public static final int ico_new = 2130837706;
        public static final int ico_neworange = 2130837707;
        public static final int ico_unable = 2130837708;
        public static final int ico_unablegrey = 2130837709;
        public static final int ico_upgrade = 2130837710;
        public static final int no_icon = 2130837712;
        public static final int selector_btn_back_black = 2130837715;
        public static final int selector_btn_blue = 2130837716;
        public static final int selector_btn_catalog = 2130837717;
        public static final int selector_btn_catalog_gray = 2130837718;
        public static final int selector_btn_catalog_new = 2130837719;
        public static final int selector_btn_catalog_new_gray = 2130837720;
        public static final int selector_btn_green = 2130837721;
        public static final int selector_btn_grey = 2130837722;
        public static final int selector_btn_yellow = 2130837723;
    }

    public static final class id {
        public static final int btn_back = 2131099727;
        public static final int item_badge = 2131099764;
        public static final int item_btn_event = 2131099766;
        public static final int item_btn_func = 2131099767;
        public static final int item_icon = 2131099763;
        public static final int item_text_desc = 2131099768;
        public static final int item_text_title = 2131099765;
        public static final int layout_fail = 2131099729;
        public static final int layout_title_bar = 2131099726;
        public static final int list_view = 2131099728;
    }

    public static final class integer {
        public static final int animation_delay = 2131361793;
    }

    public static final class layout {
        public static final int activity_inven_main = 2130903066;
        public static final int item_app = 2130903077;
    }

    public static final class string {
        public static final int cancel_msg = 2131427345;
        public static final int cannot_install_msg = 2131427349;
        public static final int err_msg_1 = 2131427346;
        public static final int err_msg_2 = 2131427347;
        public static final int err_msg_3 = 2131427348;
        public static final int inventory_name = 2131427343;
        public static final int list_btn_cannot_install = 2131427355;
        public static final int list_btn_event = 2131427350;
        public static final int list_btn_home = 2131427351;
        public static final int list_btn_install = 2131427354;
        public static final int list_btn_run = 2131427353;
        public static final int list_btn_update = 2131427352;
        public static final int loading_msg = 2131427344;
        public static final int title_activity_install_receiver = 2131427356;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492953;
        public static final int AppTheme = 2131492954;
    }

    public static final class attr {
        public static final int image_type = 2130772065;
    }

    public static final class styleable {
        public static final int[] CatalogButton = {2130772065};
        public static final int CatalogButton_image_type = 0;
    }
}
