package app.game;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Counts the days in a row on which the game was resumed. Game.onCreate reads the "licence" file
 * back, and Game.onResume updates the values.
 */
public final class ResumeTimer {
    public static Game activity;
    public static long lastStart;
    public static int count;
    /** One day in milliseconds. */
    public static long interval = 86400000L;

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Writes a 64-byte block that starts with lastStart, then a 32-byte block that starts with
     * count: the layout Game.onCreate reads.
     */
    public static void save() {
        try {
            FileOutputStream out = activity.openFileOutput("licence", 0);
            out.write(ByteBuffer.allocate(64).putLong(lastStart).array());
            out.write(ByteBuffer.allocate(32).putInt(count).array());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
