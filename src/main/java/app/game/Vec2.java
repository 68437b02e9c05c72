/*
 * A mutable 2D float point with in-place subtraction and squared length.
 */
package app.game;

public final class Vec2 {
    public static Vec2 ZERO = new Vec2();

    public float x;
    public float y;
    public Vec2() {
        this.x = 0.0f;
        this.y = 0.0f;
    }

    /**
     * out may be pointA or pointB itself, since each component is read before it is written.
     */
    public static void subtract(final  Vec2 pointA, final Vec2 pointB, final Vec2 out) {

        out.x = pointA.x - pointB.x;
        out.y = pointA.y - pointB.y;

    }

    /**
     * For (3, 4) this gives 25; no square root is taken.
     */
    public final float lengthSquared() {
        return this.x * this.x + this.y * this.y;
    }

    public Vec2(final float x, final float y) {
        this.x = 0.0f;
        this.y = 0.0f;

        this.x = x;
        this.y = y;
    }
}
