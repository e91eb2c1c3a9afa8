/*
 * Answers notch questions from a Unity game by picking a vendor-specific probe from the uppercased
 * Build.BRAND. On API 28 and later, the height and bottom queries read the DisplayCutout insets
 * instead. Every public method gets its Activity through GetActivity, which finds the Unity
 * player's current activity once and caches it in a static field. Vendor probes go through
 * reflection or system settings, and most failures fall back to false or 0 instead of throwing.
 */
package welridex.rock10.notchlibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;

import java.lang.reflect.Method;
import java.util.Locale;

public class NotchUtility {

    /**
     * Cached after the first successful reflective lookup and shared by every public method, so
     * each later call reuses the same Activity.
     */
    private static Activity m_unityActivity;
    /**
     * Feature flag handed unchanged to FtFeature.isFeatureSupport in HasNotchInScreenVivo.
     */
    private static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;

    private static final String FORCE_BLACK            = "force_black";        // MI 刘海屏幕是否开启
    private static final String DISPLAY_NOTCH_STATUS   = "display_notch_status"; // Huawei 刘海屏幕是否开启

    /**
     * The brand constants are the receivers of contains, so they are tested for containing the
     * device brand. A brand of "MI" would match "XIAOMI", and "HONOR" matches only the Honor
     * constant.
     */
    private static final String BRAND_MI               = "XIAOMI";
    private static final String BRAND_HUAWEI           = "HUAWEI";
    private static final String BRAND_HONOR            = "HONOR";
    private static final String BRAND_VIVO             = "VIVO";
    private static final String BRAND_OPPO             = "OPPO";

    /**
     * Reads the static currentActivity field of UnityPlayer by reflection. If the class or field
     * is missing, the exception is printed and the cache stays null, so the next call tries again.
     */
    private static Activity GetActivity()
    {
        if(m_unityActivity == null)
        {
            try
            {
                Class<?> cls = Class.forName("com.unity3d.player.UnityPlayer");
                m_unityActivity = (Activity)cls.getDeclaredField("currentActivity").get(cls);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return m_unityActivity;
    }

    public static boolean HasNotchInScreen()
    {
        String brand = Build.BRAND.toUpperCase(Locale.ROOT);

        boolean hasNotchInScreen = false;
        if (BRAND_HUAWEI.contains(brand) || BRAND_HONOR.contains(brand))
        {
            hasNotchInScreen = HasNotchInScreenHuawei(GetActivity());
        }
        else if (BRAND_OPPO.contains(brand))
        {
            hasNotchInScreen = HasNotchInScreenOppo(GetActivity());
        }
        else if (BRAND_VIVO.contains(brand))
        {
            hasNotchInScreen = HasNotchInScreenVivo(GetActivity());
        }
        else if (BRAND_MI.contains(brand))
        {
            hasNotchInScreen =  HasNotchInScreenMi(GetActivity());
        }

        Log.i("NotchUtility"," HasNotchInScreen " + "BRAND = " + brand + ", Has = " + hasNotchInScreen);

        return hasNotchInScreen;
    }

    /**
     * Same brand dispatch as HasNotchInScreen, but for Huawei/Honor and Xiaomi it first reads a
     * system setting. A stored value of 1 yields false without probing the hardware, and a missing
     * setting reads as the default 0, so the probe runs.
     */
    public static boolean HasNotchInScreenCurrentState()
    {
        String brand = Build.BRAND.toUpperCase(Locale.ROOT);
        boolean hasNotchInScreenCurrentState = false;

        if (BRAND_HUAWEI.contains(brand) || BRAND_HONOR.contains(brand))
        {
            // Huawei keeps its flag in Settings.Secure, while Xiaomi's force_black below is read
            // from Settings.Global.
            int result = Settings.Secure.getInt(GetActivity().getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
            if (result != 1)
            {
                hasNotchInScreenCurrentState = HasNotchInScreenHuawei(GetActivity());
            }
        }
        else if (BRAND_OPPO.contains(brand))
        {
            hasNotchInScreenCurrentState = HasNotchInScreenOppo(GetActivity());
        }
        else if (BRAND_VIVO.contains(brand))
        {
            hasNotchInScreenCurrentState = HasNotchInScreenVivo(GetActivity());
        }
        else if (BRAND_MI.contains(brand))
        {
            int result = Settings.Global.getInt(GetActivity().getContentResolver(), FORCE_BLACK, 0);
            if (result != 1)
            {
                hasNotchInScreenCurrentState = HasNotchInScreenMi(GetActivity());
            }
        }

        Log.i("NotchUtility", " HasNotchInScreenCurrentState " + "BRAND = " + brand + ", Has = " + hasNotchInScreenCurrentState);

        return hasNotchInScreenCurrentState;
    }

    /**
     * On API 28+ the safe top inset wins for every brand, and a null cutout means 0. Only older
     * releases fall through to the vendor branches.
     */
    public static int GetNotchPixelSizeHeight()
    {
        String brand = Build.BRAND.toUpperCase(Locale.ROOT);

        int notchHeight = 0;

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
        {
            DisplayCutout displayCutout = GetActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            notchHeight = displayCutout != null ? displayCutout.getSafeInsetTop() : 0;
        }
        else if (BRAND_HUAWEI.contains(brand) || BRAND_HONOR.contains(brand))
        {
            int[] notchSize = GetNotchSizeHuawei(GetActivity());
            // GetNotchSizeHuawei returns {width, height}, so index 1 is the height. On failure it
            // returns {0, 0}.
            notchHeight = notchSize[1];
        }
        else if (BRAND_OPPO.contains(brand))
        {
            // A fixed OPPO value in pixels, not scaled by density.
            notchHeight = 80;
        }
        else if (BRAND_VIVO.contains(brand))
        {
            notchHeight = Dp2px(GetActivity(), 27f);
        }
        else if (BRAND_MI.contains(brand))
        {
            // getIdentifier returns 0 when the framework has no notch_height dimen, which leaves
            // notchHeight at 0.
            int resourceId = GetActivity().getResources().getIdentifier("notch_height", "dimen", "android");
            if(resourceId > 0)
            {
                notchHeight = GetActivity().getResources().getDimensionPixelSize(resourceId);
            }
        }

        Log.i("NotchUtility", " GetNotchPixelSizeHeight " + "BRAND = " + brand + ", Height = " + notchHeight);

        return notchHeight;
    }

    /**
     * Only API 28+ can report a bottom inset. Older releases always return 0 whatever the brand.
     */
    public static int GetNotchPixelSizeBottom()
    {
        String brand = Build.BRAND.toUpperCase(Locale.ROOT);

        int notchBottom = 0;

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
        {
            DisplayCutout displayCutout = GetActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            notchBottom = displayCutout != null ? displayCutout.getSafeInsetBottom() : 0;
        }

        Log.i("NotchUtility", " GetNotchPixelSizeBottom " + "BRAND = " + brand + ", Bottom = " + notchBottom);

        return notchBottom;
    }

    /**
     * No API-level check here, so even on API 28+ the width comes from vendor sources. OPPO and
     * Vivo leave it at 0.
     */
    public static int GetNotchPixelSizeWidth()
    {
        String brand = Build.BRAND.toUpperCase(Locale.ROOT);

        int notchWidth = 0;

        if (BRAND_HUAWEI.contains(brand) || BRAND_HONOR.contains(brand))
        {
            int[] notchSize = GetNotchSizeHuawei(GetActivity());
            notchWidth = notchSize[0];
        }
        else if (BRAND_OPPO.contains(brand))
        {

        }
        else if (BRAND_VIVO.contains(brand))
        {

        }
        else if (BRAND_MI.contains(brand))
        {
            int resourceId = GetActivity().getResources().getIdentifier("notch_width", "dimen", "android");
            if(resourceId > 0)
            {
                notchWidth = GetActivity().getResources().getDimensionPixelSize(resourceId);
            }
            // Returning here skips the log line below for Xiaomi devices.
            return notchWidth;
        }

        Log.i("NotchUtility", " GetNotchPixelSizeWidth " + "BRAND = " + brand + ", Width = " + notchWidth);

        return notchWidth;
    }

    /**
     * Invokes the static getNotchSize, for which the receiver passed to invoke is ignored. Any
     * exception leaves the {0, 0} default in place.
     */
    private static int[] GetNotchSizeHuawei(Context context) {

        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * dp转px
     */
    private static int Dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest. For example, 27dp at density 3.0 gives
        // 27 × 3 + 0.5 = 81.5, which becomes 81 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 是否是刘海屏幕系列方法

    // 华为 是否有刘海屏幕
    private static boolean HasNotchInScreenHuawei(Context context) {
        // Calls the static hasNotchInScreen reflectively. Each failure type is logged separately,
        // and all of them end with false.
        Log.i("NotchUtility", " HasNotchInScreenHuawei");

        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.i("NotchUtility", " Huawei ClassNotFoundException e = " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.i("NotchUtility", " Huawei NoSuchMethodException e = " + e.getMessage());
        } catch (Exception e) {
            Log.i("NotchUtility", " Huawei Exception  e = " + e.getMessage());
        }
        Log.i("NotchUtility", " HasNotchInScreenHuawei = " + ret);

        return ret;
    }

    // OPPO 是否有刘海屏幕
    private static boolean HasNotchInScreenOppo(Context context) {

        // Catching Throwable means any error from the package manager reports no notch.
        try {
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable t) {

        }

        return false;
    }

    // VIVO 是否有刘海屏幕
    private static boolean HasNotchInScreenVivo(Context context) {
        // Asks FtFeature whether the flag is supported. Exceptions are printed and the result
        // stays false.
        Log.i("NotchUtility", " HasNotchInScreenVivo");

        boolean ret = false;

        try
        {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    // MI 是否有刘海屏幕
    private static boolean HasNotchInScreenMi(Context context)
    {
        // Reads the ro.miui.notch system property through GetInt, and only the exact value 1
        // counts as a notch.
        return GetInt(context, "ro.miui.notch", 0) == 1;
    }


    /**
     * Calls the hidden SystemProperties.getInt(String, int) by reflection. Every failure path
     * returns def: in the IllegalArgumentException branch ret was never reassigned, and the
     * general branch resets it explicitly.
     */
    private static Integer GetInt(Context context, String key, int def) {

        Integer ret = def;

        try
        {
            ClassLoader cl = context.getClassLoader();

            Class<?> cls = cl.loadClass("android.os.SystemProperties");
            // The parameter types must match the primitive int signature exactly, or getMethod
            // throws NoSuchMethodException.
            Class<?>[] typeParameters = new Class[]{String.class, int.class};

            Log.i("NotchUtility", " GetInt1 key = " + key + " def = " + def);

            Method getInt = cls.getMethod("getInt", typeParameters);

            // The int def is autoboxed here, and invoke unboxes it to match the int parameter.
            Object[] parameters = new Object[]{key, def};

            Log.i("NotchUtility", " GetInt2 key = " + key + " def = " + def);

            ret = (Integer)getInt.invoke(cls, parameters);

        }
        catch(IllegalArgumentException e){
            e.printStackTrace();
            Log.i("NotchUtility", " IllegalArgumentException e " + e.getMessage());
        }
        catch (Exception e){
            e.printStackTrace();
            Log.i("NotchUtility", " Exception e " + e.getMessage());
            ret = def;
        }

        return ret;
    }
}
