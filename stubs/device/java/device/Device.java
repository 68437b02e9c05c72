/*
 * Stand-in for the phone that runs the game. Robolectric is the host that starts MainActivity;
 * this class plays the parts that Robolectric has no surface for: the GL thread (the renderer's
 * onSurfaceCreated, onSurfaceChanged for a 1536 x 2048 surface, then one onDrawFrame per frame,
 * with the clock moved on 33 ms before each) and the touch screen (MotionEvents to the renderer's
 * GLSurfaceView, in screen pixels). Back goes to the activity as key events. It also plays the
 * screens that the game starts for a result, such as the Play games sign-in.
 */
package device;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.game.Game;

import de.prilanor.fivecolors.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

public final class Device {
    public static final int WIDTH = 1536;
    public static final int HEIGHT = 2048;
    public static final int FRAME_MILLIS = 33;

    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    private boolean clockSet;

    /** Starts MainActivity and gives the renderer its surface. The clock starts at today's date. */
    public Device launch() {
        return launch(activity -> { });
    }

    /** The same, with a step on the new activity before it is created. */
    public Device launch(Consumer<MainActivity> beforeCreate) {
        if (!clockSet) {
            clockSet = SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        }
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        beforeCreate.accept(activity);
        controller.setup();
        surfaceCreated();
        return this;
    }

    /** A new GL context, as after a lost one: onSurfaceCreated and onSurfaceChanged again. */
    public Device surfaceCreated() {
        Game.glHolder.onSurfaceCreated(null, null);
        Game.glHolder.onSurfaceChanged(null, WIDTH, HEIGHT);
        return this;
    }

    public Device frames(int count) {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(FRAME_MILLIS, TimeUnit.MILLISECONDS);
            Game.glHolder.onDrawFrame(null);
        }
        return this;
    }

    /** The renderer's GLSurfaceView, the first child of the activity's layout. */
    public View surfaceView() {
        return activity.overlayLayout.getChildAt(0);
    }

    public Device touch(int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        surfaceView().dispatchTouchEvent(event);
        event.recycle();
        return this;
    }

    /**
     * Down, held for three frames, up, and two frames more: a frame reads the touches that came
     * before the one ahead of it, so a screen sees the press, then the hold, then the release.
     */
    public Device tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y).frames(3);
        return touch(MotionEvent.ACTION_UP, x, y).frames(2);
    }

    /** Down, held for three frames, moved in four steps of a frame each, up, and two frames more. */
    public Device drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1).frames(3);
        for (int step = 1; step <= 4; step++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 4, y1 + (y2 - y1) * step / 4).frames(1);
        }
        return touch(MotionEvent.ACTION_UP, x2, y2).frames(2);
    }

    /** Back pressed and released, then one frame. */
    public Device back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return frames(1);
    }

    /**
     * Ends the activity that the game last started for a result, with that result code. The
     * sign-in screen ("games.SIGN_IN") ended with OK signs the player in to games first, in the
     * app's preferences where the Play services stand-in looks.
     */
    public Device result(int code) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (code == Activity.RESULT_OK && "games.SIGN_IN".equals(started.intent.getAction())) {
            activity.getSharedPreferences("games", 0).edit().putBoolean("signedIn", true).commit();
        }
        shadowOf(activity).receiveResult(started.intent, code, null);
        return this;
    }

    public Device pause() {
        controller.pause();
        return this;
    }

    public Device resume() {
        controller.resume();
        return this;
    }

    /** Ends the activity and launches it again; the app's files stay. */
    public Device restart() {
        shutDown();
        return launch();
    }

    /** Ends the activity, as when the app's process ends; a test ends with it. */
    public void shutDown() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }
}
