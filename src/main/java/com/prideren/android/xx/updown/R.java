package com.prideren.android.xx.updown;

public final class R {

    public static final class xml {
        public static final int util_code_provider_paths = 2131820548;
    }

    public static final class style {
        public static final int ActivityTranslucent = 2131689472;
    }

    public static final class string {
        public static final int app_name = 2131623971;
    }
}
