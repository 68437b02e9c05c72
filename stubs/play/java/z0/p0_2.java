/* Stand-in for Google's consent service (User Messaging Platform; not served by the registries here): only what the game calls. */
package z0;

import android.app.Activity;
import android.content.Context;

/** Consent information, kept in the app's preferences. */
public final class p0_2 {
    static final String PREFERENCES = "consent";
    private final Context context;

    p0_2(Context context) {
        this.context = context;
    }

    /** The status: 2 (required) until the form has been shown, then 3 (obtained). */
    public int a() {
        return context.getSharedPreferences(PREFERENCES, 0).getBoolean("obtained", false) ? 3 : 2;
    }

    /** Whether a form is available. */
    public boolean b() {
        return true;
    }

    /** Updates the information; it succeeds at once. */
    public void c(Activity activity, I0.e_2 parameters, I0.d_2 onUpdated, I0.c_2 onFailed) {
        onUpdated.a();
    }
}
