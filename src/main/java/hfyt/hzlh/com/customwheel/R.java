package hfyt.hzlh.com.customwheel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class drawable {
        public static final int wheel_bg=0x7f0204b1;
        public static final int wheel_val=0x7f0204b2;
    }
    public static final class string {
        public static final int app_name=0x7f080011;
    }
}
