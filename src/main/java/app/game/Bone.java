package app.game;

import android.os.Vibrator;

/**
 * State of a gamepad: mode is its device id, matrix its 25 button and axis slots. enabled is set
 * while d-pad keys, not the hat, own the direction slots.
 */
public final class Bone {
    public int mode;
    public Vibrator vibrator;
    public boolean enabled;
    public float[] matrix = new float[25];

    public final void copyTo(Bone target) {
        target.mode = this.mode;
        target.vibrator = this.vibrator;
        target.enabled = this.enabled;
        System.arraycopy(this.matrix, 0, target.matrix, 0, this.matrix.length);
    }

    public final void reset() {
        this.vibrator = null;
        this.enabled = false;
        java.util.Arrays.fill(this.matrix, 0.0F);
    }
}
