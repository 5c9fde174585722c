/*
 * Keeps the unlock state of twelve filter packs, four effect packs, a filter bundle, an effect
 * bundle and an all-in-one product, keyed by product id strings that are also the
 * SharedPreferences keys. The shared instance from getInstance loads every flag from the default
 * preferences once, then answers from memory. setSkuFlag updates memory and writes through one
 * editor, ending with a commit. Bundles imply their members: a true bundle turns its members on
 * both when loading and when set. isSkuActive persistently promotes a bundle to true once all its
 * members are on.
 */
package editor.photo.warm.light.warmlight.config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import editor.photo.warm.light.warmlight.activity.MainActivity;

public class SkuPreferences {

    /**
     * API-level checks evaluated once, when the class initialises, from the running device's
     * SDK_INT.
     */
    public static final boolean HAS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static final boolean HAS_JELLY_BEAN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean HAS_KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /**
     * Created lazily by getInstance; every caller that goes through getInstance shares this
     * object's in-memory flags.
     */
    private static SkuPreferences instance;

    /**
     * In-memory copies of the stored flags, one per individual pack, each matching the preference
     * key with the same number; setSkuFlag must write the same key whenever it changes one of
     * these.
     */
    private boolean filter1Active = false;
    private boolean filter2Active = false;
    private boolean filter3Active = false;
    private boolean filter4Active = false;
    private boolean filter5Active = false;
    private boolean filter6Active = false;
    private boolean filter7Active = false;
    private boolean filter8Active = false;
    private boolean filter9Active = false;
    private boolean filter10Active = false;
    private boolean filter11Active = false;
    private boolean filter12Active = false;
    /**
     * Bundle flags; construction and a true setSkuFlag on a bundle switch its members on, while
     * clearing a bundle leaves the members as they are.
     */
    private boolean allFiltersActive = false;
    private boolean effect1Active = false;
    private boolean effect2Active = false;
    private boolean effect3Active = false;
    private boolean effect4Active = false;
    private boolean allEffectsActive = false;
    /**
     * Top-level flag; when true at load or when set true, every filter, effect and bundle flag is
     * switched on.
     */
    private boolean everythingActive = false;
    /**
     * One editor is obtained at construction and reused for every write; setSkuFlag stages its
     * puts on it and ends each call with commit.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Reads the 19 flags, each defaulting to false when its key is absent, then applies the bundle
     * rules in order: filter bundle, effect bundle, then the all-in-one flag, which overrides
     * both. Only memory changes here, and the stored member keys stay as they were. For example,
     * stored values sku_active_filter_xxall=true and sku_active_filter_xx3=false load
     * filter3Active as true.
     */
    @SuppressLint("DefaultLocale")
    public SkuPreferences() {
        // The context comes from MainActivity.getInstance(), so construction depends on that
        // returning a usable context.
        prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance());
        prefsEditor = prefs.edit();

        filter1Active = prefs.getBoolean("sku_active_filter_xx1", false);
        filter2Active = prefs.getBoolean("sku_active_filter_xx2", false);
        filter3Active = prefs.getBoolean("sku_active_filter_xx3", false);
        filter4Active = prefs.getBoolean("sku_active_filter_xx4", false);
        filter5Active = prefs.getBoolean("sku_active_filter_xx5", false);
        filter6Active = prefs.getBoolean("sku_active_filter_xx6", false);
        filter7Active = prefs.getBoolean("sku_active_filter_xx7", false);
        filter8Active = prefs.getBoolean("sku_active_filter_xx8", false);
        filter9Active = prefs.getBoolean("sku_active_filter_xx9", false);
        filter10Active = prefs.getBoolean("sku_active_filter_xx10", false);
        filter11Active = prefs.getBoolean("sku_active_filter_xx11", false);
        filter12Active = prefs.getBoolean("sku_active_filter_xx12", false);
        allFiltersActive = prefs.getBoolean("sku_active_filter_xxall", false);

        // The filter bundle forces all twelve filter flags on, whatever their stored values.
        if (allFiltersActive) {
            filter1Active = true;
            filter2Active = true;
            filter3Active = true;
            filter4Active = true;
            filter5Active = true;
            filter6Active = true;
            filter7Active = true;
            filter8Active = true;
            filter9Active = true;
            filter10Active = true;
            filter11Active = true;
            filter12Active = true;
        }

        effect1Active = prefs.getBoolean("sku_active_effect_yy1", false);
        effect2Active = prefs.getBoolean("sku_active_effect_yy2", false);
        effect3Active = prefs.getBoolean("sku_active_effect_yy3", false);
        effect4Active = prefs.getBoolean("sku_active_effect_yy4", false);
        allEffectsActive = prefs.getBoolean("sku_active_effect_yyall", false);

        // Same rule for the effect bundle and its four effect flags.
        if (allEffectsActive) {
            effect1Active = true;
            effect2Active = true;
            effect3Active = true;
            effect4Active = true;
        }

        everythingActive = prefs.getBoolean("sku_active_everything", false);

        // Applied last, so it wins over everything loaded above, including both bundle flags.
        if (everythingActive) {
            filter1Active = true;
            filter2Active = true;
            filter3Active = true;
            filter4Active = true;
            filter5Active = true;
            filter6Active = true;
            filter7Active = true;
            filter8Active = true;
            filter9Active = true;
            filter10Active = true;
            filter11Active = true;
            filter12Active = true;
            allFiltersActive = true;
            effect1Active = true;
            effect2Active = true;
            effect3Active = true;
            effect4Active = true;
            allEffectsActive = true;
        }
    }

    /**
     * Returns the shared instance, creating it and loading preferences on the first call only.
     * Later calls return the same object without re-reading storage, so values that other code
     * writes to these keys are not picked up.
     */
    public static SkuPreferences getInstance() {
        if (instance == null) {
            instance = new SkuPreferences();
        }
        return instance;
    }

    /**
     * Sets one flag in memory, stages the same value under the same key, then commits. A bundle or
     * all-in-one id set to true also turns on and writes each of its members; set to false, it
     * clears only its own key. An id that matches no case changes nothing but still reaches
     * commit. A null id throws NullPointerException from the String switch. Example:
     * setSkuFlag("sku_active_effect_yyall", true) writes five keys, yyall and yy1 to yy4, all
     * true.
     */
    public void setSkuFlag(String productId, boolean value) {
        switch (productId) {
            case "sku_active_filter_xx1":
                filter1Active = value;
                prefsEditor.putBoolean(productId, filter1Active);
                break;
            case "sku_active_filter_xx2":
                filter2Active = value;
                prefsEditor.putBoolean(productId, filter2Active);
                break;
            case "sku_active_filter_xx3":
                filter3Active = value;
                prefsEditor.putBoolean(productId, filter3Active);
                break;
            case "sku_active_filter_xx4":
                filter4Active = value;
                prefsEditor.putBoolean(productId, filter4Active);
                break;
            case "sku_active_filter_xx5":
                filter5Active = value;
                prefsEditor.putBoolean(productId, filter5Active);
                break;
            case "sku_active_filter_xx6":
                filter6Active = value;
                prefsEditor.putBoolean(productId, filter6Active);
                break;
            case "sku_active_filter_xx7":
                filter7Active = value;
                prefsEditor.putBoolean(productId, filter7Active);
                break;
            case "sku_active_filter_xx8":
                filter8Active = value;
                prefsEditor.putBoolean(productId, filter8Active);
                break;
            case "sku_active_filter_xx9":
                filter9Active = value;
                prefsEditor.putBoolean(productId, filter9Active);
                break;
            case "sku_active_filter_xx10":
                filter10Active = value;
                prefsEditor.putBoolean(productId, filter10Active);
                break;
            case "sku_active_filter_xx11":
                filter11Active = value;
                prefsEditor.putBoolean(productId, filter11Active);
                break;
            case "sku_active_filter_xx12":
                filter12Active = value;
                prefsEditor.putBoolean(productId, filter12Active);
                break;
            case "sku_active_filter_xxall":
                allFiltersActive = value;
                prefsEditor.putBoolean(productId, allFiltersActive);
                // The members are written to storage, not only set in memory, so a later load
                // finds them on even if the bundle key is cleared afterwards.
                if (allFiltersActive) {
                    filter1Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx1", filter1Active);
                    filter2Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx2", filter2Active);
                    filter3Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx3", filter3Active);
                    filter4Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx4", filter4Active);
                    filter5Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx5", filter5Active);
                    filter6Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx6", filter6Active);
                    filter7Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx7", filter7Active);
                    filter8Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx8", filter8Active);
                    filter9Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx9", filter9Active);
                    filter10Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx10", filter10Active);
                    filter11Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx11", filter11Active);
                    filter12Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx12", filter12Active);
                }
                break;
            case "sku_active_effect_yy1":
                effect1Active = value;
                prefsEditor.putBoolean(productId, effect1Active);
                break;
            case "sku_active_effect_yy2":
                effect2Active = value;
                prefsEditor.putBoolean(productId, effect2Active);
                break;
            case "sku_active_effect_yy3":
                effect3Active = value;
                prefsEditor.putBoolean(productId, effect3Active);
                break;
            case "sku_active_effect_yy4":
                effect4Active = value;
                prefsEditor.putBoolean(productId, effect4Active);
                break;
            case "sku_active_effect_yyall":
                allEffectsActive = value;
                prefsEditor.putBoolean(productId, allEffectsActive);
                if (allEffectsActive) {
                    effect1Active = true;
                    prefsEditor.putBoolean("sku_active_effect_yy1", effect1Active);
                    effect2Active = true;
                    prefsEditor.putBoolean("sku_active_effect_yy2", effect2Active);
                    effect3Active = true;
                    prefsEditor.putBoolean("sku_active_effect_yy3", effect3Active);
                    effect4Active = true;
                    prefsEditor.putBoolean("sku_active_effect_yy4", effect4Active);
                }
                break;
            case "sku_active_everything":
                everythingActive = value;
                prefsEditor.putBoolean(productId, everythingActive);
                // Writes all eighteen other keys as well, including both bundle keys, so each of
                // them reads true on a later load by itself.
                if (everythingActive) {
                    filter1Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx1", filter1Active);
                    filter2Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx2", filter2Active);
                    filter3Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx3", filter3Active);
                    filter4Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx4", filter4Active);
                    filter5Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx5", filter5Active);
                    filter6Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx6", filter6Active);
                    filter7Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx7", filter7Active);
                    filter8Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx8", filter8Active);
                    filter9Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx9", filter9Active);
                    filter10Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx10", filter10Active);
                    filter11Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx11", filter11Active);
                    filter12Active = true;
                    prefsEditor.putBoolean("sku_active_filter_xx12", filter12Active);
                    allFiltersActive = true;
                    prefsEditor.putBoolean("sku_active_filter_xxall", allFiltersActive);
                    effect1Active = true;
                    prefsEditor.putBoolean("sku_active_effect_yy1", effect1Active);
                    effect2Active = true;
                    prefsEditor.putBoolean("sku_active_effect_yy2", effect2Active);
                    effect3Active = true;
                    prefsEditor.putBoolean("sku_active_effect_yy3", effect3Active);
                    effect4Active = true;
                    prefsEditor.putBoolean("sku_active_effect_yy4", effect4Active);
                    allEffectsActive = true;
                    prefsEditor.putBoolean("sku_active_effect_yyall", allEffectsActive);
                }
                break;
        }

        // commit writes to storage synchronously before returning. Its boolean result is not
        // checked, so if the write fails the in-memory flags still hold the new values.
        prefsEditor.commit();
    }

    /**
     * Answers from memory: an empty id yields true, an id that matches no case yields false, and a
     * null id throws NullPointerException at equals. Asking about a bundle or the all-in-one id
     * can change state. If that flag is off but its condition holds, setSkuFlag persists it as
     * true before the answer is read. Example: with effect1Active to effect4Active true and
     * allEffectsActive false, isSkuActive("sku_active_effect_yyall") commits yyall and returns
     * true.
     */
    public boolean isSkuActive(String productId) {
        boolean result = true;

        // Because result starts as true, the empty id counts as granted without any flag being
        // looked at.
        if (!productId.equals("")) {
            switch (productId) {
                case "sku_active_filter_xx1":
                    result = filter1Active;
                    break;
                case "sku_active_filter_xx2":
                    result = filter2Active;
                    break;
                case "sku_active_filter_xx3":
                    result = filter3Active;
                    break;
                case "sku_active_filter_xx4":
                    result = filter4Active;
                    break;
                case "sku_active_filter_xx5":
                    result = filter5Active;
                    break;
                case "sku_active_filter_xx6":
                    result = filter6Active;
                    break;
                case "sku_active_filter_xx7":
                    result = filter7Active;
                    break;
                case "sku_active_filter_xx8":
                    result = filter8Active;
                    break;
                case "sku_active_filter_xx9":
                    result = filter9Active;
                    break;
                case "sku_active_filter_xx10":
                    result = filter10Active;
                    break;
                case "sku_active_filter_xx11":
                    result = filter11Active;
                    break;
                case "sku_active_filter_xx12":
                    result = filter12Active;
                    break;
                case "sku_active_filter_xxall":
                    // grant the filter bundle when every individual filter pack is active
                    if (!allFiltersActive) {
                        if (filter1Active && filter2Active && filter3Active && filter4Active && filter5Active
                                && filter6Active && filter7Active && filter8Active && filter9Active && filter10Active
                                && filter11Active && filter12Active) {
                            // setSkuFlag also rewrites the twelve member keys as true, values
                            // memory already holds at this point, and commits.
                            setSkuFlag("sku_active_filter_xxall", true);
                        }
                    }
                    // Read after the possible promotion, so a newly set true is what gets
                    // returned.
                    result = allFiltersActive;
                    break;
                case "sku_active_effect_yy1":
                    result = effect1Active;
                    break;
                case "sku_active_effect_yy2":
                    result = effect2Active;
                    break;
                case "sku_active_effect_yy3":
                    result = effect3Active;
                    break;
                case "sku_active_effect_yy4":
                    result = effect4Active;
                    break;
                case "sku_active_effect_yyall":
                    // grant the effect bundle when every individual effect pack is active
                    if (!allEffectsActive) {
                        if (effect1Active && effect2Active && effect3Active && effect4Active) {
                            setSkuFlag("sku_active_effect_yyall", true);
                        }
                    }
                    result = allEffectsActive;
                    break;
                case "sku_active_everything":
                    // grant everything when both bundles or all individual packs are active
                    if (!everythingActive) {
                        // The condition is either both bundle flags on or all sixteen individual
                        // flags on. Buying every pack separately therefore unlocks the all-in-one
                        // id without either bundle being queried first.
                        if ((allFiltersActive && allEffectsActive) ||
                                (filter1Active && filter2Active && filter3Active && filter4Active && filter5Active && filter6Active &&
                                        filter7Active && filter8Active && filter9Active && filter10Active && filter11Active && filter12Active &&
                                        effect1Active && effect2Active && effect3Active && effect4Active)) {
                            // This also writes every filter, effect and bundle key as true.
                            setSkuFlag("sku_active_everything", true);
                        }
                    }
                    result = everythingActive;
                    break;
                default:
                    // unknown product id
                    result = false;
            }
        }

        return result;
    }

    /**
     * True when any of the 19 in-memory flags is on. Unlike isSkuActive, it only reads memory and
     * never promotes or writes a flag.
     */
    public boolean hasAnyActive() {
        if (filter1Active || filter2Active || filter3Active || filter4Active || filter5Active || filter6Active ||
                filter7Active || filter8Active || filter9Active || filter10Active || filter11Active || filter12Active ||
                effect1Active || effect2Active || effect3Active || effect4Active || allFiltersActive || allEffectsActive || everythingActive) {
            return true;
        } else {
            return false;
        }
    }
}
