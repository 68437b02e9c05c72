package app.game;

public final class InputState {
    /**
     * Slot 0 is the left stick and slot 1 the right. Both start unpressed.
     */
    public boolean[] pressed = new boolean[]{false, false};

    public final boolean isAnyPressed() {
        final boolean[] pressed = this.pressed;
        return (pressed[0] || pressed[1]);
    }

    /**
     * Returns the left slot only.
     */
    public final Axis getCurrent() {
         return this.current[0];


    }

    Axis[] current = new Axis[2];
    public InputState() {
         current[0] = new Axis();current[1] = new Axis();
        previous[0] = new Axis();previous[1] = new Axis();
    }

    /**
     * Filled by InputUtil with the per-sample movement delta, not an earlier position.
     */
    Axis[] previous = new Axis[2];
}
