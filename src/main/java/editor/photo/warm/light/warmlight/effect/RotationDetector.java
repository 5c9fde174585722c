package editor.photo.warm.light.warmlight.effect;

import android.view.MotionEvent;

/**
 * Detects rotation gestures made with two pointers.
 */
public class RotationDetector {
    /**
     * The two pointers that are being tracked, as given by getPointerId
     */
    private int primaryPointerId, secondaryPointerId;
    /**
     * The current coordinates of the two pointers.
     */
    private float firstX, firstY, secondX, secondY;
    /**
     * The change in angle of the two pointers since the previous move event
     */
    private float angle;

    /**
     * The listener to be contacted with rotation events
     */
    private RotationListener listener;

    /**
     * Creates a new RotationDetector tracking up to two input pointers.
     *
     * @param listener an object capable of receiving rotation events
     */
    public RotationDetector(RotationListener listener) {
        this.listener = listener;
        // -1 marks an untracked pointer; ACTION_MOVE only reports rotation when both ids are set.
        primaryPointerId = -1;
        secondaryPointerId = -1;
    }

    /**
     * Finds the angle change (in degrees) between the line from (px1, py1) to (cx1, cy1)
     * and the line from (px2, py2) to (cx2, cy2), normalized to [-180, 180].
     */
    private float computeAngleDelta(final float cx1, final float cy1,
                                    final float px1, final float py1,
                                    final float cx2, final float cy2,
                                    final float px2, final float py2) {
        // With the arguments onTouchEvent passes, angle2 is the previous line from the first
        // pointer to the second and angle1 the current one, so the result is previous minus
        // current. Screen y grows downward, so a positive result means the line turned
        // counterclockwise on screen.
        final float angle2 = (float) Math.atan2(cy1 - py1, cx1 - px1);
        final float angle1 = (float) Math.atan2(cy2 - py2, cx2 - px2);

        // Java % keeps the sign of the dividend, so both bounds need folding: previous 170,
        // current -170 gives 340, folded to -20.
        float angleDiff = (float) Math.toDegrees(angle2 - angle1) % 360;
        if (angleDiff < -180f) {
            angleDiff += 360.0f;
        }
        if (angleDiff > 180f) {
            angleDiff -= 360.0f;
        }
        return angleDiff;
    }

    /**
     * Retrieves the angle change computed on the last move event.
     *
     * @return the change in angle between the two points in degrees.
     */
    public float getAngle() {
        return angle;
    }

    /**
     * Updates the internal state of the rotation detector to determine if this touch event causes a
     * rotation
     *
     * @param event the touch event which is being analyzed
     * @return True if the touch event was consumed by the rotation detector, false otherwise.
     */
    public boolean onTouchEvent(final MotionEvent event) {
        // Only a move with both pointers tracked counts as consumed; down and up events always
        // return false.
        boolean consumed = false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Get the primary pointer
                primaryPointerId = event.getPointerId(event.getActionIndex());
                break;
            // A third finger replaces the tracked second pointer. The starting coordinates are
            // recorded so the first move measures from here.
            case MotionEvent.ACTION_POINTER_DOWN:
                // Get the second pointer
                secondaryPointerId = event.getPointerId(event.getActionIndex());
                // Get the pointer coordinates
                firstX = event.getX(event.findPointerIndex(primaryPointerId));
                firstY = event.getY(event.findPointerIndex(primaryPointerId));
                secondX = event.getX(event.findPointerIndex(secondaryPointerId));
                secondY = event.getY(event.findPointerIndex(secondaryPointerId));
                break;
            case MotionEvent.ACTION_MOVE:

                if (primaryPointerId != -1 && secondaryPointerId != -1) {
                    final float pX1 = firstX;
                    final float pY1 = firstY;
                    final float cX1 = event.getX(event.findPointerIndex(primaryPointerId));
                    final float cY1 = event.getY(event.findPointerIndex(primaryPointerId));

                    final float pX2 = secondX;
                    final float pY2 = secondY;
                    final float cX2 = event.getX(event.findPointerIndex(secondaryPointerId));
                    final float cY2 = event.getY(event.findPointerIndex(secondaryPointerId));

                    // Each move reports the change since the previous move, not since the gesture
                    // began, so the stored coordinates are advanced right after.
                    angle = computeAngleDelta(pX2, pY2, pX1, pY1, cX2, cY2, cX1, cY1);
                    firstX = cX1;
                    firstY = cY1;
                    secondX = cX2;
                    secondY = cY2;

                    if (listener != null) {
                        listener.onRotation(this);
                    }

                    consumed = true;

                }
                break;
            // Lifting any pointer but the last stops rotation until another pointer goes down. A
            // lifted primary hands over to a pointer that stays down.
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(event.getActionIndex()) == primaryPointerId) {
                    primaryPointerId = event.getPointerId(event.getActionIndex() == 0 ? 1 : 0);
                }
                secondaryPointerId = -1;
                break;

            case MotionEvent.ACTION_UP:
                primaryPointerId = -1;
                break;

            case MotionEvent.ACTION_CANCEL:
                primaryPointerId = -1;
                secondaryPointerId = -1;
                break;
        }

        return consumed;
    }

    /**
     * A listener which is notified when the user rotates two pointers on the screen
     */
    public interface RotationListener {
        /**
         * Called when a rotation is detected.
         * @param detector this RotationDetector object which detected the rotation
         */
        void onRotation(RotationDetector detector);
    }
}
