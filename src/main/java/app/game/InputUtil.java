/*
 * Moves queued touch points from the shared static engine into an InputState, with listenersA
 * feeding the left stick (index 0) and listenersB the right (index 1). Under a lock on the engine
 * it picks a point for each stick and computes how far it moved since the last stored position.
 * Outside the lock it copies the pressed flags, the stick positions and those movements into the
 * state. A second locked block then removes the consumed points and zeroes the movements. engine
 * must be set before any call, because synchronizing on a null reference throws
 * NullPointerException.
 */
package app.game;

public final class InputUtil {

    static Game engine;

    public static void applyTouches(final  InputState state) {
        synchronized (InputUtil.engine) {
            TouchPoint stickA = null;
            TouchPoint stickB = null;
            int pointsLeft=-1;
// Every point seen here is also added to pendingInputs, and only those points are removed at the
// end, so points queued between the two locked blocks wait for the next call.
if (InputUtil.engine.listenersA.size() > 0) {
                // The last pressed point in list order wins: for points [pressed, released,
                // pressed], the third becomes stickA.
                for (final TouchPoint dataBundle1 : InputUtil.engine.listenersA)
                {
                    InputUtil.engine.pendingInputs.add(dataBundle1);
                    if (dataBundle1.pressed) {
                        stickA = dataBundle1;
                    }
                }
                // If possible check by pressed state
                if (stickA == null) {
                    stickA = InputUtil.engine.listenersA.lastElement();
                }




                pointsLeft=InputUtil.engine.listenersA.lastElement().pointerCount;
                InputUtil.engine.stickLeft = stickA;
            }
            // Same selection for the right stick, with pendingEvents as its list of consumed
            // points.
            if (InputUtil.engine.listenersB.size() > 0) {
                for (final TouchPoint dataBundle2 : InputUtil.engine.listenersB) {
                    InputUtil.engine.pendingEvents.add(dataBundle2);
                    if (dataBundle2.pressed) {
                        stickB = dataBundle2;
                    }
                }
                if (stickB == null) {
                    stickB = InputUtil.engine.listenersB.lastElement();
                }
                if (pointsLeft< InputUtil.engine.listenersB.lastElement().pointerCount) {
                    int rightCount = InputUtil.engine.listenersB.lastElement().pointerCount;
                }
                InputUtil.engine.stickRight = stickB;
            }
            // Movement is computed only while the point is pressed, and the state.pressed check
            // relies on the passed state still holding the previous call's flags, so reusing one
            // InputState across calls keeps movement continuous.
            if (InputUtil.engine.stickLeft != null && InputUtil.engine.stickLeft.pressed) {
                // The delta is the new position minus the last stored one. For example, x 120
                // after 100 gives 20. It is only updated while pressed, and a new press starts
                // from its own position.
                if (!state.pressed[0]) {
                    InputUtil.engine.touchPosA[0] = InputUtil.engine.stickLeft.x;
                    InputUtil.engine.touchPosB[0] = InputUtil.engine.stickLeft.y;
                }
                InputUtil.engine.stickPosA[0] = InputUtil.engine.stickLeft.x - InputUtil.engine.touchPosA[0];
                InputUtil.engine.stickPosB[0] = InputUtil.engine.stickLeft.y - InputUtil.engine.touchPosB[0];
                InputUtil.engine.touchPosA[0] = InputUtil.engine.stickLeft.x;
                InputUtil.engine.touchPosB[0] = InputUtil.engine.stickLeft.y;

            }
            // Mirrors the left-stick step with index 1.
            if (InputUtil.engine.stickRight != null && InputUtil.engine.stickRight.pressed) {
                if (!state.pressed[1]) {
                    InputUtil.engine.touchPosA[1] = InputUtil.engine.stickRight.x;
                    InputUtil.engine.touchPosB[1] = InputUtil.engine.stickRight.y;
                }
                InputUtil.engine.stickPosA[1] = InputUtil.engine.stickRight.x - InputUtil.engine.touchPosA[1];
                InputUtil.engine.stickPosB[1] = InputUtil.engine.stickRight.y - InputUtil.engine.touchPosB[1];
                InputUtil.engine.touchPosA[1] = InputUtil.engine.stickRight.x;
                InputUtil.engine.touchPosB[1] = InputUtil.engine.stickRight.y;
            }
        }
        state.pressed[0] = InputUtil.engine.isStickPressed(0);
        state.pressed[1] = InputUtil.engine.isStickPressed(1);
        if (!InputUtil.engine.isStickPressed(1)){
            InputUtil.engine.isStickPressed(0);
        }
        state.current[0].x=engine.getStickX(0);
        state.current[0].y=engine.getStickY(0);
        state.current[1].x=engine.getStickX(1);
        state.current[1].y=engine.getStickY(1);
        // previous receives the movement from the first locked block, not earlier positions; for a
        // stick not pressed in this call, it stays 0 from the zeroing at the end of an earlier
        // call.
        state.previous[0].x=InputUtil.engine.stickPosA[0];state.previous[0].y=InputUtil.engine.stickPosB[0];
        state.previous[1].x=InputUtil.engine.stickPosA[1];state.previous[1].y=InputUtil.engine.stickPosB[1];
        synchronized (InputUtil.engine) {
            if (InputUtil.engine.listenersA.size()>0) {
                // Pointing each stick at the newest point before the list is drained keeps it set,
                // so a later call with an empty list still sees that point and its pressed flag.
                if (InputUtil.engine.stickLeft != InputUtil.engine.listenersA.lastElement()) {
                    InputUtil.engine.stickLeft = InputUtil.engine.listenersA.lastElement();
                }
                for (final TouchPoint dataBundleEx : InputUtil.engine.pendingInputs) { InputUtil.engine.listenersA.remove(dataBundleEx); }
            }
            if (InputUtil.engine.listenersB.size()>0){
                if (InputUtil.engine.stickRight != InputUtil.engine.listenersB.lastElement()) {
                    InputUtil.engine.stickRight = InputUtil.engine.listenersB.lastElement();
                }
                for (final TouchPoint dataBundleEx2 : InputUtil.engine.pendingEvents) { InputUtil.engine.listenersB.remove(dataBundleEx2); }
            }
          // Zeroing here means each call reports only motion measured during that call.
          InputUtil.engine.stickPosB[0] = 0.0f;
          InputUtil.engine.stickPosB[1] = 0.0f;
          InputUtil.engine.stickPosA[0] = 0.0f;
          InputUtil.engine.stickPosA[1] = 0.0f;
        }
        return ;
    }



    /**
     * A new InputState is built on every call, so its pressed flags are false when applyTouches
     * reads them.
     */
    public static InputState sample() {
        InputState state = new InputState();
        applyTouches(state);

        return state;
    }
}
