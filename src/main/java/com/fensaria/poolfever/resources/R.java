package com.fensaria.poolfever.resources;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static final int bg_pattern = 0x7f060056;

        private drawable() {
        }
    }

    public static final class mipmap {

        public static final int ic_launcher = 0x7f0b0002;

        public static final int ic_launcher_background = 0x7f0b0003;

        public static final int ic_launcher_foreground = 0x7f0b0004;

        public static final int ic_launcher_round = 0x7f0b0005;

        private mipmap() {
        }
    }

}
