package com.zaldedex.libs;

public final class R {
    public static final class drawable {
        public static final int zaldedex_logo = 2130837516;
        public static final int house_advert_exit = 2130837602;
        public static final int house_advert_loading = 2130837603;
        public static final int ic_launcher = 2130837604;
        public static final int pfx_star = 2130837628;
        public static final int pfx_star_bronze = 2130837629;
        public static final int pfx_star_purple = 2130837630;
        public static final int pfx_star_red = 2130837631;
        public static final int pfx_star_silver = 2130837632;
        public static final int token_anim = 2130837644;
        public static final int token_anim_bg = 2130837645;
    }

    public static final class string {
        public static final int app_name = 2131099692;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131034117;

        /**  Application theme.
             */
        public static final int AppTheme = 2131034118;
    }
}
