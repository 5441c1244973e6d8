package android.support.v4.app;

/** Stand-in for the support-v4 library's FragmentActivity (not served by any registry), so that the JVM
 *  verifier can check zxing-android-embedded 3.5.0's IntentIntegrator, which was built against support-v4;
 *  never instantiated. */
public class FragmentActivity extends android.app.Activity {
}
