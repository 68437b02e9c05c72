/*
 * Fills direct buffers for a single quad drawn as two triangles; the fields stay null until
 * allocate runs.
 */
package app.game;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class Mesh {

    public final void allocate(){

        // 12 bytes hold the six short indices and 32 bytes hold the eight float coordinates, one
        // u,v pair per corner.
        final ByteBuffer dlb = ByteBuffer.allocateDirect(12);
        dlb.order(ByteOrder.nativeOrder());
        this.indices = dlb.asShortBuffer();

        ByteBuffer tbb = ByteBuffer.allocateDirect(32);
        tbb.order(ByteOrder.nativeOrder());
        this.texCoords = tbb.asFloatBuffer();

        // two triangles forming a quad
        short[] indices_tmp = {0, 1, 3, 1, 2, 3};
        this.indices.put(indices_tmp);

        float[] triangleCoordinates_tmp = {
                0, 0,
                1, 0,
                1, 1,
                0, 1};

        this.texCoords.put(triangleCoordinates_tmp);

        // put leaves each position at the end of the data, so both buffers are rewound so that
        // readers start at the first element.
        this.indices.position(0);
        this.texCoords.position(0);
    }


    public ShortBuffer indices;
    FloatBuffer vertices;
    public FloatBuffer texCoords;

    public Mesh() {
        this.indices = null;
        this.vertices = null;
        this.texCoords = null;
    }
}
