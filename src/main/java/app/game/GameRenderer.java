/*
 * Connects an OpenGL ES surface and its touch input to a Game engine. Surface creation sets up GL
 * state, rebuilds controller state arrays and the camera, and reloads pooled textures when the
 * surface is recreated. Each frame advances timing, lets the activity listener update, replays the
 * sprite batch's layer-0 commands as GL calls, and then rolls input and controller state forward
 * one frame. Touches are unprojected through engine matrices into design coordinates and passed to
 * the engine as TouchPoint records. Much of the state is shared through Game statics (glHolder,
 * renderQueue, listener, sharedData) and RenderNode.sharedState, and onSurfaceCreated must
 * complete before onDrawFrame does any work.
 */
package app.game;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import de.prilanor.fivecolors.MainActivity;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import render.RenderItem;

public class GameRenderer implements GLSurfaceView.Renderer, View.OnTouchListener {

    public int nearestFilter;
    public int linearFilter;
    public int clampToEdge;

    Game engine;
    GLSurfaceView surfaceView;
    BlendMode blendMode;
    boolean textureEnabled;
    boolean colorEnabled;
    boolean depthTest;
    boolean cullFace;
    boolean dither;
    /**
     * Number of vertex attribute slots; attribEnabled, attribDirty and ColorMaskState.mask all use
     * it as their size, and resetState clears the first attribCount entries of both flag arrays.
     */
    int attribCount;
    boolean[] attribEnabled;
    boolean[] attribDirty;
    float clearRed;
    float clearGreen;
    float clearBlue;
    float clearAlpha;
    float offsetX;
    float offsetY;
    float offsetZ;
    float scale;
    Transform matrix;
    /**
     * Starts true, so dispose skips its teardown until this is set to false.
     */
    boolean disposed;
    ColorMaskState colorMask;
    RenderItem[] renderItems;

    GameRenderer(Game engine) {
        nearestFilter = 0;
        linearFilter = 0;
        clampToEdge = 0;
        surfaceView = null;
        blendMode = BlendMode.AlphaBlend;
        textureEnabled = false;
        colorEnabled = false;
        depthTest = false;
        cullFace = false;
        dither = false;
        attribCount = 4;
        attribEnabled = new boolean[4];
        attribDirty = new boolean[4];
        // The clear color starts as opaque black; onSurfaceCreated later requests opaque white.
        clearRed = 0.0f;
        clearGreen = 0.0f;
        clearBlue = 0.0f;
        clearAlpha = 1.0f;
        offsetX = 0.0f;
        offsetY = 0.0f;
        offsetZ = 0.0f;
        scale = 1.0f;
        matrix = new Transform();
        disposed = true;
        // Must follow the attribCount assignment: ColorMaskState reads the outer attribCount for
        // its array size, and with size 0 its mask[0] store would fail.
        colorMask = new ColorMaskState();
        renderItems = new RenderItem[8];
        for (int i = 0; i < 8; i++) {
            renderItems[i] = null;
        }
        this.engine = engine;
    }

    public int generateTextureId() {
        throw null;
    }

    public void setTextureFilter(int minFilter, int magFilter) {
        throw null;
    }

    public void setTextureWrap(int wrapS, int wrapT) {
        throw null;
    }

    public void applyMatrix(Transform transform) {
    }

    public void releaseResources() {
    }

    public void setBlendMode(BlendMode mode) {
        throw null;
    }

    public void initState() {
        throw null;
    }

    public void releaseTextures() {
        throw null;
    }

    public void resetBuffers() {
        throw null;
    }

    public void beginFrame() {
    }

    public void setTextureEnabled(int i, boolean enabled) {
        throw null;
    }

    public void drawElements(ShortBuffer buffer) {
        throw null;
    }

    public void clearCache() {
        throw null;
    }

    public void initBuffers() {
        throw null;
    }

    public void setClearColor(float r, float g, float b, float a) {
        throw null;
    }

    public void setBackgroundColor(float red, float green, float blue) {
        throw null;
    }

    public void initPrograms() {
        throw null;
    }

    public void setViewport(int x, int y, int width, int height) {
        throw null;
    }

    public void setProjection(Transform transform) {
        throw null;
    }

    public void setLightPosition(float x, float y, float z) {
        throw null;
    }

    public void endFrame() {
        throw null;
    }

    public void bindRegion(Texture texture) {
        throw null;
    }

    public void setIndexBuffer(ShortBuffer buffer) {
        throw null;
    }

    public void setVertexBuffer(FloatBuffer buffer) {
        throw null;
    }

    public void bindTexCoords(FloatBuffer buffer) {
        throw null;
    }

    public void setMatrices(Transform model, Transform projection) {
        throw null;
    }

    /**
     * Rebuilds the viewport and projection from the view's current size. The ortho call maps x
     * from 0 to designWidth, left to right, and y from 0 to designHeight, top to bottom. With a
     * 480 × 800 design size, (0, 0) is the top-left corner and (480, 800) the bottom-right,
     * whatever the pixel size.
     */
    public void setupCamera() {
        engine.updateScreenSize(surfaceView.getWidth(), surfaceView.getHeight());
        setViewport(engine.viewport[0], engine.viewport[1], engine.viewport[2], engine.viewport[3]);

        float width = engine.designWidth;
        float height = engine.designHeight;
        Matrix.orthoM(engine.matrixOut.matrix, 0, 0.0f, width, height, 0.0f, -1.0f, 1.0f);
        // The float array was written directly by Matrix, so the dirty flag is set by hand.
        engine.matrixOut.dirty = true;

        engine.copyMatrix(engine.matrixOut, engine.defaultMatrix);

        // transformA becomes identity; onTouch passes it to gluUnProject as the model-view matrix,
        // with defaultMatrix as the projection.
        Matrix.setIdentityM(engine.transformA.matrix, 0);
        engine.transformA.dirty = true;

        engine.copyMatrix(engine.transformA, engine.scratchMatrix);

        setProjection(engine.matrixOut);

        Transform.multiply(matrix, engine.scratchMatrix, engine.matrixTarget);

        applyMatrix(matrix);
    }

    /**
     * Clears Game.sharedData, the enable flags and each attribute flag up to attribCount; the
     * clear color, blend mode and colorEnabled keep their values.
     */
    public void resetState() {
        Game.sharedData = null;

        textureEnabled = false;
        depthTest = false;
        cullFace = false;
        dither = false;
        for (int i = 0; i < attribCount; i++) {
            attribEnabled[i] = false;
            attribDirty[i] = false;
        }
    }

    /**
     * Turns touches into TouchPoint records: pointer id 0 goes to the left listener, id 1 to the
     * right, and higher ids are dropped. Down events and every move sample are reported as
     * pressed, up events as released, and other actions produce nothing. It returns true in every
     * case, so the view keeps delivering the rest of each gesture.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Game engine = this.engine;
        // Any multi-pointer event counts as 2, even with three fingers; the value is copied into
        // each TouchPoint built from this event.
        if (motionEvent.getPointerCount() > 1) {
            engine.pendingCount = 2;
        } else {
            engine.pendingCount = 1;
        }

        int index = motionEvent.getActionIndex();
        // Masking removes the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger caused them; getActionIndex identifies that finger.
        int maskedAction = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        if (maskedAction != MotionEvent.ACTION_DOWN && maskedAction != MotionEvent.ACTION_POINTER_DOWN) {
            if (maskedAction == MotionEvent.ACTION_MOVE) {
                // A move event carries all active pointers, so each one is reported, not only the
                // pointer at the action index.
                for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                    int x = (int) motionEvent.getX(i);
                    int y = (int) motionEvent.getY(i);
                    int pointerId = motionEvent.getPointerId(i);
                    motionEvent.getEventTime();
                    if (pointerId <= 1) {
                        TouchPoint touchPoint = new TouchPoint();
                        touchPoint.pointerCount = engine.pendingCount;
                        touchPoint.pressed = true;
                        // Window y is flipped because gluUnProject counts from the bottom edge and
                        // MotionEvent from the top: with screenHeight 800, a touch at y 100
                        // becomes 700. The first two entries of engine.bounds receive the
                        // design-space x and y at depth 0.
                        GLU.gluUnProject(
                                x, engine.screenHeight - y, 0.0f,
                                engine.transformA.matrix, 0,
                                engine.defaultMatrix.matrix, 0,
                                engine.viewport, 0,
                                engine.bounds, 0
                        );
                        // The cast truncates, so 12.9 becomes 12.
                        touchPoint.x = (int) engine.bounds[0];
                        touchPoint.y = (int) engine.bounds[1];
                        if (pointerId == 0) {
                            engine.addLeftListener(touchPoint);
                        } else {
                            engine.addRightListener(touchPoint);
                        }
                    }
                }
                return true;
            }
            // Any other action, such as a cancel, is consumed without creating a TouchPoint.
            if (maskedAction != MotionEvent.ACTION_UP && maskedAction != MotionEvent.ACTION_POINTER_UP) {
                return true;
            }
            int x2 = (int) motionEvent.getX(index);
            int y2 = (int) motionEvent.getY(index);
            int pointerId2 = motionEvent.getPointerId(index);
            motionEvent.getEventTime();
            if (pointerId2 > 1) {
                return true;
            }
            TouchPoint tp = new TouchPoint();
            tp.pressed = false;
            tp.pointerCount = engine.pendingCount;
            GLU.gluUnProject(
                    x2, engine.screenHeight - y2, 0.0f,
                    engine.transformA.matrix, 0,
                    engine.defaultMatrix.matrix, 0,
                    engine.viewport, 0,
                    engine.bounds, 0
            );
            tp.x = (int) engine.bounds[0];
            tp.y = (int) engine.bounds[1];
            if (pointerId2 == 0) {
                engine.addLeftListener(tp);
            } else {
                engine.addRightListener(tp);
            }
            return true;
        }
        // Reached only for ACTION_DOWN and ACTION_POINTER_DOWN, using the pointer at the action
        // index.
        int x = (int) motionEvent.getX(index);
        int y = (int) motionEvent.getY(index);
        int pointerId = motionEvent.getPointerId(index);
        motionEvent.getEventTime();
        if (pointerId <= 1) {
            TouchPoint tp = new TouchPoint();
            tp.pointerCount = engine.pendingCount;
            tp.pressed = true;
            GLU.gluUnProject(
                    x, engine.screenHeight - y, 0.0f,
                    engine.transformA.matrix, 0,
                    engine.defaultMatrix.matrix, 0,
                    engine.viewport, 0,
                    engine.bounds, 0
            );
            tp.x = (int) engine.bounds[0];
            tp.y = (int) engine.bounds[1];
            if (pointerId == 0) {
                engine.addLeftListener(tp);
            } else {
                engine.addRightListener(tp);
            }
        }
        return true;
    }

    /**
     * Sets disposed before the teardown, so a second call returns at once. It calls the buffer,
     * texture, program and cache teardown in order, disabling texture units 1 to 3 and enabling
     * unit 0, then resets the engine's current matrix. If pendingMatrix is set, it passes
     * transformA and scratchMatrix to copyMatrix and clears pendingMatrix before endFrame.
     */
    public void dispose() {
        if (!disposed) {
            disposed = true;
            resetBuffers();
            initBuffers();
            releaseTextures();
            setTextureEnabled(1, false);
            setTextureEnabled(2, false);
            setTextureEnabled(3, false);
            setTextureEnabled(0, true);
            initPrograms();
            clearCache();
            releaseResources();
            engine.setCurrentMatrix(null, false);
            engine.applySavedMatrix();
            if (engine.pendingMatrix != null) {
                engine.copyMatrix(engine.transformA, engine.scratchMatrix);
                engine.pendingMatrix = null;
            }
            endFrame();
        }
    }

    /**
     * Runs on the GL thread each time a context is created, including after a lost context. GL
     * state comes first, then pooled textures are reloaded if controllers already exist, then
     * input samples and controller arrays are rebuilt. The sprite batch is created once, and the
     * camera is set up last.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initState();
        resetState();
        setClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        initPrograms();
        setTextureEnabled(0, true);

        Game engine = this.engine;
        Game.sharedData = null;
        // Asks GLSurfaceView to keep the EGL context across a pause; if the context is lost
        // anyway, this method runs again and the reload pass below restores the textures.
        Game.glHolder.surfaceView.setPreserveEGLContextOnPause(true);
        // controllersReady is false on the first call and set true at the end, so the reload pass
        // runs only when the surface is recreated.
        if (engine.controllersReady) {
            TextureCache pool = engine.textureCache;
            if (pool != null) {
                // Mark every pooled resource as unloaded, then reload them for the new context
                for (int i = 0; i < 1000; i++) {
                    if (pool.slots[i].resource != null) {
                        pool.slots[i].resource.loaded = false;
                        pool.slots[i].resource.index = i;
                    }
                }
                engine.updateRequired = true;
                // Reloading starts only after all 1000 slots are marked, and each slot must be
                // non-null because every one is dereferenced.
                for (int j = 0; j < 1000; j++) {
                    if (pool.slots[j].resource != null && !pool.slots[j].resource.loaded) {
                        pool.slots[j].resource.reload();
                        pool.slots[j].resource.loaded = true;
                        pool.slots[j].resource.index = j;
                    }
                }
            }
        }
        engine.sensorInputA = InputUtil.sample();
        engine.sensorInputB = InputUtil.sample();

        int poseCount = engine.maxGamepads;
        // These arrays are allocated again on each surface creation, so earlier controller states
        // are replaced with fresh objects; their lengths limit how many devices onDrawFrame
        // copies.
        engine.otherStates = new Pose[poseCount];
        engine.otherStatesPrev = new Pose[poseCount];

        int boneCount = engine.maxVibrators;
        engine.padStates = new Bone[boneCount];
        engine.padStatesPrev = new Bone[boneCount];
        for (int i = 0; i < engine.maxVibrators; i++) {
            engine.padStates[i] = new Bone();
            engine.padStatesPrev[i] = new Bone();
        }
        engine.primaryPad = new Bone();
        engine.secondaryPad = new Bone();
        for (int j = 0; j < engine.maxGamepads; j++) {
            engine.otherStates[j] = new Pose();
            engine.otherStatesPrev[j] = new Pose();
        }
        engine.controllersReady = true;

        // Created only on the first call; a recreated surface keeps the existing queue and any
        // queued commands.
        if (Game.renderQueue == null) {
            Game.renderQueue = new SpriteBatch(engine);
        }
        Game.glHolder.setupCamera();
        System.nanoTime();
        // onDrawFrame also calls finishStartup once consentDone is set; here it runs whenever
        // firstRun is false.
        if (!engine.firstRun) {
            engine.finishStartup();
        }
    }

    /**
     * Refreshes only the screen size and viewport; the projection built in setupCamera stays as it
     * is.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        engine.updateScreenSize(width, height);
        setViewport(engine.viewport[0], engine.viewport[1], engine.viewport[2], engine.viewport[3]);
    }

    /**
     * The frame proceeds in order: wait for controllers, wait for consent, advance timing, finish
     * startup, update, replay this frame's layer-0 commands, then roll input forward. Each early
     * return skips all later steps. A paused engine still calls updateState and renders, but it
     * skips updateFrame and does not advance input.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        Game engine = this.engine;
        // controllersReady is set at the end of onSurfaceCreated, so nothing is drawn before the
        // first surface setup completes.
        if (!engine.controllersReady) {
            return;
        }
        // Until consent is done, frames only call beginFrame; consentDone is set on the first
        // frame where firstRun is false.
        if (!engine.consentDone) {
            if (!engine.firstRun) {
                engine.consentDone = true;
                Log.d("AcmeGameEngine", "start Listener");
            }
            GameRenderer renderer = Game.glHolder;
            if (renderer != null) {
                renderer.beginFrame();
            }
            return;
        }
        if (!engine.paused) {
            // frameStep is in seconds: 16 ms since the last frame gives 0.016. After focus returns
            // it is forced to 0, so the time spent away is not simulated as one large step.
            long now = System.currentTimeMillis();
            if (!engine.focusGained) {
                engine.frameStep = (System.currentTimeMillis() - engine.lastFrameTime) * 0.001f;
            } else {
                engine.frameStep = 0.0f;
                engine.focusGained = false;
            }
            // Caps the step at frameTime: with frameTime 0.05, a 200 ms stall gives 0.05, not 0.2.
            if (engine.frameStep > engine.frameTime) {
                engine.frameStep = engine.frameTime;
            }
            engine.lastFrameTime = now;
        }
        // Startup finishes on the first frame after consent, and that frame returns before any
        // update or drawing.
        if (!engine.startupFinished) {
            if (engine.consentDone) {
                engine.finishStartup();
                engine.startupFinished = true;
            }
            return;
        }
        GameListener listener = Game.listener;
        if (listener != null) {
            if (!engine.paused) {
                // While framesToSkip is positive, updateFrame is skipped and the counter drops by
                // one per frame: a value of 3 skips three updates.
                if (engine.framesToSkip > 0) {
                    engine.framesToSkip--;
                } else {
                    ((MainActivity) listener).updateFrame(engine.frameStep);
                }
            }

            Game.glHolder.beginFrame();

            // The body runs once per frame, and updateState is called whether or not the engine is
            // paused.
            for (int i2 = 0; i2 < 1; i2++) {
                ((MainActivity) Game.listener).updateState();

                SpriteBatch renderQueue = Game.renderQueue;
                if (renderQueue != null) {
                    // Only layer 0 is replayed, up to counts[0] commands and never more than 1000.
                    renderQueue.layer = 0;
                    int i4 = 0;
                    while (true) {
                        if (i4 >= 1000) {
                            break;
                        }
                        if (i4 >= renderQueue.counts[renderQueue.layer]) {
                            break;
                        }

                        // Every node except a type 2 node pushes its own color through
                        // setClearColor before it is handled.
                        if (renderQueue.commands[renderQueue.layer][i4].type != 2) {
                            Color color = renderQueue.commands[renderQueue.layer][i4].color;
                            Game.glHolder.setClearColor(color.red, color.green, color.blue, color.alpha);
                        }

                        RenderNode renderNode = renderQueue.commands[renderQueue.layer][i4];
                        Game.fastMode = renderNode.visible;
                        // A type 2 node changes state and draws nothing: it calls dispose,
                        // applySavedMatrix on the node's context, and switches the blend mode.
                        if (renderNode.type == 2) {
                            Game.glHolder.dispose();
                            renderNode.context.applySavedMatrix();
                            Game.glHolder.setBlendMode(renderNode.blendMode);
                        } else {
                            Game renderState2 = renderNode.context;
                            renderState2.copyMatrix(renderState2.matrixTarget, renderState2.identityMatrix);
                            Transform.translate(renderState2.matrixTarget, renderNode.offsetX, renderNode.offsetY);
                            float f = renderNode.rotation;
                            if (f != 0.0f) {
                                Transform transform3 = renderState2.matrixTarget;
                                if (f != 0.0f) {
                                    // setRotateM writes a rotation of f degrees about the z axis
                                    // into scratch[0..15], and the current matrix is copied into
                                    // scratch[16..31]. multiplyMM then writes current × rotation
                                    // back, so the rotation acts in the sprite's local space,
                                    // after the translate by the offset.
                                    Matrix.setRotateM(Transform.scratch, 0, f, 0.0f, 0.0f, 1.0f);
                                    System.arraycopy(transform3.matrix, 0, Transform.scratch, 16, 16);
                                    Matrix.multiplyMM(transform3.matrix, 0, Transform.scratch, 16, Transform.scratch, 0);
                                    transform3.dirty = true;
                                }
                            }
                            float f2 = renderNode.scaleX;
                            if ((f2 != 1.0f) || (renderNode.scaleY != 1.0f)) {
                                Transform.scale(renderState2.matrixTarget, f2, renderNode.scaleY, 0.0f);
                            }
                            float f3 = renderNode.originX;
                            // The origin is subtracted last, so it serves as the pivot for the
                            // rotation and scale above: with origin (16, 16), the sprite's point
                            // (16, 16) ends up at the node's offset.
                            if ((f3 != 0.0f) || (renderNode.originY != 0.0f)) {
                                Transform.translate(renderState2.matrixTarget, -f3, -renderNode.originY);
                            }
                            // Mirroring: 6 flips both axes, 2 flips horizontally, 4 flips vertically
                            int i5 = renderNode.index;
                            if (i5 == 6) {
                                Transform.scale(renderState2.matrixTarget, -1.0f, -1.0f, 1.0f);
                                // A flip moves the quad to the negative side, so it is shifted
                                // back by its size. The overlay mesh uses the full uvWidth or
                                // uvHeight. For other meshes the expression reduces to −width or
                                // −height: uvWidth 64 and width 50 give −64 + 14 = −50.
                                if (renderNode.mesh == renderNode.overlayMesh) {
                                    Transform.translate(renderState2.matrixTarget, -renderNode.texture.uvWidth, -renderNode.texture.uvHeight);
                                } else {
                                    Transform.translate(renderState2.matrixTarget, -renderNode.texture.uvWidth + (renderNode.texture.uvWidth - renderNode.texture.width), -renderNode.texture.uvHeight + (renderNode.texture.uvHeight - renderNode.texture.height));
                                }
                            } else if (i5 == 2) {
                                Transform.scale(renderState2.matrixTarget, -1.0f, 1.0f, 1.0f);

                                if (renderNode.mesh == renderNode.overlayMesh) {
                                    Transform.translate(renderState2.matrixTarget, -renderNode.texture.uvWidth, 0.0f);
                                } else {
                                    Transform.translate(renderState2.matrixTarget, -renderNode.texture.uvWidth + (renderNode.texture.uvWidth - renderNode.texture.width), 0.0f);
                                }
                            } else if (i5 == 4) {
                                Transform.scale(renderState2.matrixTarget, 1.0f, -1.0f, 1.0f);

                                if (renderNode.mesh == renderNode.overlayMesh) {
                                    Transform.translate(renderState2.matrixTarget, 0.0f, -renderNode.texture.uvHeight);
                                } else {
                                    Transform.translate(renderState2.matrixTarget, 0.0f, -renderNode.texture.uvHeight + (renderNode.texture.uvHeight - renderNode.texture.height));
                                }
                            }
                            textBlock:
                            if (renderNode.type == 4) {
                                String str = renderNode.text;
                                FontData fontData = renderNode.font;

                                // True for a grid font; this flag selects the centering and
                                // half-advance arithmetic below.
                                boolean vertices = fontData.vertices != null;

                                Game.glHolder.bindRegion(fontData.texture);

                                FloatBuffer fontVertices = renderNode.font.vertices;
                                if (fontVertices != null) {
                                    Game.glHolder.setVertexBuffer(fontVertices);
                                }
                                int length = str.length();
                                if (length >= 1) {
                                    float f4;
                                    if (vertices) {
                                        try {
                                            FontData fontData2 = renderNode.font;
                                            // Starts x so the first glyph is centered in its cell:
                                            // cellSize 32 and advance 20 give −6. A first
                                            // character outside the advances table fails here and
                                            // abandons the whole string.
                                            f4 = -(fontData2.cellSize - fontData2.advances[str.charAt(0)]) / 2.0f;
                                        } catch (Exception e) {
                                            break textBlock;
                                        }
                                    } else {
                                        f4 = 0.0f;
                                    }
                                    Game renderState3 = renderNode.context;
                                    // copyMatrix pairs font.scratch with matrixTarget here and
                                    // again at the end of each character, so each translate by the
                                    // running (f4, f5) starts from the same matrix instead of
                                    // stacking.
                                    renderState3.copyMatrix(renderState3.matrixTarget, renderNode.font.scratch);
                                    int i6 = 0;
                                    float f5 = 0.0f;
                                    while (i6 < length) {
                                        int i7 = 0;
                                        try {
                                            // A character outside the advances table gets advance
                                            // 0, so it is neither bound nor allowed to move x.
                                            i7 = renderNode.font.advances[str.charAt(i6)];
                                        } catch (Exception e2) {
                                        }
                                        Transform.translate(renderState3.matrixTarget, f4, f5);
                                        if (i7 > 0) {
                                            char charAt = str.charAt(i6);
                                            FontData fontData3 = renderNode.font;

                                            if (fontData3.vertices != null) {
                                                int i9 = charAt & 255;
                                                // Spaces (32, and 160 because bit 7 is masked off)
                                                // are skipped, and so is every glyph when the node's
                                                // offsetY is at least one lineHeight above zero.
                                                if (!((i9 & 127) == 32) && !(renderNode.offsetY <= (-fontData3.lineHeight))) {
                                                    // Clearing the cached mesh makes the next sprite
                                                    // rebind its own texture coordinates after text has
                                                    // bound glyph coordinates.
                                                    RenderNode.sharedState = null;
                                                    // The grid index is row × 16 + column, taken from
                                                    // the high and low nibbles, which equals the low
                                                    // byte: 'A' (65) is row 4, column 1, entry 65.
                                                    Game.glHolder.bindTexCoords(fontData3.glyphUvs[((i9 >> 4) * 16) + (i9 & 15)]);
                                                    Game.glHolder.setIndexBuffer(renderNode.mesh.indices);
                                                }
                                            } else {
                                                RenderNode.sharedState = null;
                                                Game.glHolder.setVertexBuffer(fontData3.glyphMeshes[charAt].vertices);
                                                Game.glHolder.bindTexCoords(renderNode.font.glyphMeshes[charAt].texCoords);
                                                Game.glHolder.setIndexBuffer(renderNode.font.glyphMeshes[charAt].indices);
                                            }
                                            int[] iArr = renderNode.font.advances;
                                            char charAt2 = str.charAt(i6);
                                            // Grid fonts add half of this glyph's advance here and
                                            // half of the next glyph's advance below, using
                                            // integer halves, so advances 20 and 12 put the
                                            // centers 10 + 6 = 16 apart. Other fonts add the full
                                            // advance.
                                            f4 += vertices ? iArr[charAt2] / 2 : iArr[charAt2];
                                        }
                                        // The last character leaves the loop before the copyMatrix
                                        // at the end of the iteration.
                                        if (++i6 == length) {
                                            break;
                                        }
                                        if (vertices && i7 > 0) {
                                            try {
                                                f4 += renderNode.font.advances[str.charAt(i6)] / 2;
                                            } catch (Exception e3) {
                                            }
                                        }
                                        // A newline moves down one lineHeight and resets x,
                                        // re-centering on the following character for grid fonts,
                                        // or to 0 when the newline is last. The extra i6++ steps
                                        // past the newline so it is never drawn.
                                        if (str.charAt(i6) == '\n') {
                                            if (vertices) {
                                                if (i6 < length - 1) {
                                                    int nextAdvance = 0;
                                                    try {
                                                        nextAdvance = renderNode.font.advances[str.charAt(i6 + 1)];
                                                    } catch (Exception e4) {
                                                    }
                                                    f4 = -(renderNode.font.cellSize - nextAdvance) / 2.0f;
                                                } else {
                                                    f4 = 0.0f;
                                                }
                                                f5 += renderNode.font.lineHeight;
                                                i6++;
                                            } else {
                                                i6++;
                                                f5 += renderNode.font.lineHeight;
                                                f4 = 0.0f;
                                            }
                                        }
                                        Game renderState4 = renderNode.context;
                                        renderState4.copyMatrix(renderNode.font.scratch, renderState4.matrixTarget);
                                    }
                                }
                            } else {
                                GameRenderer renderer = Game.glHolder;
                                // Non-text nodes hand matrixTarget and scratchMatrix to
                                // setMatrices, then draw one textured mesh; a node with no
                                // texture, or whose texture has no vertexBuffer, draws nothing.
                                renderer.setMatrices(renderNode.context.matrixTarget, renderNode.context.scratchMatrix);

                                if (renderNode.texture != null) {
                                    Game.glHolder.bindRegion(renderNode.texture);
                                    FloatBuffer vertexBuffer = renderNode.texture.vertexBuffer;
                                    if (vertexBuffer != null) {
                                        FloatBuffer texCoords = renderNode.mesh.texCoords;
                                        Game.glHolder.setVertexBuffer(vertexBuffer);
                                        Mesh shared = RenderNode.sharedState;
                                        Mesh mesh = renderNode.mesh;
                                        // Texture coordinates are only rebound when the mesh changes
                                        if (shared != mesh) {
                                            Game.glHolder.bindTexCoords(texCoords);
                                            RenderNode.sharedState = mesh;
                                        }
                                        Game.glHolder.drawElements(renderNode.mesh.indices);
                                    }
                                }
                            }

                            Game context = renderNode.context;
                            context.copyMatrix(context.identityMatrix, context.matrixTarget);
                        }
                        i4++;
                    }

                    int i8 = renderQueue.layer;
                    RenderNode.sharedState = null;
                    renderQueue.layer = i8;
                    // Setting the count to 0 empties the layer for the next frame, and clearing
                    // sharedState forces the first sprite of that frame to bind its coordinates.
                    renderQueue.counts[i8] = 0;

                }
            }
        }
        // A paused engine stops here, after rendering, so input and controller states are not
        // rolled forward.
        if (engine.paused) {
            return;
        }

        // sensorInputB takes sensorInputA's pressed flags and current and previous positions for
        // pointers 0 and 1 before applyTouches updates sensorInputA, leaving a current/previous
        // pair one frame apart.
        InputState inputState = engine.sensorInputA;
        InputState inputState2 = engine.sensorInputB;
        inputState2.pressed[0] = inputState.pressed[0];
        inputState2.pressed[1] = inputState.pressed[1];
        inputState2.current[0].x = inputState.current[0].x;
        inputState2.current[0].y = inputState.current[0].y;
        inputState2.current[1].x = inputState.current[1].x;
        inputState2.current[1].y = inputState.current[1].y;
        inputState2.previous[0].x = inputState.previous[0].x;
        inputState2.previous[0].y = inputState.previous[0].y;
        inputState2.previous[1].x = inputState.previous[1].x;
        inputState2.previous[1].y = inputState.previous[1].y;
        // Each device state is copied into its Prev array before new values arrive, so current and
        // previous differ by one frame.
        for (int i = 0; i < engine.gamepadList.size(); i++) {
            engine.padStates[i].copyTo(engine.padStatesPrev[i]);
        }
        for (int i2 = 0; i2 < engine.otherDeviceList.size(); i2++) {
            engine.otherStates[i2].copyTo(engine.otherStatesPrev[i2]);
        }
        engine.primaryPad.copyTo(engine.secondaryPad);

        InputUtil.applyTouches(engine.sensorInputA);
        engine.sensorInputA.isPressed();

        // primaryPad is cleared every frame and rebuilt below by merging all connected devices, so
        // released inputs return to zero.
        engine.primaryPad.reset();
        // A non-null inputDeviceList is a pending replacement: it becomes the active list and the
        // pending slot is cleared, so it is taken over only once.
        ArrayList<Pose> arrayList = engine.inputDeviceList;
        if (arrayList != null) {
            engine.otherDeviceList = arrayList;
            engine.inputDeviceList = null;
        }
        int i3 = 0;
        // At most maxGamepads devices are read, matching the length of otherStates.
        for (Pose next : engine.otherDeviceList) {
            if (i3 >= engine.maxGamepads) {
                break;
            }
            engine.otherStates[i3].reset();
            next.copyTo(engine.otherStates[i3]);
            Bone controller = engine.primaryPad;
            // Each of the 12 device parameters maps to a fixed primaryPad slot, and only non-zero
            // values are written. Parameters 0 and 1 share slot 8, so parameter 1 wins when both
            // are non-zero, and later devices overwrite earlier ones.
            for (int i4 = 0; i4 < 12; i4++) {
                float[] params = next.matrix;
                if (params[i4] != 0.0f) {
                    switch (i4) {
                        case 0:
                        case 1:
                            controller.matrix[8] = params[i4];
                            break;
                        case 2:
                            controller.matrix[9] = params[i4];
                            break;
                        case 3:
                            controller.matrix[10] = params[i4];
                            break;
                        case 4:
                            controller.matrix[13] = params[i4];
                            break;
                        case 5:
                            controller.matrix[14] = params[i4];
                            break;
                        case 6:
                            controller.matrix[15] = params[i4];
                            break;
                        case 7:
                            controller.matrix[16] = params[i4];
                            break;
                        case 8:
                            controller.matrix[17] = params[i4];
                            break;
                        case 9:
                            controller.matrix[22] = params[i4];
                            break;
                        case 10:
                            controller.matrix[23] = params[i4];
                            break;
                        case 11:
                            controller.matrix[24] = params[i4];
                            break;
                    }
                }
            }
            i3++;
        }
        // Same hand-over as for inputDeviceList: a pending pad list replaces gamepadList once.
        ArrayList<Bone> arrayList2 = engine.vibratorPads;
        if (arrayList2 != null) {
            engine.gamepadList = arrayList2;
            engine.vibratorPads = null;
        }
        int i5 = 0;
        for (Bone next2 : engine.gamepadList) {
            // Returning here ends onDrawFrame after maxVibrators pads; later pads are ignored.
            if (i5 >= engine.maxVibrators) {
                return;
            }
            engine.padStates[i5].reset();
            next2.copyTo(engine.padStates[i5]);
            Bone controller2 = engine.primaryPad;
            // Keep the strongest value above the dead zone for each axis
            for (int i6 = 0; i6 < 25; i6++) {
                if (next2.matrix[i6] != 0.0f) {
                    float fAbs = next2.matrix[i6] > 0.0f ? next2.matrix[i6] : -next2.matrix[i6];
                    float fAbs2 = controller2.matrix[i6] > 0.0f ? controller2.matrix[i6] : -controller2.matrix[i6];
                    // A value replaces the merged one only when its magnitude exceeds both 0.1 and
                    // the current magnitude: current 0.4 and incoming −0.7 give −0.7, and an
                    // incoming 0.05 is ignored. While primaryPad has no vibrator, it takes the
                    // vibrator of the pad that won.
                    if (fAbs > 0.1f && fAbs > fAbs2) {
                        controller2.matrix[i6] = next2.matrix[i6];
                        if (controller2.vibrator == null) {
                            controller2.vibrator = next2.vibrator;
                        }
                    }
                }
            }
            i5++;
        }
    }

    /**
     * Mask sized by the enclosing renderer's attribCount at construction, with only the first slot
     * set to true.
     */
    final class ColorMaskState {
        boolean[] mask;

        ColorMaskState() {
            int n = attribCount;
            mask = new boolean[n];
            mask[0] = true;
        }
    }
}
