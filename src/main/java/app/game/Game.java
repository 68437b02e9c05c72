/*
 * Runs the game's activity. onCreate picks a shared renderer, fits the screen to a design space,
 * sets up sound and music, and runs a consent check on first run. onResume and onPause drive the
 * renderer surface and reset input. updateScreenSize recomputes a letterboxed viewport for each
 * new size. Gamepad and keyboard input arrive through onKeyDown, onKeyUp and onGenericMotionEvent,
 * which find the device by id, write button and axis values into its arrays, and refresh the
 * device lists when an id is unknown. Static fields hold the renderer, listener, render queue and
 * Random across instances until onDestroy clears them.
 */
package app.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import de.prilanor.fivecolors.MainActivity;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

import z0.i0_2;
import z0.p0_2;
import z0.u_2;

public abstract class Game extends Activity implements SensorEventListener, Animation.AnimationListener {

    /** Numero massimo di gamepad tracciati. */
    int maxVibrators = 16;
    /** Numero massimo di altri dispositivi di input (tastiera, d-pad) tracciati. */
    int maxGamepads = 16;

    public int framesToSkip = 0;
    /** Slot totali per la gestione degli effetti sonori riprodotti contemporaneamente. */
    public int maxStreams = 16;

    public int defaultVolume = 1;
    /** Gestore del motore audio interno per la riproduzione degli effetti. */
    public SoundPool soundPool = null;

    /**
     * Sampled from InputUtil on each onResume once controllersReady is set. onWindowFocusChanged
     * clears its first two pressed flags when focus is lost.
     */
    public InputState sensorInputA = null;

    /**
     * Second sample, taken right after sensorInputA in onResume and cleared the same way on focus
     * loss.
     */
    public InputState sensorInputB = null;

    /**
     * onResume resets indices 0 to maxGamepads minus one of this array and of otherStatesPrev.
     * Once controllersReady is true, both must hold at least maxGamepads non-null entries.
     */
    public Pose[] otherStates = null;

    public Pose[] otherStatesPrev = null;

    /**
     * onResume resets indices 0 to maxVibrators minus one of this array and of padStatesPrev, so
     * both need at least maxVibrators entries once controllersReady is set.
     */
    public Bone[] padStates = null;

    public Bone[] padStatesPrev = null;

    /**
     * Reset on resume and whenever the window loses focus. The focus path tolerates null, but the
     * resume path needs it set once controllersReady is true.
     */
    public Bone primaryPad = null;

    /**
     * Handled exactly like primaryPad.
     */
    public Bone secondaryPad = null;

    /**
     * Shared across instances. updateScreenSize and finishStartup cast it to MainActivity, so any
     * other GameListener there throws ClassCastException. onDestroy sets it to null.
     */
    public static GameListener listener;

    /**
     * Accelerometer x, y and z, written by onSensorChanged with x and y rotated to match
     * orientation.
     */
    float[] accelValues = new float[3];

    /**
     * Set on the UI thread by onKeyDown for a fresh back press and cleared by consumeBackPress. It
     * is volatile so a reader on another thread sees the write.
     */
    volatile boolean backPressed = false;

    /**
     * Built in onCreate when null, handed to the listener once by finishStartup, and dropped in
     * onDestroy.
     */
    public TextureCache textureCache = null;

    /**
     * Logical width of the design space. With designHeight it fixes the aspect ratio the viewport
     * keeps, 480 / 800 = 0.6 by default.
     */
    public float designWidth = 480.0F;

    public float designHeight = 800.0F;

    /**
     * Chooses which design side is matched to the screen: designWidth against screen width when
     * true, designHeight against screen height when false.
     */
    boolean landscapeDesign = false;

    /**
     * onResume and focus gain set it false; onPause and focus loss set it true.
     */
    boolean paused = false;

    public float scaleFactor = 1.0F;

    /**
     * True when the device reports a required GL ES version of zero. It is computed only when no
     * shared renderer exists yet.
     */
    public boolean noGlEsSupport = false;

    /**
     * Divides the space left over around the viewport; 2 splits it evenly so the design area sits
     * centred.
     */
    public float insetDivisor = 2.0F;

    /**
     * When true, onCreate builds DefaultRenderer. When false, it tries GlRenderer and falls back
     * to DefaultRenderer if that has no surface view.
     */
    public boolean useDefaultRenderer = true;

    /**
     * Starts true. It is cleared when firstRun is false or when the consent status check says no
     * form is needed.
     */
    public boolean needsConsent = true;

    public static boolean fastMode;

    /**
     * Upper bound for frameStep, one thirtieth of a second.
     */
    public float frameTime = 0.033333335F;

    long lastFrameTime = 0L;

    public Transform transformA = new Transform();

    /**
     * Source that applySavedMatrix copies into matrixTarget.
     */
    public Transform savedMatrix = new Transform();

    /**
     * Copied to matrixOut when setCurrentMatrix is given null.
     */
    Transform defaultMatrix = new Transform();

    static Texture sharedData;

    /**
     * Only whether it is non-null matters. applySavedMatrix copies savedMatrix while it is set and
     * then clears it.
     */
    Transform pendingMatrix = null;

    Transform lockedMatrix = null;

    /**
     * Last matrix passed to setCurrentMatrix, compared by reference so repeat calls skip the copy.
     */
    Transform currentMatrix = null;

    /**
     * Design units per screen pixel: the design side divided by the matching screen side. For
     * example, 800 / 1920 = 0.4167 for a portrait design on a screen 1920 pixels high.
     */
    public float pixelScale = 1.0F;

    public RelativeLayout overlayLayout;

    /**
     * Guards finishStartup so the texture cache reaches the listener only once.
     */
    boolean resourcesHandedOver = false;

    public int screenHeight;

    public int screenWidth;

    /**
     * Pixel rectangle of the design area as x, y, width and height, filled by updateScreenSize. x
     * or y is negative when the design area is wider or taller than the screen.
     */
    public int[] viewport = new int[4];

    float[] bounds = new float[4];

    public Transform scratchMatrix = new Transform();

    public Transform matrixTarget = new Transform();

    /**
     * Receives the copy made by setCurrentMatrix.
     */
    public Transform matrixOut = new Transform();

    public MediaPlayer musicPlayer;

    /**
     * When true, onCreate runs the consent check. finishStartup stores isFirstRun as false and
     * clears this flag.
     */
    public boolean firstRun = false;

    boolean updateRequired = false;

    /**
     * Gates the input resets at the end of onResume.
     */
    boolean controllersReady = false;

    /**
     * Set by each consent callback that finishes, or at once when no consent check runs.
     */
    boolean consentDone = false;

    boolean startupFinished = false;

    /**
     * Gamepads, matched by Bone.mode against an event's device id in the key and motion handlers.
     * When several entries match, the last one in the list wins.
     */
    public ArrayList<Bone> gamepadList = new ArrayList<>();

    /**
     * Other key devices, matched by Pose.index. They are searched only when no gamepad matches.
     */
    public ArrayList<Pose> otherDeviceList = new ArrayList<>();

    /**
     * Whole screen in design units, offset so that the design area's origin is at 0.
     */
    public HitBox baseRect;

    /**
     * 0 when the display's width, after the swap for rotations 1 and 3, exceeds its height;
     * otherwise 1. onSensorChanged uses it to orient accelerometer axes.
     */
    int orientation;

    /**
     * Consent status object, read by onCreate and requestConsent.
     */
    public p0_2 consentInfo;

    int pendingCount;

    /**
     * Gamepad list built by refreshInputDevices. While it is non-null, refreshInputDevices returns
     * at once.
     */
    ArrayList<Bone> vibratorPads = null;

    /**
     * Other-device list built by refreshInputDevices, with the same early-return effect as
     * vibratorPads.
     */
    ArrayList<Pose> inputDeviceList = null;

    /**
     * Touch points queued by addLeftListener. Adds are serialised both by the Vector and by the
     * synchronized adder.
     */
    volatile Vector<TouchPoint> listenersA = new Vector<>();

    /**
     * Queue filled by addRightListener.
     */
    volatile Vector<TouchPoint> listenersB = new Vector<>();

    float[] stickPosA = {0.0F, 0.0F};

    float[] stickPosB = {0.0F, 0.0F};

    float[] touchPosA = {0.0F, 0.0F};

    float[] touchPosB = {0.0F, 0.0F};

    Vector<TouchPoint> pendingInputs = new Vector<>();

    Vector<TouchPoint> pendingEvents = new Vector<>();

    /**
     * baseRect clamped to the design area: origin at least 0, and width and height at most the
     * design size.
     */
    public HitBox viewRect;

    public Transform identityMatrix = new Transform();

    public boolean soundDisabled;

    public boolean musicDisabled;

    public static SpriteBatch renderQueue;

    /**
     * Point read for index 0 by getStickX, getStickY and isStickPressed. Its pressed flag is
     * cleared on focus loss.
     */
    TouchPoint stickLeft;

    /**
     * Point read for index 1 by the same getters, and cleared the same way.
     */
    TouchPoint stickRight;

    /**
     * Renderer shared across activity instances. It is created by the first onCreate that finds it
     * null and cleared in onDestroy.
     */
    public static GameRenderer glHolder;

    /**
     * Recreated in every onCreate and used by nextRandom.
     */
    public static Random random;

    public boolean noGlEsFallback;

    /** Seconds since the last frame, at most frameTime; handed to updateFrame. */
    public float frameStep;

    public boolean ditherEnabled;

    /**
     * Set on window focus gain and by requestFocus.
     */
    boolean focusGained;

    float viewScale;


    /** Registra i gamepad e gli altri dispositivi di input collegati. */
    final void refreshInputDevices() {
        // While the lists of the last call wait for the next frame to take them, later calls from
        // onResume and the key and motion handlers return at once. Once a frame has taken them,
        // a call picks up new devices.
        if (this.vibratorPads != null) {
            return;
        } else if (this.inputDeviceList != null) {
            return;
        }
        // gamepad e joystick
        ArrayList padIds = new ArrayList();
        int count = 0;
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            int mask = device.getSources();
            if ((mask & InputDevice.SOURCE_GAMEPAD)!=InputDevice.SOURCE_GAMEPAD)
                if ((mask & InputDevice.SOURCE_JOYSTICK)!=InputDevice.SOURCE_JOYSTICK)
                    continue;
            // Skips ids already listed.
            if (!padIds.contains(Integer.valueOf(id)))
                padIds.add(Integer.valueOf(id));
        }
        // recupera ciascun gamepad disponibile e verifica il supporto alla vibrazione
        this.vibratorPads = new ArrayList();
        count = 0;
        for (Integer item : (ArrayList<Integer>) padIds
        ) {
            count++;
            if (count > this.maxVibrators)
                break;
            Bone newStorage = new Bone();
            newStorage.mode = item;
            Vibrator vibratorModule = InputDevice.getDevice(item).getVibrator();
            if (vibratorModule.hasVibrator())
                newStorage.vibrator = vibratorModule;
            this.vibratorPads.add(newStorage);
        }
        // d-pad e tastiere che non sono gamepad
        ArrayList otherIds = new ArrayList();
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            int mask = device.getSources();
            if (((mask & InputDevice.SOURCE_GAMEPAD)!=InputDevice.SOURCE_GAMEPAD)
                    && ((mask & InputDevice.SOURCE_JOYSTICK)!=InputDevice.SOURCE_JOYSTICK)) {
                if ((mask & InputDevice.SOURCE_DPAD)==InputDevice.SOURCE_DPAD
                        ||(mask & InputDevice.SOURCE_KEYBOARD)==InputDevice.SOURCE_KEYBOARD) {
                    device.getName();
                    if (!otherIds.contains(Integer.valueOf(id)))
                        otherIds.add(Integer.valueOf(id));
                }
            }
        }
        // Pass four wraps at most maxGamepads of those ids in Pose entries keyed by index.
        this.inputDeviceList = new ArrayList();
        count = 0;
        for (Integer item :
                (ArrayList<Integer>) otherIds) {
            count++;
            if (count>this.maxGamepads)
                break;
            Pose newStorage = new Pose();
            newStorage.index = item;
            InputDevice dev = InputDevice.getDevice(item);
            Vibrator vibrator = dev.getVibrator();
            if (vibrator.hasVibrator()) { }
            this.inputDeviceList.add(newStorage);
        }
    }

    /** Callback del ciclo di vita per l'avvio dell'attivita. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without firstRun, the consent check is skipped and counted as done.
        if (!this.firstRun) {
            this.consentDone = true;
            this.needsConsent = false;
        } else {
            // Builds request parameters and reads the consent status. When consentInfo.a() returns
            // 1, no form is needed. Otherwise it asks for an update: the success callback calls
            // requestConsent(false) when consentInfo.b() is true and else marks consent done, and
            // the failure callback only marks it done.
            I0.e_2.a_2 builder = new I0.e_2.a_2();
            builder.b();
            I0.e_2 params = builder.a();
            this.consentInfo = i0_2.a(this).b();
            if (this.consentInfo.a() == 1) {
                this.needsConsent = false;
                this.consentDone = true;
            } else {
                this.consentInfo.c(this, params, new I0.d_2() {
                    @Override
                    public final void a() {
                        if (Game.this.consentInfo.b()) {
                            Game.this.requestConsent(false);
                        } else {
                            Game.this.consentDone = true;
                        }
                    }
                }, new I0.c_2() {
                    @Override
                    public final void a() {
                        Game.this.consentDone = true;
                        Log.e("", "");
                    }
                });
            }
        }
        refreshInputDevices();
        // ResumeTimer keeps static state, and onResume works on what is loaded here.
        ResumeTimer.activity = this;
        try {
            // Reads a 64-byte block whose first 8 bytes give lastStart as a big-endian long, then
            // a 32-byte block whose first 4 bytes give count as an int. If the file can't be
            // opened, the exception is caught and the static values stay as they were.
            FileInputStream in = openFileInput("licence");
            byte[] time = new byte[64];
            in.read(time);
            ResumeTimer.lastStart = ByteBuffer.wrap(time).getLong();
            byte[] count = new byte[32];
            in.read(count);
            ResumeTimer.count = ByteBuffer.wrap(count).getInt();
            in.close();
        } catch (Exception e) {
        }
        try {
            Runtime.getRuntime().maxMemory();
        } catch (Exception e2) {
        }
        super.onCreate(savedInstanceState);
        Locale.getDefault().getISO3Language().substring(0, 2);
        this.viewRect = new HitBox();
        this.baseRect = new HitBox();
        // A new Random replaces the static one each time an instance is created.
        random = new Random();
        // The renderer outlives the activity while the static holder is set, so this block runs
        // only for the first instance after an onDestroy.
        if (glHolder == null) {
            noGlEsSupport = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion == 0;
            noGlEsFallback = noGlEsSupport;
            if (this.useDefaultRenderer) {
                glHolder = new DefaultRenderer(this);
            } else {
                glHolder = new GlRenderer(this);
                // A GlRenderer without a surface view is replaced by DefaultRenderer.
                if (glHolder.surfaceView == null) {
                    glHolder = new DefaultRenderer(this);
                }
            }
        }
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        this.screenHeight = display.getHeight();
        this.screenWidth = display.getWidth();
        int rotation = display.getOrientation();
        int width = 0;
        int height = 0;
        // Rotations 1 and 3 swap width and height; 0 and 2 keep them. For example, rotation 1 with
        // a 1920 by 1080 display gives width 1080 and height 1920, so orientation becomes 1.
        switch (rotation) {
            case 0:
                width = display.getWidth();
                height = display.getHeight();
                break;
            case 1:
                width = display.getHeight();
                height = display.getWidth();
                break;
            case 2:
                width = display.getWidth();
                height = display.getHeight();
                break;
            case 3:
                width = display.getHeight();
                height = display.getWidth();
                break;
        }
        if (width > height) {
            this.orientation = 0;
        } else {
            this.orientation = 1;
        }
        // Same ratio that updateScreenSize computes later. A portrait design of height 800 on a
        // screen 1920 pixels high gives 0.4167.
        if (this.landscapeDesign) {
            this.pixelScale = this.designWidth / ((float) this.screenWidth);
        } else {
            this.pixelScale = this.designHeight / ((float) this.screenHeight);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float y = ((float) metrics.heightPixels) / metrics.ydpi;
        float x = ((float) metrics.widthPixels) / metrics.xdpi;
        Math.sqrt((x * x) + (y * y));
        // InputUtil reads the engine through this static field.
        InputUtil.engine = this;
        // These objects are built only when absent, so a repeated onCreate reuses them.
        if (this.textureCache == null) {
            this.textureCache = new TextureCache(this);
        }
        if (this.soundPool == null) {
            // Hardware volume keys now adjust the music stream, which is the stream the music
            // player uses.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Effects play with game usage and the sonification content type, at most maxStreams
            // at once.
            AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            this.soundPool = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(this.maxStreams).build();
            // The music player is created together with the pool and set to full volume on both
            // channels; it has no data source yet.
            this.musicPlayer = new MediaPlayer();
            this.musicPlayer.reset();
            this.musicPlayer.setVolume(1.0f, 1.0f);
            this.musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /** Callback del ciclo di vita per la ripresa dell'attivita. */
    @Override
    protected void onResume() {
        this.paused = false;
        super.onResume();
        // The shared renderer's surface view, if present, resumes with the activity.
        if (glHolder != null && glHolder.surfaceView != null) {
            glHolder.surfaceView.onResume();
        }
        // Clears RenderNode's shared state and zeroes the render queue's layer and first count, so
        // drawing restarts from layer 0.
        if (renderQueue != null) {
            RenderNode.sharedState = null;
            renderQueue.layer = 0;
            renderQueue.counts[0] = 0;
        }
        // Picks up controllers plugged in while paused, unless the earlier lists are still waiting
        // to be taken.
        refreshInputDevices();
        // Time since ResumeTimer.lastStart. With an interval of 10: elapsed 15 adds one to count
        // and 25 resets it to 0, both restarting the window and saving. Elapsed 5 changes nothing.
        // Elapsed -20, more than one interval below zero, resets count and start.
        Long now = ResumeTimer.now() - ResumeTimer.lastStart;
        if (now > 0L || now >= -ResumeTimer.interval) {
            Long l2 = ResumeTimer.interval;
            if (now >= l2) {
                if (now < l2 * 2L) {
                    try {
                        ResumeTimer.count++;
                    } catch (Exception e) {
                    }
                } else {
                    ResumeTimer.count = 0;
                }
                ResumeTimer.lastStart = ResumeTimer.now();
                ResumeTimer.save();
            }
        } else {
            ResumeTimer.count = 0;
            ResumeTimer.lastStart = ResumeTimer.now();
            ResumeTimer.save();
        }
        // Until controllersReady is set, onResume stops here.
        if (!this.controllersReady) {
            return;
        }
        // Fresh samples replace those from before the pause. Every pad state and its previous twin
        // are reset, so no press carries over.
        this.sensorInputA = InputUtil.sample();
        this.sensorInputB = InputUtil.sample();
        for (int i = 0; i < this.maxVibrators; i++) {
            this.padStates[i].reset();
            this.padStatesPrev[i].reset();
        }
        for (int i2 = 0; i2 < this.maxGamepads; i2++) {
            this.otherStates[i2].reset();
            this.otherStatesPrev[i2].reset();
        }
        this.primaryPad.reset();
        this.secondaryPad.reset();
    }

    /** Callback del ciclo di vita per il cambio di focus finestra. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus only unpauses and sets focusGained; input state is left alone.
        if (hasFocus) {
            this.paused = false;
            focusGained = true;
            return;
        }
        // On losing focus, the game pauses and releases every held input it can reach: both pads,
        // the first two pressed flags of each sensor sample, and both stick points. Each one is
        // skipped while it is null.
        this.paused = true;
        if (this.primaryPad != null) {
            this.primaryPad.reset();
        }
        if (this.secondaryPad != null) {
            this.secondaryPad.reset();
        }
        if (this.sensorInputA != null) {
            boolean[] zArr = this.sensorInputA.pressed;
            zArr[0] = false;
            zArr[1] = false;
        }
        if (this.sensorInputB != null) {
            boolean[] zArr2 = this.sensorInputB.pressed;
            zArr2[0] = false;
            zArr2[1] = false;
        }
        if (this.stickLeft != null) {
            this.stickLeft.pressed = false;
        }
        if (this.stickRight != null) {
            this.stickRight.pressed = false;
        }
    }

    /** Ricalcola la viewport e la scala per le nuove dimensioni dello schermo. */
    final void updateScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        float ratio;
        float available;
        float target;
        if (this.landscapeDesign) {
            ratio = this.designWidth;
            available = (float) width;
        } else {
            ratio = this.designHeight;
            available = (float) height;
        }
        // Same ratio as in onCreate, recomputed for the new size.
        this.pixelScale = ratio / available;
        // A landscape design scales to full width, with target being the height that keeps the
        // design ratio. A portrait design scales to full height, with target being the width. The
        // screen's own landscape flag picks a branch but gives the same result.
        boolean landscape = width > height;
        float targetRatio = this.designWidth / this.designHeight;
        if (landscape) {
            if (this.landscapeDesign) {
                target = ((float) width) / targetRatio;
                available = (float) height;
            } else {
                target = ((float) height) * targetRatio;
                available = (float) width;
            }
        } else if (this.landscapeDesign) {
            target = ((float) width) / targetRatio;
            available = (float) height;
        } else {
            target = ((float) height) * targetRatio;
            available = (float) width;
        }
        // Leftover pixels on the free axis divided by insetDivisor; negative when the design area
        // overflows. Example: a 480 by 800 design on a 1440 by 1920 screen gives target 1152 and
        // offset (1440 - 1152) / 2 = 144, so the viewport is 144, 0, 1152, 1920.
        int offset = (int) ((available - target) / this.insetDivisor);
        if (landscape) {
            if (this.landscapeDesign) {
                this.viewport[0] = 0;
                this.viewport[1] = offset;
                this.viewport[2] = width;
                this.viewport[3] = (int) (((float) width) / targetRatio);
            } else {
                this.viewport[0] = offset;
                this.viewport[1] = 0;
                this.viewport[2] = (int) (((float) height) * targetRatio);
                this.viewport[3] = height;
            }
        } else if (this.landscapeDesign) {
            this.viewport[0] = 0;
            this.viewport[1] = offset;
            this.viewport[2] = width;
            this.viewport[3] = (int) (((float) width) / targetRatio);
        } else {
            this.viewport[0] = offset;
            this.viewport[1] = 0;
            this.viewport[2] = (int) (((float) height) * targetRatio);
            this.viewport[3] = height;
        }
        // For that example, pixelScale 800 / 1920 = 0.4167 gives x = -60, width 600 and height
        // 800, with the viewport origin at 0.
        this.baseRect.x = -(((float) this.viewport[0]) * this.pixelScale);
        this.baseRect.y = -(((float) this.viewport[1]) * this.pixelScale);
        this.baseRect.width = ((float) width) * this.pixelScale;
        this.baseRect.height = ((float) height) * this.pixelScale;
        // viewRect clamps this to the design area, so in the example x becomes 0 and width 480. On
        // a 1080 by 1920 screen the offset is -36, so x = 15 and width 450 stay as they are.
        this.viewRect.x = this.baseRect.x;
        this.viewRect.y = this.baseRect.y;
        this.viewRect.width = this.baseRect.width;
        this.viewRect.height = this.baseRect.height;
        if (this.viewRect.x < 0.0f) {
            this.viewRect.x = 0.0f;
        }
        if (this.viewRect.y < 0.0f) {
            this.viewRect.y = 0.0f;
        }
        if (this.viewRect.width > this.designWidth) {
            this.viewRect.width = this.designWidth;
        }
        if (this.viewRect.height > this.designHeight) {
            this.viewRect.height = this.designHeight;
        }
        // The listener must be a MainActivity; it is asked to hide the system bars after each
        // resize.
        if (listener != null) {
            ((MainActivity) listener).hideSystemUi();
        }
    }

    /**
     * Reads the live value when historyPos is negative, or that history sample otherwise. It
     * returns 0 when the value's magnitude is within the device's flat range, or when the device
     * has no range for this axis and source. With flat 0.1, a reading of 0.05 gives 0 and -0.3
     * gives -0.3.
     */
    @TargetApi(12)
    private static float readAxis(MotionEvent event, InputDevice gameDevice, int axis, int historyPos) {
        InputDevice.MotionRange range = gameDevice.getMotionRange(axis, event.getSource());
        if (range != null) {
            float flat = range.getFlat();
            float value = historyPos < 0 ? event.getAxisValue(axis) : event.getHistoricalAxisValue(axis, historyPos);
            if (Math.abs(value) > flat) {
                return value;
            }
            return 0.0f;
        }
        return 0.0f;
    }

    /** Legge gli assi analogici, i grilletti e il d-pad di un gamepad. */
    @TargetApi(12)
    private void readMotionAxes(Bone storage, MotionEvent event, int historyPos) {
        InputDevice gameDevice = event.getDevice();
        // Stick axes go to slots 18 to 21, with the dead zone applied: X and Y in 18 and 19, Z and
        // RZ in 20 and 21.
        storage.matrix[18] = readAxis(event, gameDevice, MotionEvent.AXIS_X, historyPos);
        storage.matrix[20] = readAxis(event, gameDevice, MotionEvent.AXIS_Z, historyPos);
        storage.matrix[19] = readAxis(event, gameDevice, MotionEvent.AXIS_Y, historyPos);
        storage.matrix[21] = readAxis(event, gameDevice, MotionEvent.AXIS_RZ, historyPos);
        // Slot 6 takes the brake axis, or the left trigger when brake reads exactly 0. Triggers
        // get no dead zone.
        float brake = historyPos < 0 ? event.getAxisValue(MotionEvent.AXIS_BRAKE) : event.getHistoricalAxisValue(MotionEvent.AXIS_BRAKE, historyPos);
        float leftTrigger = historyPos < 0 ? event.getAxisValue(MotionEvent.AXIS_LTRIGGER) : event.getHistoricalAxisValue(MotionEvent.AXIS_LTRIGGER, historyPos);
        storage.matrix[6] = brake == 0.0f ? leftTrigger : brake;
        // Slot 7 takes the first of throttle, right trigger and gas that isn't exactly 0.
        float throttle = historyPos < 0 ? event.getAxisValue(MotionEvent.AXIS_THROTTLE) : event.getHistoricalAxisValue(MotionEvent.AXIS_THROTTLE, historyPos);
        float rightTrigger = historyPos < 0 ? event.getAxisValue(MotionEvent.AXIS_RTRIGGER) : event.getHistoricalAxisValue(MotionEvent.AXIS_RTRIGGER, historyPos);
        float gas = historyPos < 0 ? event.getAxisValue(MotionEvent.AXIS_GAS) : event.getHistoricalAxisValue(MotionEvent.AXIS_GAS, historyPos);
        if (throttle == 0.0f) {
            if (rightTrigger == 0.0f) {
                throttle = gas;
            } else {
                throttle = rightTrigger;
            }
        }
        storage.matrix[7] = throttle;
        // A non-zero hat reading hands d-pad slots 13 to 16 to the hat by clearing enabled, and
        // d-pad keys set enabled again. While enabled is true, a centred hat leaves the key-driven
        // slots untouched.
        float hatX = historyPos < 0 ? event.getAxisValue(MotionEvent.AXIS_HAT_X) : event.getHistoricalAxisValue(MotionEvent.AXIS_HAT_X, historyPos);
        float hatY = historyPos < 0 ? event.getAxisValue(MotionEvent.AXIS_HAT_Y) : event.getHistoricalAxisValue(MotionEvent.AXIS_HAT_Y, historyPos);
        if (!(hatX == 0.0f && hatY == 0.0f)) {
            storage.enabled = false;
        }
        if (!storage.enabled) {
            // Same slots that onKeyDown uses: 13 left, 14 right, 15 up, 16 down. Example: hatX 1
            // and hatY -1 give 14 = 1, 13 = 0, 15 = 1 and 16 = 0.
            if (hatX > 0.0f) {
                storage.matrix[14] = 1.0f;
                storage.matrix[13] = 0.0f;
            } else if (hatX < 0.0f) {
                storage.matrix[14] = 0.0f;
                storage.matrix[13] = 1.0f;
            } else {
                storage.matrix[14] = 0.0f;
                storage.matrix[13] = 0.0f;
            }
            if (hatY > 0.0f) {
                storage.matrix[15] = 0.0f;
                storage.matrix[16] = 1.0f;
                return;
            }
            if (hatY < 0.0f) {
                storage.matrix[15] = 1.0f;
                storage.matrix[16] = 0.0f;
                return;
            }
            storage.matrix[15] = 0.0f;
            storage.matrix[16] = 0.0f;
        }
    }

    /**
     * Needs onCreate to have created random. range must be positive, since Random.nextInt throws
     * IllegalArgumentException otherwise. The result runs from 0 to range minus one.
     */
    public static int nextRandom(int range) {
        return random.nextInt(range);
    }

    /** Accoda un punto di contatto nella prima coda di input. */
    final synchronized void addLeftListener(TouchPoint p) {
        this.listenersA.add(p);
    }

    /** Accoda un punto di contatto nella seconda coda di input. */
    final synchronized void addRightListener(TouchPoint p) {
        this.listenersB.add(p);
    }

    /** Copia l'array interno della matrice su un altra matrice di destinazione. */
    public final void copyMatrix(Transform src, Transform dst) {
        // Copies as many elements as dst holds, so src.matrix must be at least as long or
        // arraycopy throws.
        System.arraycopy(src.matrix, 0, dst.matrix, 0, dst.matrix.length);
    }

    /** L'ascissa X della posizione corrente del record di controllo. */
    public final int getStickX(int which) {
        // which 0 reads stickLeft and 1 reads stickRight; any other index, or a missing point,
        // gives 0.
        TouchPoint p = null;
        if (which == 0) {
            p = this.stickLeft;
        } else if (which == 1) {
            p = this.stickRight;
        }
        if (p != null) {
            return p.x;
        }
        return 0;
    }

    /** L'ordinata Y della posizione corrente del record di controllo. */
    public final int getStickY(int which) {
        // Same selection and fallback as getStickX.
        TouchPoint p = null;
        if (which == 0) {
            p = this.stickLeft;
        } else if (which == 1) {
            p = this.stickRight;
        }
        if (p != null) {
            return p.y;
        }
        return 0;
    }

    /** Nasconde i comandi di sistema sul thread dell'interfaccia. */
    public final void hideSystemUi() {
        // The task changes the renderer's view, so it is posted to the UI thread.
        runOnUiThread(new HideSystemUiTask());
    }

    /** Restituisce e azzera la richiesta di back. */
    public final synchronized boolean consumeBackPress() {
        // Reading and clearing happen under the instance lock, so of two callers only one sees a
        // given press as true.
        boolean tmp = this.backPressed;
        if (tmp) {
            this.backPressed = false;
        }
        return tmp;
    }

    /** SE il punto di riferimento e premuto. */
    public final boolean isStickPressed(int which) {
        // True only for index 0 or 1 whose point exists and is pressed.
        if (which == 0) {
            if (this.stickLeft == null || !this.stickLeft.pressed) {
                return false;
            }
        } else if (which != 1) {
            return false;
        } else {
            if (this.stickRight == null || !this.stickRight.pressed) {
                return false;
            }
        }
        return true;
    }

    /** Carica il modulo di consenso e lo mostra se richiesto. */
    public final void requestConsent(final boolean force) {
        // On a successful update that isn't forced, no form is shown unless consentInfo.a() is 2.
        // needsConsent is cleared only when it is 1, and consent is marked done. When forced, or
        // when it is 2, the form is cast to u_2 and shown, and its callback marks consent done.
        I0.h_2 updateResult = new I0.h_2() {
            @Override
            public final void b(I0.b_2 consentForm) {
                Log.d("Goos consent", Integer.toString(Game.this.consentInfo.a()) + " " + Boolean.toString(force));
                if (!force && Game.this.consentInfo.a() != 2) {
                    if (Game.this.consentInfo.a() == 1) {
                        Game.this.needsConsent = false;
                    }
                    Game.this.consentDone = true;
                } else {
                    u_2 form = (u_2) consentForm;
                    form.a(Game.this, new I0.b_2.a_2() {
                        @Override
                        public final void a() {
                            Game.this.consentDone = true;
                        }
                    });
                }
            }
        };
        // A failed update still marks consent done.
        I0.g_2 errorCallback = new I0.g_2() {
            @Override
            public final void a(I0.f_2 consentError) {
                Game.this.consentDone = true;
            }
        };
        i0_2.a(this).c().a(updateResult, errorCallback);
    }

    public final void applySavedMatrix() {
        // Copies savedMatrix, not pendingMatrix itself, into matrixTarget, then clears the flag so
        // the copy happens once per request.
        if (this.pendingMatrix != null) {
            copyMatrix(this.savedMatrix, this.matrixTarget);
            this.pendingMatrix = null;
        }
    }

    /** Imposta la matrice corrente solo se differente da quella richiesta. */
    public final void setCurrentMatrix(Transform matrix, boolean force) {
        // Compared by reference, so passing the same object again does nothing unless force is
        // true; force is needed after its contents change. null selects defaultMatrix and is
        // remembered as null.
        if (force || this.currentMatrix != matrix) {
            if (matrix == null) {
                copyMatrix(this.defaultMatrix, this.matrixOut);
            } else {
                copyMatrix(matrix, this.matrixOut);
            }
            this.currentMatrix = matrix;
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    @Override
    public final void onAnimationEnd(Animation arg0) {
    }

    @Override
    public final void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public final void onAnimationStart(Animation arg0) {
    }

    /** Callback del ciclo di vita per la distruzione dell'attivita. */
    @Override
    public void onDestroy() {
        // Releases audio and drops the shared statics, so the next onCreate rebuilds the texture
        // cache, sound pool, music player and renderer.
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundPool = null;
        }
        if (this.musicPlayer != null) {
            this.musicPlayer.release();
            this.musicPlayer = null;
        }
        listener = null;
        this.textureCache = null;
        renderQueue = null;
        glHolder = null;
        super.onDestroy();
    }

    @Override
    @TargetApi(12)
    public final boolean onGenericMotionEvent(MotionEvent event) {
        // Only move events from joystick or gamepad sources are handled here; everything else goes
        // to the superclass.
        if (((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK || (event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) && event.getAction() == MotionEvent.ACTION_MOVE) {
            Bone gamepad = null;
            // The loop doesn't stop at a match, so the last pad with this device id is used.
            Iterator it = this.gamepadList.iterator();
            while (it.hasNext()) {
                Bone g = (Bone) it.next();
                if (g.mode == event.getDeviceId()) {
                    gamepad = g;
                }
            }
            if (gamepad != null) {
                // Batched samples are applied oldest first and the current one last, so the slots
                // end at the newest reading. A non-zero hat in any sample still clears enabled.
                int historySize = event.getHistorySize();
                for (int hi = 0; hi < historySize; hi++) {
                    readMotionAxes(gamepad, event, hi);
                }
                readMotionAxes(gamepad, event, -1);
                return true;
            }
            // Unknown device: the lists are refreshed and the superclass handles this event.
            refreshInputDevices();
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean z = true;
        // A first, unrepeated back press without Alt becomes a back request. Everything else,
        // including repeats and Alt+Back, is treated as controller input.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0 || event.isAltPressed()) {
            Bone sp = null;
            Iterator it = this.gamepadList.iterator();
            while (it.hasNext()) {
                Bone s = (Bone) it.next();
                if (s.mode == event.getDeviceId()) {
                    sp = s;
                }
            }
            // Other devices are searched only when no gamepad matched.
            Pose reference = null;
            if (sp == null) {
                Iterator it2 = this.otherDeviceList.iterator();
                while (it2.hasNext()) {
                    Pose other = (Pose) it2.next();
                    if (other.index == event.getDeviceId()) {
                        reference = other;
                    }
                }
            }
            // Unknown device: refresh the lists and search both again before mapping the key. If
            // the device is still unknown, mapped keys are consumed with no effect.
            if (reference == null && sp == null) {
                refreshInputDevices();
                Iterator it3 = this.gamepadList.iterator();
                while (it3.hasNext()) {
                    Bone r = (Bone) it3.next();
                    if (r.mode == event.getDeviceId()) {
                        sp = r;
                    }
                }
                if (sp == null) {
                    Iterator it4 = this.otherDeviceList.iterator();
                    while (it4.hasNext()) {
                        Pose other = (Pose) it4.next();
                        if (other.index == event.getDeviceId()) {
                            reference = other;
                        }
                    }
                }
            }
            // Gamepad slots: 0 to 3 A, B, X, Y; 4 and 5 L1, R1; 8 select; 9 start; 10 menu; 11 and
            // 12 thumb clicks; 13 to 16 d-pad; 17 centre. Other devices use 0 select, 2 start, 3
            // menu, 4 to 7 left, right, up, down, and 8 centre. Gamepad d-pad keys also set
            // enabled, so a centred hat doesn't overwrite them.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_NUMPAD_8:
                    if (sp != null) {
                        sp.enabled = true;
                        sp.matrix[15] = 1.0f;
                    } else if (reference != null) {
                        reference.matrix[6] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_NUMPAD_2:
                    if (sp != null) {
                        sp.enabled = true;
                        sp.matrix[16] = 1.0f;
                    } else if (reference != null) {
                        reference.matrix[7] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_NUMPAD_4:
                    if (sp != null) {
                        sp.enabled = true;
                        sp.matrix[13] = 1.0f;
                    } else if (reference != null) {
                        reference.matrix[4] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_NUMPAD_6:
                    if (sp != null) {
                        sp.enabled = true;
                        sp.matrix[14] = 1.0f;
                    } else if (reference != null) {
                        reference.matrix[5] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (sp != null) {
                        sp.matrix[17] = 1.0f;
                    } else if (reference != null) {
                        reference.matrix[8] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_TAB:
                case KeyEvent.KEYCODE_MENU:
                    if (sp != null) {
                        sp.matrix[10] = 1.0f;
                    } else if (reference != null) {
                        reference.matrix[3] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_SELECT:
                case KeyEvent.KEYCODE_BUTTON_7:
                    if (sp != null) {
                        sp.matrix[8] = 1.0f;
                    } else if (reference != null) {
                        reference.matrix[0] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_START:
                    if (sp != null) {
                        sp.matrix[9] = 1.0f;
                    } else if (reference != null) {
                        reference.matrix[2] = 1.0f;
                    }
                    break;
                // Face, shoulder and thumb buttons affect only gamepads. A non-gamepad device
                // sending them still gets true back.
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_BUTTON_1:
                    if (sp != null) {
                        sp.matrix[0] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_B:
                case KeyEvent.KEYCODE_BUTTON_2:
                    if (sp != null) {
                        sp.matrix[1] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_X:
                case KeyEvent.KEYCODE_BUTTON_3:
                    if (sp != null) {
                        sp.matrix[2] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_Y:
                case KeyEvent.KEYCODE_BUTTON_4:
                    if (sp != null) {
                        sp.matrix[3] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_L1:
                    if (sp != null) {
                        sp.matrix[4] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_R1:
                    if (sp != null) {
                        sp.matrix[5] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_THUMBL:
                    if (sp != null) {
                        sp.matrix[11] = 1.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_THUMBR:
                    if (sp != null) {
                        sp.matrix[12] = 1.0f;
                    }
                    break;
                // Keys outside the map go to the superclass.
                default:
                    return super.onKeyDown(keyCode, event);
            }
        } else {
            // Tracking lets onKeyUp recognise the matching release.
            event.startTracking();
            this.backPressed = true;
            return z;
        }
        return z;
    }

    /** Rilascia il pulsante corrispondente del controller. */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean z = true;
        // A tracked, uncancelled back release without Alt is swallowed, since onKeyDown already
        // recorded the press. Other releases zero the slot that onKeyDown set.
        if (keyCode != KeyEvent.KEYCODE_BACK || !event.isTracking() || event.isCanceled() || event.isAltPressed()) {
            Bone sp = null;
            Iterator it = this.gamepadList.iterator();
            while (it.hasNext()) {
                Bone s = (Bone) it.next();
                if (s.mode == event.getDeviceId()) {
                    sp = s;
                }
            }
            // Unlike onKeyDown, an unknown device doesn't trigger a refresh; for mapped keys its
            // release changes nothing.
            Pose reference = null;
            if (sp == null) {
                Iterator it2 = this.otherDeviceList.iterator();
                while (it2.hasNext()) {
                    Pose other = (Pose) it2.next();
                    if (other.index == event.getDeviceId()) {
                        reference = other;
                    }
                }
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_NUMPAD_8:
                    if (sp != null) {
                        // enabled is set on release too, so a centred hat doesn't rewrite the
                        // zeroed slot.
                        sp.enabled = true;
                        sp.matrix[15] = 0.0f;
                    } else if (reference != null) {
                        reference.matrix[6] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_NUMPAD_2:
                    if (sp != null) {
                        sp.enabled = true;
                        sp.matrix[16] = 0.0f;
                    } else if (reference != null) {
                        reference.matrix[7] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_NUMPAD_4:
                    if (sp != null) {
                        sp.enabled = true;
                        sp.matrix[13] = 0.0f;
                    } else if (reference != null) {
                        reference.matrix[4] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_NUMPAD_6:
                    if (sp != null) {
                        sp.enabled = true;
                        sp.matrix[14] = 0.0f;
                    } else if (reference != null) {
                        reference.matrix[5] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (sp != null) {
                        sp.matrix[17] = 0.0f;
                    } else if (reference != null) {
                        reference.matrix[8] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_TAB:
                case KeyEvent.KEYCODE_MENU:
                    if (sp != null) {
                        sp.matrix[10] = 0.0f;
                    } else if (reference != null) {
                        reference.matrix[3] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_SELECT:
                case KeyEvent.KEYCODE_BUTTON_7:
                    if (sp != null) {
                        sp.matrix[8] = 0.0f;
                    } else if (reference != null) {
                        reference.matrix[0] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_START:
                    if (sp != null) {
                        sp.matrix[9] = 0.0f;
                    } else if (reference != null) {
                        reference.matrix[2] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_BUTTON_1:
                    if (sp != null) {
                        sp.matrix[0] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_B:
                case KeyEvent.KEYCODE_BUTTON_2:
                    if (sp != null) {
                        sp.matrix[1] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_X:
                case KeyEvent.KEYCODE_BUTTON_3:
                    if (sp != null) {
                        sp.matrix[2] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_Y:
                case KeyEvent.KEYCODE_BUTTON_4:
                    if (sp != null) {
                        sp.matrix[3] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_L1:
                    if (sp != null) {
                        sp.matrix[4] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_R1:
                    if (sp != null) {
                        sp.matrix[5] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_THUMBL:
                    if (sp != null) {
                        sp.matrix[11] = 0.0f;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_THUMBR:
                    if (sp != null) {
                        sp.matrix[12] = 0.0f;
                    }
                    break;
                default:
                    return super.onKeyUp(keyCode, event);
            }
        } else {
            return true;
        }
        return z;
    }

    /** Callback del ciclo di vita per la pausa dell'attivita. */
    @Override
    protected void onPause() {
        // The surface view pauses with the activity, and music is paused only when it is playing.
        this.paused = true;
        super.onPause();
        if (glHolder != null && glHolder.surfaceView != null) {
            glHolder.surfaceView.onPause();
        }
        if (this.musicPlayer != null && this.musicPlayer.isPlaying()) {
            this.musicPlayer.pause();
        }
    }

    /** Memorizza i valori dell'accelerometro secondo l'orientamento dello schermo. */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Portrait keeps the raw x and y. Otherwise they turn a quarter: raw (3, 4, 9.8)
            // becomes (4, -3, 9.8). z is always copied unchanged.
            if (this.orientation == 1) {
                this.accelValues[0] = event.values[0];
                this.accelValues[1] = event.values[1];
            } else {
                this.accelValues[0] = event.values[1];
                this.accelValues[1] = -event.values[0];
            }
            this.accelValues[2] = event.values[2];
        }
    }

    /** Callback del ciclo di vita per l'arresto dell'attivita. */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Marks focus as gained, the same way a window focus gain does.
     */
    public final void requestFocus() {
        focusGained = true;
    }

    /**
     * Clears landscapeDesign, so pixelScale and the viewport are then fitted to designHeight.
     */
    public final void setLandscapeDesign() {
        this.landscapeDesign = false;
    }

    /**
     * requestConsent(true) shows the form whatever the status, and it is posted to the UI thread.
     */
    public final void showConsentFormLater() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Game.this.requestConsent(true);
            }
        });
    }

    final void finishStartup() {
        // The texture cache is handed over only once, and listener must be a MainActivity.
        if (!this.resourcesHandedOver && listener != null) {
            ((MainActivity) listener).onResourcesReady(this.textureCache);
            this.resourcesHandedOver = true;
        }
        if (this.updateRequired && listener != null) {
        }
        // Stores that the first run is over with a synchronous commit and clears the flag, so a
        // repeated onCreate on this instance skips the consent check.
        if (this.firstRun) {
            getSharedPreferences("localPreferences", MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
            this.firstRun = false;
        }
    }

}
