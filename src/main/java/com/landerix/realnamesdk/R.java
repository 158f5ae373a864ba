package com.landerix.realnamesdk;

public final class R {
    private R() {}

    public static final class id {
        public static final int messageTv = 2131165311;
        public static final int realname_ed_reg = 2131165330;
        public static final int realname_et_Name = 2131165331;
        public static final int realname_et_iCard = 2131165332;
        public static final int realname_ok = 2131165333;
        public static final int realname_swith = 2131165334;
        public static final int realname_swith_login = 2131165335;

        private id() {}
    }

    public static final class layout {
        public static final int realname_layout = 2131296313;
        public static final int realname_layout208 = 2131296314;
        public static final int realname_layout210 = 2131296315;
        public static final int realname_layout303 = 2131296316;

        private layout() {}
    }

    public static final class style {
        public static final int Translucent_NoTitle = 2131493152;

        private style() {}
    }

    public static final class drawable {
        public static final int realname_button_w = 2131099839;
        public static final int realname_cart_name = 2131099840;
        public static final int realname_edittext = 2131099841;
        public static final int realname_img_edittext = 2131099842;
        public static final int realname_img_edittext_focused = 2131099843;
        public static final int realname_page_bg200 = 2131099844;
        public static final int realname_prohibit_title = 2131099845;
        public static final int realname_shape_edittext_cursor = 2131099846;
        public static final int realname_title303 = 2131099847;
        public static final int realname_underage_title = 2131099848;
        public static final int realname_username_edittext = 2131099849;
        public static final int realnem_button_bg = 2131099850;

        private drawable() {}
    }

    public static final class string {
        public static final int realname_user_cert = 2131427539;
        public static final int realname_user_cert_1 = 2131427540;
        public static final int realname_user_cert_2 = 2131427541;
        public static final int realname_user_cert_3 = 2131427542;

        private string() {}
    }

    public static final class dimen {
        public static final int realname_font_size_24 = 2131034305;
        public static final int realname_font_size_30 = 2131034306;
        public static final int realname_font_size_34 = 2131034307;
        public static final int realname_font_size_40 = 2131034308;
        public static final int realname_height_118 = 2131034309;
        public static final int realname_height_120 = 2131034310;
        public static final int realname_height_16 = 2131034311;
        public static final int realname_height_174 = 2131034312;
        public static final int realname_height_2 = 2131034313;
        public static final int realname_height_30 = 2131034314;
        public static final int realname_height_343 = 2131034315;
        public static final int realname_height_48 = 2131034316;
        public static final int realname_height_66 = 2131034317;
        public static final int realname_height_70 = 2131034318;
        public static final int realname_height_76 = 2131034319;
        public static final int realname_height_78 = 2131034320;
        public static final int realname_height_80 = 2131034321;
        public static final int realname_height_88 = 2131034322;
        public static final int realname_height_90 = 2131034323;
        public static final int realname_height_98 = 2131034324;
        public static final int realname_margin_10 = 2131034325;
        public static final int realname_margin_14 = 2131034326;
        public static final int realname_margin_18 = 2131034327;
        public static final int realname_margin_190 = 2131034328;
        public static final int realname_margin_20 = 2131034329;
        public static final int realname_margin_24 = 2131034330;
        public static final int realname_margin_30 = 2131034331;
        public static final int realname_margin_36 = 2131034332;
        public static final int realname_margin_44 = 2131034333;
        public static final int realname_margin_50 = 2131034334;
        public static final int realname_margin_90 = 2131034335;
        public static final int realname_width_34 = 2131034336;
        public static final int realname_window_height = 2131034337;
        public static final int realname_window_width = 2131034338;

        private dimen() {}
    }
}
