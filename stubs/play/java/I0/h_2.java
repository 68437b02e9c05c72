/* Stand-in for Google's consent service (User Messaging Platform; not served by the registries here): only what the game calls. */
package I0;

/** Told when the consent form is loaded. */
public interface h_2 {
    void b(b_2 form);
}
