// Stand-in for the notch class of Huawei's phone framework, on the test classpath only.
// The phone's notch size is plain state that a test or a user sets; no size means no notch.
package com.huawei.android.util;

public class HwNotchSizeUtil {
    public static int width;
    public static int height;

    public static boolean hasNotchInScreen() {
        return width > 0 && height > 0;
    }

    public static int[] getNotchSize() {
        return new int[]{width, height};
    }
}
