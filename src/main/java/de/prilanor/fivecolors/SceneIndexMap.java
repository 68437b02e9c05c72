/*
 * Builds a fixed lookup table at class load, sized by the number of GameState values, that maps
 * positions 0 to 8 to the numbers 1 to 9 in a set order; MainActivity.updateFrame reads it with
 * StateIndex.of(currentState) as the index.
 */
package de.prilanor.fivecolors;

import state.GameState;

final class SceneIndexMap {
    /**
     * For example, index 4 holds 2 and index 7 holds 3; any position past 8 keeps 0.
     */
    static final int[] stateIndex = new int[GameState.values().length];

    static {
        try {
            SceneIndexMap.stateIndex[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SceneIndexMap.stateIndex[4] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SceneIndexMap.stateIndex[7] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SceneIndexMap.stateIndex[5] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SceneIndexMap.stateIndex[6] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SceneIndexMap.stateIndex[1] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SceneIndexMap.stateIndex[2] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SceneIndexMap.stateIndex[3] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SceneIndexMap.stateIndex[8] = 9;
        } catch (NoSuchFieldError ignored) {
        }
    }

    SceneIndexMap() {
    }
}
