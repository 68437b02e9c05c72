package androidx.fragment.app;

/**
 * Maps MainActivity's state numbers (1 to 9) to the case numbers of its state switches.
 */
public final class E_2 {
    public static int a(int state) {
        return state - 1;
    }
}
