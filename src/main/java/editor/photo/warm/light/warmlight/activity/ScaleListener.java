package editor.photo.warm.light.warmlight.activity;

/**
 * Receives scale and pan gestures. TransformationsActivity ignores both.
 */
public interface ScaleListener {

	public void onScale(float sc);
	
	public void onPan(float distX, float distY);
	
}
