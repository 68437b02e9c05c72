/* Stand-in for Google's consent service (User Messaging Platform; not served by the registries here): only what the game calls. */
package I0;

/** Told when the consent information is updated. */
public interface d_2 {
    void a();
}
