/* Stand-in for Google's consent service (User Messaging Platform; not served by the registries here): only what the game calls. */
package I0;

/** Told when the consent form could not be loaded. */
public interface g_2 {
    void a(f_2 error);
}
