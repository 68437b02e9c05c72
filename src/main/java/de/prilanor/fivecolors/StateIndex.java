package de.prilanor.fivecolors;

/**
 * Maps MainActivity's state numbers (1 to 9) to the case numbers of its state switches.
 */
final class StateIndex {
    static int of(int state) {
        return state - 1;
    }
}
