/*
 * Draws the engine's sprites through the OpenGL ES 1.x fixed-function pipeline, on a GLSurfaceView
 * that the constructor creates and registers this renderer and its touch listener on. Most setters
 * keep the last value they sent in a base-class field and make the GL call only when the value
 * changes, so each field and the GL state must stay in step. A frame starts in beginFrame, which
 * clears to the background colour, sets premultiplied alpha blending and loads the projection.
 * Each sprite then binds its texture and buffers and calls setIndexBuffer, which loads the
 * model-view matrix and draws one quad.
 */
package app.game;

import android.app.ActivityManager;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.widget.RelativeLayout;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Renderer for OpenGL ES 1.x on a GLSurfaceView: the fixed-function counterpart of GlRenderer.
 * The tint is the current colour, the projection is matrixOut and the model-view matrix is
 * scratchMatrix times the model matrix, as in GlRenderer's shader.
 */
public final class DefaultRenderer extends GameRenderer {

    private final float[] modelView = new float[16];

    /**
     * Fills the base class's filter and wrap fields with the GLES10 constants.
     * setEGLConfigChooser(true) asks for a surface config that has a depth buffer.
     */
    DefaultRenderer(Game app) {
        super(app);
        nearestFilter = GLES10.GL_NEAREST;
        linearFilter = GLES10.GL_LINEAR;
        clampToEdge = GLES10.GL_CLAMP_TO_EDGE;
        this.surfaceView = new GLSurfaceView(engine);
        surfaceView.setEGLConfigChooser(true);
        surfaceView.setRenderer(this);

        ActivityManager activityManager = (ActivityManager) engine.getSystemService(engine.ACTIVITY_SERVICE);
        // A reqGlEsVersion of 0 means the device declares no OpenGL ES version at all, and the
        // engine records that in noGlEsSupport.
        engine.noGlEsSupport = activityManager.getDeviceConfigurationInfo().reqGlEsVersion == 0;

        // The layout is made and set as content only once. When it already exists, this surface
        // view is not added to it here.
        if (engine.overlayLayout == null) {
            engine.overlayLayout = new RelativeLayout(engine);
            engine.overlayLayout.addView(surfaceView);
            engine.setContentView(engine.overlayLayout);
        }
        surfaceView.setOnTouchListener(this);
        GLES10.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public int generateTextureId() {
        int[] textures = new int[1];
        GLES10.glGenTextures(1, textures, 0);
        return textures[0];
    }

    @Override
    public void setTextureFilter(int minFilter, int magFilter) {
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, magFilter);
    }

    @Override
    public void setTextureWrap(int wrapS, int wrapT) {
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, wrapS);
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, wrapT);
    }

    @Override
    public void setBlendMode(BlendMode mode) {
        // blendMode holds the last mode set, so a repeated mode makes no GL call.
        if (mode != this.blendMode) {
            // Alpha blending uses GL_ONE as its source factor because colours arrive premultiplied
            // (see AttributeUtils.clampTo). Additive adds the source to what is drawn, and
            // multiply scales the destination by the source colour.
            if (mode == BlendMode.Additive) {
                GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE);
            } else if (mode == BlendMode.Multiply) {
                GLES10.glBlendFunc(GLES10.GL_DST_COLOR, GLES10.GL_ZERO);
            } else {
                GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
            }
            this.blendMode = mode;
        }
    }

    @Override
    public void initState() {
        // Empties the eight renderItems entries and sets disposed, which stops setTextureEnabled
        // from writing into colorMask.
        for (int i = 0; i < 8; i++) {
            renderItems[i] = null;
        }
        disposed = true;
    }

    @Override
    public void releaseTextures() {
        if (depthTest) {
            GLES10.glDisableClientState(GLES10.GL_COLOR_ARRAY);
        }
        depthTest = false;
    }

    @Override
    public void resetBuffers() {
        if (textureEnabled) {
            GLES10.glDisable(GLES10.GL_FOG);
        }
        textureEnabled = false;
    }

    @Override
    public void beginFrame() {
        GLES10.glClearColor(offsetX, offsetY, offsetZ, scale);
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
        GLES10.glDisable(GLES10.GL_DEPTH_TEST);
        GLES10.glEnable(GLES10.GL_TEXTURE_2D);
        GLES10.glEnable(GLES10.GL_BLEND);
        if (engine.ditherEnabled) {
            GLES10.glEnable(GLES10.GL_DITHER);
        }
        GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
        loadProjection();
    }

    @Override
    public void setTextureEnabled(int unit, boolean enabled) {
        // The client texture unit is selected on every call. The coordinate array is switched only
        // when attribEnabled[unit] differs, so that table must mirror the GL state.
        GLES10.glClientActiveTexture(GLES10.GL_TEXTURE0 + unit);
        if (enabled != attribEnabled[unit]) {
            if (enabled) {
                GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
            } else {
                GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
            }
        }
        attribEnabled[unit] = enabled;
        if (!disposed) {
            colorMask.mask[unit] = enabled;
        }
    }

    @Override
    public void drawElements(ShortBuffer indices) {
        // Always six indices, which make two triangles and so one quad; the buffer must hold at
        // least six shorts.
        GLES10.glDrawElements(GLES10.GL_TRIANGLES, 6, GLES10.GL_UNSIGNED_SHORT, indices);
    }

    @Override
    public void clearCache() {
        dither = false;
    }

    @Override
    public void initBuffers() {
        attribDirty[0] = true;
    }

    /** The tint, premultiplied, as the current colour; sent only when it changes. */
    @Override
    public void setClearColor(float red, float green, float blue, float alpha) {
        if (clearRed != red || clearGreen != green || clearBlue != blue || clearAlpha != alpha) {
            clearRed = red;
            clearGreen = green;
            clearBlue = blue;
            clearAlpha = alpha;
            GLES10.glColor4f(red, green, blue, alpha);
        }
    }

    @Override
    public void setBackgroundColor(float red, float green, float blue) {
        // The background colour lives in offsetX, offsetY and offsetZ, with scale as its alpha,
        // and beginFrame clears with these four values. A scale other than 1 forces a resend. For
        // example, setBackgroundColor(0.2, 0.2, 0.2) makes the next frame clear to (0.2, 0.2, 0.2,
        // 1).
        if (scale != 1f || offsetX != red || offsetY != green || offsetZ != blue) {
            offsetX = red;
            offsetY = green;
            offsetZ = blue;
            scale = 1f;
            GLES10.glClearColor(red, green, blue, 1f);
        }
    }

    @Override
    public void initPrograms() {
        // cullFace tracks whether the vertex array client state is on, so that state is enabled
        // only once however often this runs.
        if (!cullFace) {
            GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
        }
        cullFace = true;
    }

    @Override
    public void setViewport(int x, int y, int width, int height) {
        GLES10.glViewport(x, y, width, height);
    }

    @Override
    public void setProjection(Transform projection) {
        engine.setCurrentMatrix(projection, true);
    }

    @Override
    public void setLightPosition(float x, float y, float z) {
        // A w of 1 makes GL_LIGHT0 a positional light at (x, y, z), transformed by the model-view
        // matrix current at the time of the call.
        GLES10.glLightfv(GLES10.GL_LIGHT0, GLES10.GL_POSITION, new float[]{x, y, z, 1f}, 0);
    }

    @Override
    public void endFrame() {
        if (colorEnabled) {
            GLES10.glDisable(GLES10.GL_DEPTH_TEST);
        }
        colorEnabled = false;
    }

    @Override
    public void bindRegion(Texture texture) {
        // A null texture leaves both the GL binding and Game.sharedData unchanged.
        if (texture == null) {
            return;
        }
        // Game.sharedData holds the last texture bound, so drawing the same texture twice in a row
        // makes only one glBindTexture. The filter is still applied on every call.
        if (Game.sharedData != texture) {
            GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, texture.textureId);
        }
        texture.setLinearFilter(Game.fastMode);
        Game.sharedData = texture;
    }

    /** Loads the model matrix, then draws the quad's six indices. */
    @Override
    public void setIndexBuffer(ShortBuffer indices) {
        setMatrices(engine.matrixTarget, engine.scratchMatrix);
        drawElements(indices);
    }

    @Override
    public void setVertexBuffer(FloatBuffer vertices) {
        // Three floats per vertex, tightly packed (stride 0).
        GLES10.glVertexPointer(3, GLES10.GL_FLOAT, 0, vertices);
    }

    @Override
    public void bindTexCoords(FloatBuffer texCoords) {
        GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, texCoords);
    }

    /** Sends matrixOut as the projection when it changed. */
    private void loadProjection() {
        if (engine.matrixOut.dirty) {
            // The matrix mode stays at GL_PROJECTION afterwards, which is why setMatrices switches
            // to GL_MODELVIEW before it loads.
            GLES10.glMatrixMode(GLES10.GL_PROJECTION);
            GLES10.glLoadMatrixf(engine.matrixOut.matrix, 0);
            engine.matrixOut.dirty = false;
        }
    }

    @Override
    public void setMatrices(Transform model, Transform view) {
        // multiplyMM puts scratchMatrix on the left, so each vertex is moved by the model matrix
        // first and then by scratchMatrix.
        loadProjection();
        Matrix.multiplyMM(modelView, 0, engine.scratchMatrix.matrix, 0, model.matrix, 0);
        GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
        GLES10.glLoadMatrixf(modelView, 0);
    }
}
