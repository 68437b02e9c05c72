/*
 * Holds one sample of two-stick input, indexed 0 for left and 1 for right: pressed flags,
 * positions in current and per-call movement in previous.
 */
package app.game;

public final class InputState {
    public boolean[] pressed = new boolean[]{false, false};

    public final boolean isPressed() {
        final boolean[] pressed = this.pressed;
        return (pressed[0] || pressed[1]);
    }

    /**
     * Returns the stored Vec2 itself, so later writes to this state show through it.
     */
    public final Vec2 getPosition() {
         return this.current[0];


    }

    Vec2[] current = new Vec2[2];
    public InputState() {
         current[0] = new Vec2();current[1] = new Vec2();
        previous[0] = new Vec2();previous[1] = new Vec2();
    }

    Vec2[] previous = new Vec2[2];
}
