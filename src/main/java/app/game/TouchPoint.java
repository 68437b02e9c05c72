/*
 * Holds one touch's position, the pointer count at that time, and whether it is pressed.
 */
package app.game;

public final class TouchPoint {

    public int x;
    public int y;
    public int pointerCount;
    public boolean pressed;

    public TouchPoint() {
        this.x = 0;
        this.y = 0;
        this.pointerCount = 0;
        this.pressed = false;
    }
}
