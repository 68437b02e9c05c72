/* Stand-in for Google's consent service (User Messaging Platform; not served by the registries here): only what the game calls. */
package I0;

/** A consent form. */
public interface b_2 {
    /** Told when the form is dismissed. */
    interface a_2 {
        void a();
    }
}
