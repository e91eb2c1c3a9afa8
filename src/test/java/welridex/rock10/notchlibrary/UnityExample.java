package welridex.rock10.notchlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.ViewRootImpl;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * Does Unity's part on Robolectric's device: starts the game's activity, hands it to Unity's
 * player, and makes the calls a C# script makes. The phone's brand comes from -Dbrand=NAME, a
 * display cutout from -Dcutout=TOP,BOTTOM in pixels (none when absent):
 * mvn -q test -Dtest=UnityExample -Dbrand=OPPO -Dcutout=90,40
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /** Starts an activity on a phone of this brand, with cutout {top, bottom} unless it is null, and puts it where Unity's player does. */
    static Activity startGame(String brand, int[] cutout) {
        if (brand != null) {
            ShadowBuild.setBrand(brand);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (cutout != null) {
            ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
            InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
            state.setDisplayCutout(new DisplayCutout(Insets.of(0, cutout[0], 0, cutout[1]), null, null, null, null));
            root.getInsetsController().onStateChanged(state);
            shadowOf(Looper.getMainLooper()).idle();
        }
        UnityPlayer.currentActivity = activity;
        return activity;
    }

    @Test
    public void run() {
        String cutout = System.getProperty("cutout");
        String[] insets = cutout == null ? null : cutout.split(",");
        startGame(System.getProperty("brand"),
                insets == null ? null : new int[]{Integer.parseInt(insets[0].trim()), Integer.parseInt(insets[1].trim())});
        System.out.println("HasNotchInScreen: " + NotchUtility.HasNotchInScreen());
        System.out.println("HasNotchInScreenCurrentState: " + NotchUtility.HasNotchInScreenCurrentState());
        System.out.println("GetNotchPixelSizeHeight: " + NotchUtility.GetNotchPixelSizeHeight());
        System.out.println("GetNotchPixelSizeBottom: " + NotchUtility.GetNotchPixelSizeBottom());
        System.out.println("GetNotchPixelSizeWidth: " + NotchUtility.GetNotchPixelSizeWidth());
    }
}
