/* Stand-in for Google's consent service (User Messaging Platform; not served by the registries here): only what the game calls. */
package I0;

/** Told when the consent information could not be updated. */
public interface c_2 {
    void a();
}
