package com.belsara.moduleprepicture;

public final class R {
    public static final class layout {
        public static final int activity_pre = 0x7f040023;
    }

    public static final class id {
        public static final int imageview = 0x7f0e00c6;
    }

    public static final class string {
        public static final int app_name = 0x7f080042;
    }
}
