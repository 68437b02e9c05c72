package app.game;

public final class Axis {
    public static Axis ZERO = new Axis();

    public float x;
    public float y;
    public Axis() {
        this.x = 0.0f;
        this.y = 0.0f;
    }

    /**
     * out may be either input, since each component is read before it is written.
     */
    public static void subtract(final  Axis pointA, final Axis pointB, final Axis out) {

        out.x = pointA.x - pointB.x;
        out.y = pointA.y - pointB.y;

    }

    /**
     * Skips the square root. For example, (3, 4) gives 25.
     */
    public final float lengthSquared() {
        return this.x * this.x + this.y * this.y;
    }

    public Axis(final float x, final float y) {
        this.x = 0.0f;
        this.y = 0.0f;

        this.x = x;
        this.y = y;
    }
}
