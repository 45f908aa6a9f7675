package com.CyviNor.tball.resources;

public final class R {

    public static final class color {
        public static final int colorAccent = 2131427351;
        public static final int colorPrimary = 2131427352;
        public static final int colorPrimaryDark = 2131427353;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837617;
        public static final int ic_launcher_background = 2130837618;
        public static final int ic_launcher_foreground = 2130837619;
        public static final int ic_launcher_foreground_1 = 2130837641;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
        public static final int ic_launcher_round = 2130903041;
    }

    public static final class string {
        public static final int action_settings = 2131165248;
        public static final int app_name = 2131165249;
        public static final int hello_world = 2131165250;
    }

    public static final class xml {
        public static final int gdt_file_path = 2131099648;
    }
}
