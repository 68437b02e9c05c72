package app.game;

/**
 * How a sprite is combined with what is already drawn; the renderers map each to a blend function.
 */
public enum BlendMode {
    AlphaBlend,
    Additive,
    Multiply
}
