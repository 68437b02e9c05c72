package state;

/**
 * MainActivity's screens, in the order of its state numbers 1 to 9.
 */
public enum GameState {
    STARTUP,
    GAME,
    STATE_3,
    MENU,
    STATE_5,
    HELP,
    TUTORIAL,
    SPLASH,
    EXIT
}
