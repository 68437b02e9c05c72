/* Stand-in for Google's consent service (User Messaging Platform; not served by the registries here): only what the game calls. */
package I0;

/** Parameters of a consent information update. */
public final class e_2 {
    public static final class a_2 {
        public a_2 b() {
            return this;
        }

        public e_2 a() {
            return new e_2();
        }
    }
}
