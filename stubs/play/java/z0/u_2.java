/* Stand-in for Google's consent service (User Messaging Platform; not served by the registries here): only what the game calls. */
package z0;

import android.app.Activity;

/** The consent form: showing it obtains consent and reports dismissal at once. */
public final class u_2 implements I0.b_2 {
    public void a(Activity activity, I0.b_2.a_2 onDismissed) {
        activity.getSharedPreferences(p0_2.PREFERENCES, 0).edit().putBoolean("obtained", true).commit();
        onDismissed.a();
    }
}
