/*
 * Mutable RGBA color with float components; instances start transparent black, take four values,
 * or copy another color through the constructor or copyFrom.
 */
package app.game;

public final class Color {

    /**
     * Shared instance with public fields; changing its components changes them for every user of
     * WHITE.
     */
    public static final Color WHITE = new Color(1.0F, 1.0F, 1.0F, 1.0F);
    public float alpha;
    public float red;
    public float green;
    public float blue;

    public Color() {
        this.alpha = 0.0F;
        this.red = 0.0F;
        this.green = 0.0F;
        this.blue = 0.0F;
    }

    /**
     * Arguments come in red, green, blue, alpha order, unlike the field order.
     */
    public Color(float r, float g, float b, float a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
    }

    public Color(Color c) {
        this.alpha = c.alpha;
        this.red = c.red;
        this.green = c.green;
        this.blue = c.blue;
    }

    public final void copyFrom(Color color) {
        this.alpha = color.alpha;
        this.red = color.red;
        this.green = color.green;
        this.blue = color.blue;
    }
}
