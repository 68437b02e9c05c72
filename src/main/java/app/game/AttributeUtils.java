package app.game;

public final class AttributeUtils {

    /**
     * Writes into to the colour from faded by alpha, clamped to 0..1. All four channels are scaled,
     * as the renderers blend premultiplied colours.
     */
    public static void clampTo(Color from, Color to, float alpha) {
        float a = alpha < 0.0F ? 0.0F : Math.min(alpha, 1.0F);
        to.red = from.red * a;
        to.green = from.green * a;
        to.blue = from.blue * a;
        to.alpha = from.alpha * a;
    }
}
