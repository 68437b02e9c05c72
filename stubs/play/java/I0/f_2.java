/* Stand-in for Google's consent service (User Messaging Platform; not served by the registries here): only what the game calls. */
package I0;

/** Why a consent form could not be loaded. */
public final class f_2 {
}
