/*
 * Base class for editing effects. Each effect can build a GPUImage filter group, copy itself, save
 * and restore its own JSON state, and attach or detach an editing UI. It is also the click and
 * seek-bar listener that reports changes to its FilterHost. A click hands the host a copy, while
 * slider moves hand over this instance, throttled by elapsed time and by whether the value
 * changed. lastReportedProgress and lastUpdateTime drive that throttling, and both are reset
 * whenever the active or dragging flag changes.
 */
package editor.photo.warm.light.warmlight.effect;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.SeekBar;

import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.activity.FilterHost;
import editor.photo.warm.light.warmlight.model2.EditState;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Effect implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public int effectId;
    public String title;
    public String iconPath;
    public String activeIconPath;
    public int layoutId;
    public int progress;
    public View view;
    protected FilterHost host;

    protected boolean active;
    protected boolean dragging;
    protected int minIntervalMillis;
    /**
     * -1 means nothing has been reported yet, so after a reset the next slider change passes both
     * throttle checks.
     */
    private int lastReportedProgress;
    private long lastUpdateTime;
    /**
     * While true, BrightnessEffect and CropEffect keep their existing filter group instead of
     * rebuilding it.
     */
    private boolean locked;

    public float pivotX;
    public float pivotY;
    public float accumulatedDelta;

    protected UnlockRequirement unlockRequirement;

    public Effect() {
        activeIconPath = "";
        effectId = -1;
        progress = 0;
        lastReportedProgress = -1;
        active = false;
        dragging = false;
        pivotX = 0;
        pivotY = 0;
        accumulatedDelta = 0.0f;
        unlockRequirement = UnlockRequirement.CSUnlockRequirementNone;
        minIntervalMillis = 10;
        lastUpdateTime = -1;
        locked = false;
    }

    abstract public GPUImageFilterGroup createFilter(Context context);
    abstract public void detach();
    abstract public Effect copy();
    abstract public JSONObject saveState() throws JSONException;
    abstract public void restoreState(JSONObject state) throws JSONException;

    // Used to handle tools where dragging is used
    public void onDrag(float deltaX, float deltaY)
    {
    }

    public PointF transformPoint(PointF point) {
        return point;
    }
    public PointF transformPointInverse(PointF point) {
        return point;
    }

    public void setHost(FilterHost host) {
        this.host = host;
    }

    public void setActive(boolean active) {
        resetTracking();
        this.active = active;
    }

    public void setDragging(boolean dragging) {
        resetTracking();
        this.dragging = dragging;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Adds to the running delta that crop region builders receive. The timestamp is only recorded
     * here; no report is sent.
     */
    public void accumulateDelta(float deltaX) {
        accumulatedDelta += deltaX;

        long now = System.currentTimeMillis();
        if (now - lastUpdateTime > minIntervalMillis) {
            lastUpdateTime = now;
        }
    }

    public String getProgressText() {
        return String.valueOf(progress) + "%";
    }

    public void attach(BaseActivity activity, EditState editState) {
    }

    public void resetTracking() {
        lastReportedProgress = -1;
        lastUpdateTime = -1;
    }

    public boolean isActive() {
        return active;
    }
    public boolean isDragging() { return dragging; }
    public boolean isVisible() { return true; }

    public boolean isAdjustable() {
        return true;
    }

    public boolean hasOwnRenderer() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Marks the current value as reported, so a stop-tracking event with no change afterwards
        // sends nothing.
        lastReportedProgress = progress;
        lastUpdateTime = System.currentTimeMillis();
        // The host gets a copy, so later edits go to the copy and not to this instance.
        host.selectFilter(this.copy());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
        long now = System.currentTimeMillis();
        // Reports only when more than minIntervalMillis (10 by default) has passed and the value
        // differs. For example, moving to 40 and then 41 within 5 ms reports only 40.
        if (now - lastUpdateTime > minIntervalMillis && lastReportedProgress != this.progress) {
            lastReportedProgress = this.progress;
            lastUpdateTime = now;
            host.selectFilter(this);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the final value when the throttle dropped it, such as the 41 in the example above.
        if (lastReportedProgress != this.progress) {
            lastReportedProgress = this.progress;
            lastUpdateTime = System.currentTimeMillis();
            host.selectFilter(this);
        }
    }
}
