/*
 * Tests what NotchUtility's static queries report on a Robolectric phone. Each test sets the brand
 * and the maker state the library reads: the Huawei notch size, the Vivo feature bits, the Xiaomi
 * system property, the OPPO package feature, or secure and global settings. It then starts an
 * activity through UnityExample.startGame and checks the answers. startGame has to run before any
 * query, since it sets UnityPlayer.currentActivity. The @Before step clears the library's activity
 * and the stubs' static fields, so no test sees another test's brand state.
 */
package welridex.rock10.notchlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.util.FtFeature;

import com.huawei.android.util.HwNotchSizeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotchUtilityTest {

    @Before
    public void newPhone() {
        // The library keeps the first activity it finds; each test starts a game of its own.
        ReflectionHelpers.setStaticField(NotchUtility.class, "m_unityActivity", null);
        // Zero width and height make the Huawei stub's hasNotchInScreen false, because it needs
        // both values above 0.
        HwNotchSizeUtil.width = 0;
        HwNotchSizeUtil.height = 0;
        FtFeature.supportedFeatures = 0;
    }

    private static void huaweiNotch(int width, int height) {
        HwNotchSizeUtil.width = width;
        HwNotchSizeUtil.height = height;
    }

    /**
     * Tests call this after startGame, so only the library's later queries see SDK 27.
     */
    private static void beforeApi28() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
    }

    @Test
    public void hasNotchInScreenAsksHuaweiFramework() {
        // 300 by 80 makes the stub report a notch, and its getNotchSize returns {300, 80}.
        huaweiNotch(300, 80);
        UnityExample.startGame("HUAWEI", null);
        assertTrue(NotchUtility.HasNotchInScreen());
    }

    @Test
    public void currentStateReadsXiaomiNotchProperty() {
        ShadowSystemProperties.override("ro.miui.notch", "1");
        UnityExample.startGame("Xiaomi", null);
        assertTrue(NotchUtility.HasNotchInScreenCurrentState());
    }

    @Test
    public void heightIsCutoutSafeInsetTop() {
        // startGame turns {90, 40} into a DisplayCutout with a top inset of 90 and a bottom inset
        // of 40.
        UnityExample.startGame("OPPO", new int[]{90, 40});
        assertEquals(90, NotchUtility.GetNotchPixelSizeHeight());
    }

    @Test
    public void bottomIsCutoutSafeInsetBottom() {
        UnityExample.startGame("OPPO", new int[]{90, 40});
        assertEquals(40, NotchUtility.GetNotchPixelSizeBottom());
    }

    @Test
    public void widthIsHuaweiNotchSizeFirstValue() {
        huaweiNotch(300, 80);
        UnityExample.startGame("HUAWEI", null);
        assertEquals(300, NotchUtility.GetNotchPixelSizeWidth());
    }

    @Test
    public void eachBrandAsksItsOwnFramework() {
        // On an honor phone the Huawei framework is asked, and after @Before it reports no notch.
        Activity activity = UnityExample.startGame("honor", null);
        assertFalse(NotchUtility.HasNotchInScreen());
        huaweiNotch(300, 80);
        assertTrue(NotchUtility.HasNotchInScreen());

        ShadowBuild.setBrand("OPPO");
        assertFalse(NotchUtility.HasNotchInScreen());
        // For OPPO the test expects the answer to come from this package-manager system feature.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(NotchUtility.HasNotchInScreen());

        ShadowBuild.setBrand("vivo");
        // Only 0x28 sets bit 0x20, so the test expects that bit, not 0x08, to mean a notch.
        FtFeature.supportedFeatures = 0x08;
        assertFalse(NotchUtility.HasNotchInScreen());
        FtFeature.supportedFeatures = 0x28;
        assertTrue(NotchUtility.HasNotchInScreen());

        ShadowBuild.setBrand("Xiaomi");
        // Only the value "1" counts as a notch; "2" must give false.
        ShadowSystemProperties.override("ro.miui.notch", "2");
        assertFalse(NotchUtility.HasNotchInScreen());
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertTrue(NotchUtility.HasNotchInScreen());

        // Every maker's framework says yes, but an unknown brand asks none of them.
        ShadowBuild.setBrand("samsung");
        assertFalse(NotchUtility.HasNotchInScreen());
        assertFalse(NotchUtility.HasNotchInScreenCurrentState());
    }

    @Test
    @Config(qualifiers = "tr-rTR")
    public void brandMatchesOnATurkishPhone() {
        ShadowSystemProperties.override("ro.miui.notch", "1");
        UnityExample.startGame("xiaomi", null);
        assertTrue(NotchUtility.HasNotchInScreen());
    }

    @Test
    public void notchHiddenByTheUserIsNotInUse() {
        huaweiNotch(300, 80);
        ShadowSystemProperties.override("ro.miui.notch", "1");
        ContentResolver resolver = UnityExample.startGame("HUAWEI", null).getContentResolver();
        assertTrue(NotchUtility.HasNotchInScreenCurrentState());
        // A secure setting of 1 hides the Huawei notch: the current state turns false while the
        // hardware answer stays true.
        Settings.Secure.putInt(resolver, "display_notch_status", 1);
        assertFalse(NotchUtility.HasNotchInScreenCurrentState());
        assertTrue(NotchUtility.HasNotchInScreen());

        ShadowBuild.setBrand("Xiaomi");
        // On Xiaomi the hiding switch is this global setting rather than the secure one.
        Settings.Global.putInt(resolver, "force_black", 1);
        assertFalse(NotchUtility.HasNotchInScreenCurrentState());
        assertTrue(NotchUtility.HasNotchInScreen());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void beforeApi28HeightComesFromTheBrandAndBottomIsZero() {
        huaweiNotch(300, 60);
        UnityExample.startGame("HUAWEI", new int[]{90, 40});
        beforeApi28();
        // Before API 28 the height is Huawei's second size value, 60, not the cutout's 90, and the
        // bottom is 0 despite the cutout's 40.
        assertEquals(60, NotchUtility.GetNotchPixelSizeHeight());
        assertEquals(0, NotchUtility.GetNotchPixelSizeBottom());
        ShadowBuild.setBrand("OPPO");
        assertEquals(80, NotchUtility.GetNotchPixelSizeHeight());
        ShadowBuild.setBrand("vivo");
        assertEquals(41, NotchUtility.GetNotchPixelSizeHeight());
    }

    @Test
    public void noCutoutGivesZero() {
        // The Huawei notch exists, but at the current SDK both sizes come only from the cutout, so
        // no cutout gives 0.
        huaweiNotch(300, 60);
        UnityExample.startGame("HUAWEI", null);
        assertEquals(0, NotchUtility.GetNotchPixelSizeHeight());
        assertEquals(0, NotchUtility.GetNotchPixelSizeBottom());
    }

    @Test
    public void xiaomiWithoutFrameworkDimenGivesZero() {
        // The notch flag alone gives no size, so the test expects both height and width to be 0.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        UnityExample.startGame("Xiaomi", null);
        beforeApi28();
        assertEquals(0, NotchUtility.GetNotchPixelSizeHeight());
        assertEquals(0, NotchUtility.GetNotchPixelSizeWidth());
    }
}
