/*
 * Runs MainActivity under Robolectric through a Device helper that launches, pauses, resumes and
 * restarts it, sends touches and steps frames; each test then checks the engine's shared state
 * directly. The tests cover the consecutive-day resume counter and its file, the mapping of
 * touches and the viewport onto the 1536 by 2048 design, and key, pad and hat input. They also
 * cover focus loss, accelerometer orientation, the cross-fade between screens, and reloading
 * textures after a new GL context. ResumeTimer's fields and Game's render queue are static, so
 * several tests set them before acting. shutDown ends the device after each test.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.input.InputManagerGlobal;
import android.opengl.GLES20;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import de.prilanor.fivecolors.MainActivity;

import device.Device;

import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The engine's return counter, input and frames. */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {
    static final long DAY = ResumeTimer.interval;
    Device device = new Device();

    @After
    public void shutDown() {
        device.shutDown();
    }

    /**
     * Moves lastStart back by the given span and runs a pause and a resume, so the resume handler
     * sees exactly that gap. A negative span puts lastStart in the future. Returns the count the
     * resume leaves.
     */
    long resumeAfter(long sinceLastStart) {
        ResumeTimer.lastStart = ResumeTimer.now() - sinceLastStart;
        device.pause().resume();
        return ResumeTimer.count;
    }

    @Test
    public void aReturnOnTheNextDayCountsAndIsReadBackAtTheNextStart() throws Exception {
        device.launch();
        ResumeTimer.count = 3;
        // A resume 1.5 days after the last start falls on the next day, so the count goes from 3
        // to 4 and lastStart moves to now.
        assertEquals(4, resumeAfter(DAY + DAY / 2));
        assertEquals(ResumeTimer.now(), ResumeTimer.lastStart);
        // The file holds lastStart as a long at byte 0 and count as an int at byte 64, just after
        // ResumeTimer.save's 64-byte first block.
        ByteBuffer saved = ByteBuffer.wrap(Files.readAllBytes(device.activity.getFileStreamPath("licence").toPath()));
        assertEquals(ResumeTimer.lastStart, saved.getLong(0));
        assertEquals(4, saved.getInt(64));

        // Both fields are zeroed before the restart, so the 4 afterwards can only come from the
        // file that onCreate reads.
        ResumeTimer.count = 0;
        ResumeTimer.lastStart = 0;
        device.restart();
        assertEquals(4, ResumeTimer.count);
    }

    @Test
    public void theReturnCounterKeepsWithinADayAndResetsAfterTwoOrABackwardClock() {
        device.launch();
        ResumeTimer.count = 2;
        // start is computed the same way resumeAfter computes it. The equality therefore shows
        // that a resume within a day leaves both lastStart and the count unchanged.
        long start = ResumeTimer.now() - DAY / 2;
        assertEquals(2, resumeAfter(DAY / 2));
        assertEquals(start, ResumeTimer.lastStart);
        // Two days away resets the count to 0. A clock set back by half a day keeps the count,
        // while one set back by two days resets it.
        assertEquals(0, resumeAfter(2 * DAY));
        ResumeTimer.count = 2;
        assertEquals(2, resumeAfter(-DAY / 2));
        assertEquals(0, resumeAfter(-2 * DAY));
    }

    @Test
    public void touchesReachTheScreensInDesignUnitsThroughTheViewport() {
        MainActivity activity = device.launch().frames(60).activity;
        // A 868 by 1024 surface gives a scale of 1024 / 2048 = 0.5. The viewport is then 768 wide,
        // with a left margin of (868 - 768) / 2 = 50.
        Game.glHolder.onSurfaceChanged(null, 868, 1024);
        assertEquals(50, activity.viewport[0]);
        // The surface centre (434, 512) maps to ((434 - 50) / 0.5, 512 / 0.5) = (768, 1024), the
        // centre of the design.
        device.touch(MotionEvent.ACTION_DOWN, 434, 512).frames(1);
        assertTrue(activity.sensorInputA.pressed[0]);
        assertEquals(768.0F, activity.sensorInputA.getPosition().x, 1.0F);
        assertEquals(1024.0F, activity.sensorInputA.getPosition().y, 1.0F);

        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 434;
        at[0].y = 512;
        at[1].x = 50;
        at[1].y = 0;
        // A two-pointer move adds pointer 1 at x = 50, the viewport's left edge, which is design x
        // = 0.
        device.surfaceView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        device.frames(1);
        assertTrue(activity.sensorInputA.pressed[1]);
        assertEquals(0.0F, activity.sensorInputA.current[1].x, 1.0F);

        device.touch(MotionEvent.ACTION_UP, 434, 512).frames(1);
        // After the release, a fresh down gives a previous[0].x of 0. Moving 10 pixels right then
        // gives 20, the move at two design units per pixel.
        device.touch(MotionEvent.ACTION_DOWN, 100, 100).frames(1);
        assertEquals(0.0F, activity.sensorInputA.previous[0].x, 0.0F);
        device.touch(MotionEvent.ACTION_MOVE, 110, 100).frames(1);
        assertEquals(20.0F, activity.sensorInputA.previous[0].x, 1.0F);
    }

    @Test
    public void backCountsOncePerPress() {
        MainActivity activity = device.launch().activity;
        // One press and release counts once: the first consume returns true and the second false,
        // and back does not finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.consumeBackPress());
        assertFalse(activity.consumeBackPress());
        assertFalse(activity.isFinishing());
    }

    static KeyEvent key(int action, int code, int deviceId) {
        // The arguments are down time, event time, action, key code, repeat, meta state, device id
        // and scan code, so deviceId decides which device's slots receive the key.
        return new KeyEvent(0, 0, action, code, 0, 0, deviceId, 0);
    }

    /** Connects an input device with that id and those sources. */
    static void plugIn(int id, int sources) {
        // getDeviceIds runs first so that InputManagerGlobal has built its mInputDevices table.
        // That table is then edited through reflection to add a device with the given id and
        // source bits.
        InputDevice.getDeviceIds();
        Object inputManager = ReflectionHelpers.callStaticMethod(InputManagerGlobal.class, "getInstance");
        SparseArray<InputDevice> devices = ReflectionHelpers.getField(inputManager, "mInputDevices");
        InputDevice device = ShadowInputDevice.makeInputDeviceNamed("device " + id);
        ReflectionHelpers.setField(device, "mId", id);
        ReflectionHelpers.setField(device, "mSources", sources);
        devices.put(id, device);
    }

    @Test
    public void keysPadsAndTheHatFillThePadSlotsThatEachFrameCopies() {
        // Device 5 reports gamepad and joystick sources and lands in gamepadList, while keyboard
        // device 6 lands in otherDeviceList.
        plugIn(5, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        plugIn(6, InputDevice.SOURCE_KEYBOARD);
        MainActivity activity = device.launch().frames(2).activity;
        assertEquals(5, activity.gamepadList.get(0).mode);
        assertEquals(6, activity.otherDeviceList.get(0).index);

        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 5));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 5));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 6));
        device.frames(1);
        // The checks show the slot layout. In a pad, 0 holds button A and 15 holds up; in a key
        // device, 4 holds left. primaryPad merges all devices, so it gets left in slot 13 from
        // device 6 and up from device 5.
        assertEquals(1.0F, activity.padStates[0].matrix[15], 0.0F);
        assertEquals(1.0F, activity.padStates[0].matrix[0], 0.0F);
        assertEquals(1.0F, activity.otherStates[0].matrix[4], 0.0F);
        assertEquals(1.0F, activity.primaryPad.matrix[13], 0.0F);
        assertEquals(1.0F, activity.primaryPad.matrix[15], 0.0F);

        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP, 5));
        device.frames(1);
        // After the release, the current pad slot reads 0, while padStatesPrev and secondaryPad
        // still hold the previous frame's 1.
        assertEquals(0.0F, activity.padStates[0].matrix[15], 0.0F);
        assertEquals(1.0F, activity.padStatesPrev[0].matrix[15], 0.0F);
        assertEquals(1.0F, activity.secondaryPad.matrix[15], 0.0F);

        MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] axes = {new MotionEvent.PointerCoords()};
        axes[0].setAxisValue(MotionEvent.AXIS_HAT_X, 1.0F);
        // obtain takes device id 5 and the joystick source. The shadow's setDevice makes
        // getDevice() return device 5 for this event.
        MotionEvent hat = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, pointer, axes,
                0, 0, 1, 1, 5, 0, InputDevice.SOURCE_JOYSTICK, 0);
        ((ShadowInputEvent) Shadow.extract(hat)).setDevice(InputDevice.getDevice(5));
        activity.dispatchGenericMotionEvent(hat);
        // A hat event takes the direction slots back from the d-pad keys and clears enabled at
        // once. Its values reach padStates only on the next frame, with right in slot 14 and slot
        // 13 cleared.
        assertFalse(activity.gamepadList.get(0).enabled);
        device.frames(1);
        assertEquals(1.0F, activity.padStates[0].matrix[14], 0.0F);
        assertEquals(0.0F, activity.padStates[0].matrix[13], 0.0F);
    }

    @Test
    public void losingFocusClearsWhatWasPressed() {
        Game activity = device.launch().frames(2).activity;
        device.touch(MotionEvent.ACTION_DOWN, 100, 100).frames(2);
        // primaryPad is set by hand to show that focus loss clears pad slots as well as touches,
        // and also pauses the game.
        activity.primaryPad.matrix[0] = 1.0F;
        assertTrue(activity.sensorInputA.pressed[0]);
        activity.onWindowFocusChanged(false);
        assertFalse(activity.sensorInputA.pressed[0]);
        assertFalse(activity.sensorInputB.pressed[0]);
        assertEquals(0.0F, activity.primaryPad.matrix[0], 0.0F);
        assertTrue(activity.paused);
    }

    @Test
    public void accelerometerReadingsFollowTheScreensOrientation() {
        Game activity = device.launch().activity;
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{1, 2, 3}).build();
        // With orientation 1 the readings pass straight through. With 0 they turn a quarter turn,
        // so (x, y, z) = (1, 2, 3) becomes (y, -x, z) = (2, -1, 3).
        assertEquals(1, activity.orientation);
        activity.onSensorChanged(event);
        assertEquals(1.0F, activity.accelValues[0], 0.0F);
        assertEquals(2.0F, activity.accelValues[1], 0.0F);
        activity.orientation = 0;
        activity.onSensorChanged(event);
        assertEquals(2.0F, activity.accelValues[0], 0.0F);
        assertEquals(-1.0F, activity.accelValues[1], 0.0F);
        assertEquals(3.0F, activity.accelValues[2], 0.0F);
    }

    @Test
    public void eachFrameDrawsTheScreenThenThePreviousOneWhileItFades() {
        MainActivity activity = device.launch().frames(60).activity;
        // Slot 0 holds the first texture kept, the starting screen's backdrop, which marks the old
        // screen's draws in the queue.
        Texture backdrop = activity.textureCache.slots[0].resource;
        device.tap(768, 1160).frames(1);
        assertEquals(7, activity.currentState);
        // Resetting the count makes the queue hold only what this one updateState adds.
        Game.renderQueue.counts[0] = 0;
        activity.updateState();
        RenderNode[] nodes = Game.renderQueue.commands[0];
        // A blend command comes first, then the new screen at full alpha. The old screen's
        // backdrop is queued later, with an alpha strictly between 0 and 1.
        assertEquals(2, nodes[0].type);
        assertEquals(1.0F, nodes[1].color.alpha, 0.0F);
        int menuBackdrop = -1;
        for (int i = 2; i < Game.renderQueue.counts[0]; i++) {
            if (nodes[i].texture == backdrop) {
                menuBackdrop = i;
            }
        }
        assertTrue(menuBackdrop > 1);
        float fading = nodes[menuBackdrop].color.alpha;
        assertTrue(fading > 0.0F && fading < 1.0F);

        // Twenty frames later the fade is over and the old backdrop is no longer queued.
        device.frames(20);
        Game.renderQueue.counts[0] = 0;
        activity.updateState();
        for (int i = 0; i < Game.renderQueue.counts[0]; i++) {
            assertNotSame(backdrop, Game.renderQueue.commands[0][i].texture);
        }
    }

    @Test
    public void theViewportFollowsTheSurfaceLetterboxedToTheDesign() {
        MainActivity activity = device.launch().activity;
        // At 1600 by 1920 the scale is 1920 / 2048 = 0.9375, so the design width 1536 becomes 1440
        // pixels, centred with (1600 - 1440) / 2 = 80 on each side. pixelScale is the inverse,
        // 2048 / 1920 design units per pixel.
        Game.glHolder.onSurfaceChanged(null, 1600, 1920);
        assertEquals(80, activity.viewport[0]);
        assertEquals(0, activity.viewport[1]);
        assertEquals(1440, activity.viewport[2]);
        assertEquals(1920, activity.viewport[3]);
        assertEquals(2048.0F / 1920.0F, activity.pixelScale, 0.0001F);
        assertEquals(1536.0F, activity.viewRect.width, 0.0F);
    }

    /** GLES20 as Robolectric shadows it, which also records the program in use and the one that got sColor. */
    @Implements(GLES20.class)
    public static class ProgramInUse extends ShadowGLES20 {
        static int program;
        static int colored;

        @Implementation
        protected static void glUseProgram(int id) {
            program = id;
        }

        /**
         * Records the program in use at the last glUniform4f call, that is, the one whose colour
         * uniform was set.
         */
        @Implementation
        protected static void glUniform4f(int location, float x, float y, float z, float w) {
            colored = program;
        }
    }

    @Test
    @Config(shadows = ProgramInUse.class)
    public void texturesLoadScaledAndPaddedAndAreLoadedAgainAfterALostContext() {
        // The launch hook turns useDefaultRenderer off before the renderer is chosen, so
        // Game.glHolder is a GlRenderer.
        MainActivity activity = device.launch(game -> game.useDefaultRenderer = false).frames(60).activity;
        assertTrue(Game.glHolder instanceof GlRenderer);
        assertEquals(4, activity.currentState);
        // At scaleFactor 0.5 the dot loads 176 wide, with 88 as its half width. The texture is
        // padded to 256, the next power of two, and index 3 of the vertex buffer holds that padded
        // width too.
        activity.scaleFactor = 0.5F;
        Texture dot = activity.textureCache.loadTexture("gfx/dotRed");
        assertEquals(176, dot.width);
        assertEquals(88, dot.halfWidth);
        assertEquals(256, dot.uvWidth);
        assertEquals(256.0F, dot.vertexBuffer.get(3), 0.0F);
        assertSame(dot, activity.textureCache.slots[dot.index].resource);
        // An asset missing under every name Texture.load tries yields null and takes no slot.
        assertEquals(null, activity.textureCache.loadTexture("gfx/none"));

        Texture font = ReflectionHelpers.<FontData>getField(activity, "textFont").texture;
        int fontName = font.textureId;
        // keep fills slots in order, so slots 0 to dot.index each hold a texture here, and the
        // current GL name of each is recorded.
        int[] names = new int[dot.index + 1];
        for (int i = 0; i <= dot.index; i++) {
            names[i] = activity.textureCache.slots[i].resource.textureId;
        }
        int program = ProgramInUse.program;
        // A new surface must link a new program, use it, and set the colour uniform on that
        // program.
        device.surfaceCreated();
        assertNotEquals(program, ProgramInUse.program);
        assertEquals(ReflectionHelpers.<Integer>getField(Game.glHolder, "programId").intValue(), ProgramInUse.program);
        assertEquals(ProgramInUse.program, ProgramInUse.colored);
        // After two frames, every kept texture and the font made at run time are loaded again
        // under new GL names, and the screen state is unchanged.
        device.frames(2);
        for (int i = 0; i <= dot.index; i++) {
            Texture texture = activity.textureCache.slots[i].resource;
            assertTrue(texture.loaded);
            assertNotEquals(names[i], texture.textureId);
        }
        assertNotEquals(fontName, font.textureId);
        assertEquals(4, activity.currentState);
    }
}
