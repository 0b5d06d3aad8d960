package com.eldator.iptv;

public final class R {
    private R() {}

    public static final class drawable {
        public static int banner = 2131034113;
        public static int ic_launcher_foreground = 2131034201;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131361792;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131492867;

        private string() {}
    }
}
