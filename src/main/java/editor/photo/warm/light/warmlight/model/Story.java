/*
 * Persists a saved edit as a Stories row with a name, preview bytes, order index and date, and
 * stores the editor's effect history as Operation rows that point back to it. saveModifications
 * copies the history from EditActivity's static editorSession into rows inside one transaction.
 * loadModifications rebuilds an effect stack by matching each row's id against the tool catalogs.
 * Rows refer to the story by its id, so the story needs one before saveModifications runs.
 */
package editor.photo.warm.light.warmlight.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import editor.photo.warm.light.warmlight.activity.EditActivity;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.effect.EffectGroup;
import editor.photo.warm.light.warmlight.effect.ToolLookup;

import java.util.Date;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "Stories")
public class Story extends Model {
    private static final String TAG = Story.class.getSimpleName();

    @Column(name = "name")
    public String name;

    @Column(name = "preview")
    public byte[] preview;

    @Column(name = "orderIndex")
    public int orderIndex;

    @Column(name = "dateAdded")
    public Date dateAdded;

    /**
     * In SQLite, MAX over an empty table is NULL, which getInt reads as 0, so the first story gets
     * 1. Otherwise the result is the maximum plus one, so 4 gives 5.
     */
    public static int nextOrderIndex() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String query = "SELECT MAX(orderIndex) as maxOrderIndex FROM " + Cache.getTableInfo(Story.class).getTableName();

        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        int nextIndex = c.getInt(0) + 1;
        c.close();
        return nextIndex;
    }

    public void saveModifications() {
        // All rows are committed together; endTransaction keeps them only because
        // setTransactionSuccessful is called first.
        ActiveAndroid.beginTransaction();

        Stack<Effect> history = EditActivity.editorSession.getHistory().getEffects();
        // A Stack iterates from the bottom, so the oldest effect is written first.
        for (Effect eff : history) {
            Operation operation = new Operation();
            operation.operationId = eff.effectId;
            operation.percentage = eff.progress;
            operation.translateX = eff.pivotX;
            operation.translateY = eff.pivotY;
            // Pivot values go into the translate columns and accumulatedDelta into angle;
            // loadModifications reverses this same mapping.
            operation.angle = eff.accumulatedDelta;
            operation.story = this;

            try {
                JSONObject config = eff.saveState();
                // A null state stores a null configuration. Any other failure, JSON or not, is
                // logged and also leaves it null, and the row is still saved.
                operation.configuration = (config == null) ? null : config.toString();
            } catch (JSONException e) {
                Log.e(TAG, "Can't save configuration for modification", e);
            } catch (Throwable e) {
                Log.e(TAG, "Can't save configuration for modification", e);
            }

            operation.save();
        }

        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }

    /**
     * Searches the primary, secondary and extra tool groups in that order and returns a copy of
     * the first effect with the matching id. It returns null when no tool has that id.
     */
    private Effect findModification(int modificationID) {
        for (EffectGroup[] group : new EffectGroup[][]{ToolLookup.primaryTools, ToolLookup.secondaryTools, ToolLookup.extraTools}) {
            for (EffectGroup effectGroup : group)
            for (Effect eff : effectGroup.getEffects()) {
                if (eff.effectId == modificationID) {
                    return eff.copy();
                }
            }
        }

        return null;
    }

    /**
     * Rows whose id matches no tool are dropped. A null or empty configuration skips restoreState,
     * and an unparsable one is logged while the effect is kept with its numeric fields.
     */
    public Stack<Effect> loadModifications() {
        List<Operation> operations = getMany(Operation.class, "story");
        Stack<Effect> history = new Stack<Effect>();

        for (Operation operation : operations) {
            Effect modification = findModification(operation.operationId);
            if (modification != null) {
                modification.progress = operation.percentage;
                modification.pivotX = operation.translateX;
                modification.pivotY = operation.translateY;
                modification.accumulatedDelta = operation.angle;

                if (!TextUtils.isEmpty(operation.configuration)) {
                    try {
                        JSONObject config = new JSONObject(operation.configuration);
                        modification.restoreState(config);
                    } catch (JSONException e) {
                        Log.e(TAG, "can't parse configuration of BasicModification from DB", e);
                    }
                }

                history.push(modification);
            }
        }

        return history;
    }
}
