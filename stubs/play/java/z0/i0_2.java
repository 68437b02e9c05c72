/* Stand-in for Google's consent service (User Messaging Platform; not served by the registries here): only what the game calls. */
package z0;

import android.content.Context;

/** Entry point: the consent information and the form loader of an app. */
public final class i0_2 {
    private final Context context;

    private i0_2(Context context) {
        this.context = context;
    }

    public static i0_2 a(Context context) {
        return new i0_2(context);
    }

    /** The consent information. */
    public p0_2 b() {
        return new p0_2(context);
    }

    /** The form loader. */
    public i0_2 c() {
        return this;
    }

    /** Loads the consent form, at once. */
    public void a(I0.h_2 onLoaded, I0.g_2 onFailed) {
        onLoaded.b(new u_2());
    }
}
