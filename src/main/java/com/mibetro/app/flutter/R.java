package com.mibetro.app.flutter;

public final class R {
    private R() {
    }

    public static final class id {
        public static int fragment_stub = 2131362465;

        private id() {
        }
    }

    public static final class layout {
        public static int flutter_fragment_page = 2131558824;

        private layout() {
        }
    }

    public static final class style {
        public static int Theme_MyAppCompat = 2131886608;
        public static int TranTheme_Translucente = 2131886664;

        private style() {
        }
    }

    public static final class xml {
        public static int flutter_image_picker_file_paths = 2132017154;
        public static int flutter_share_file_paths = 2132017155;

        private xml() {
        }
    }
}
