package editor.photo.warm.light.warmlight.activity;

/**
 * Receives rotate and pan gestures. TransformationsActivity ignores both.
 */
public interface ScaleListener {

	public void onRotate(float angle);
	
	public void onPan(float distX, float distY);
	
}
