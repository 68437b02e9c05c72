package app.game;

/**
 * Base of the screens that MainActivity switches between.
 */
public abstract class DispatchKt {
}
