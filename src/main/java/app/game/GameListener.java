package app.game;

/**
 * The game that the engine runs; Game.listener holds it.
 */
public interface GameListener {
}
