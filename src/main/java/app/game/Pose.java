package app.game;

/**
 * Key state of a d-pad or keyboard device: index is its device id, matrix its 12 key slots.
 */
public final class Pose {
    public int index;
    public float[] matrix = new float[12];

    public final void copyTo(Pose target) {
        target.index = this.index;
        System.arraycopy(this.matrix, 0, target.matrix, 0, this.matrix.length);
    }

    public final void reset() {
        java.util.Arrays.fill(this.matrix, 0.0F);
    }
}
