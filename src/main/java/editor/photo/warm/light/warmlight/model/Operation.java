/*
 * Database row for one stored edit step: effect id, progress, pivot, angle and an optional JSON
 * configuration, linked to its owning Story through the story column.
 */
package editor.photo.warm.light.warmlight.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Operations")
public class Operation extends Model {
	@Column(name = "operation_id")
	public int operationId;
	
	@Column(name = "percentage")
	public int percentage;
	
	@Column(name = "translate_x")
	public float translateX;
	
	@Column(name = "translate_y")
	public float translateY;
	
	@Column(name = "angle")
	public float angle;
	
	@Column(name = "configuration")
	public String configuration;
	
	@Column(name = "story")
	public Story story;
}
