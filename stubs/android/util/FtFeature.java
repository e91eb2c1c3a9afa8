// Stand-in for the feature class of Vivo's phone framework, on the test classpath only.
// The feature bits that the phone supports are plain state that a test or a user sets.
package android.util;

public class FtFeature {
    public static int supportedFeatures;

    public static boolean isFeatureSupport(int feature) {
        return (supportedFeatures & feature) != 0;
    }
}
