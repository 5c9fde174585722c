/*
 * Holds fourteen public static final Effect arrays, one per preset group, and nothing else: there
 * are no methods, no lookup by id and no state beyond these fields. Every array and every
 * FilterEffect in it is built once, during class initialization, so the first access to any field
 * constructs all groups, including every path string and filter source object. Each FilterEffect
 * receives an id, sometimes the int 1, a display name, a thumbnail path, and then one to four
 * filter sources in the order written. The final modifier fixes only each array reference, so
 * every reader shares the same array slots and element objects.
 */
package editor.photo.warm.light.warmlight.effect;

import editor.photo.warm.light.warmlight.config.StorageConfig;
import editor.photo.warm.light.warmlight.effect.source.DefaultFilterSource;
import editor.photo.warm.light.warmlight.effect.source.ImageFilterSource;
import editor.photo.warm.light.warmlight.effect.source.LookupFilterSource;
import editor.photo.warm.light.warmlight.effect.source.SaturationFilterSource;
import editor.photo.warm.light.warmlight.effect.source.VignetteFilterSource;
import editor.photo.warm.light.warmlight.effect.source.TextureFilterSource;

import java.io.File;

/**
 * Filter presets grouped by category; the first entry of each group is the "no filter" option.
 * Warm presets ship as app assets, the other groups are read from {@link StorageConfig#filesDir}.
 */
public class PresetCatalog {

    /**
     * Ids follow one scheme in every group. The first three digits name the group: 101 here, 102
     * for prime, and so on up to 114 for sunset. The last two digits equal the entry's index in
     * its array, because index 0 is always the NoFilterTool. For example, BUFFET is 10101 at index
     * 1 and LOTUS is 10109 at index 9. Inserting an entry in the middle shifts every later index
     * away from its id, while appending with the next id keeps them aligned. Two digits allow at
     * most 99 presets per group, since a hundredth would be 10200 and collide with FROST in
     * primePresets. These paths are written with '/' and the ///android_asset/ prefix rather than
     * filesDir and File.separator, so they never change with the storage directory.
     */
    public static final Effect[] warmPresets = {
            new NoFilterTool(),
            new FilterEffect(10101, "BUFFET",
                    "///android_asset/filter/ic_warm_buffet_lookup.jpg",
                    new VignetteFilterSource(3.6f, 1.32f),
                    new LookupFilterSource("///android_asset/filter/warm_buffet_lookup.png")),
            new FilterEffect(10102, "SUNNY",
                    "///android_asset/filter/ic_warm_sunny_lookup.jpg",
                    new LookupFilterSource("///android_asset/filter/warm_sunny_lookup.png")
            ),
            new FilterEffect(10103, "FILM",
                    "///android_asset/filter/ic_warm_film_lookup.jpg",
                    new VignetteFilterSource(3.6f, 1.32f),
                    new LookupFilterSource("///android_asset/filter/warm_film_lookup.png")),

            new FilterEffect(10104, "HOT",
                    "///android_asset/filter/ic_warm_hot_lookup.jpg",
                    new VignetteFilterSource(3.6f, 1.32f),
                    new LookupFilterSource("///android_asset/filter/warm_hot_lookup.png")),
            new FilterEffect(10105, "PALY",
                    "///android_asset/filter/ic_warm_paly_lookup.jpg",
                    new LookupFilterSource("///android_asset/filter/warm_paly_lookup.png")),
            new FilterEffect(10106, "FROSTY",
                    "///android_asset/filter/ic_warm_frosty_lookup.jpg",
                    new VignetteFilterSource(3.6f, 1.32f),
                    new LookupFilterSource("///android_asset/filter/warm_frosty_lookup.png")),
            new FilterEffect(10107, "NOISE",
                    "///android_asset/filter/ic_warm_noise_lookup.jpg",
                    new VignetteFilterSource(3.6f, 1.32f),
                    new LookupFilterSource("///android_asset/filter/warm_noise_lookup.png")),
            new FilterEffect(10108, "MELODY",
                    "///android_asset/filter/ic_warm_melody_lookup.jpg",
                    new VignetteFilterSource(3.6f, 1.32f),
                    new LookupFilterSource("///android_asset/filter/warm_melody_lookup.png")),
            new FilterEffect(10109, "LOTUS",
                    "///android_asset/filter/ic_warm_lotus_lookup.jpg",
                    new LookupFilterSource("///android_asset/filter/warm_lotus_lookup.png")),
    };

    /**
     * This is the first group whose files live under StorageConfig.filesDir. The folder name is
     * appended to filesDir with nothing in between, so filesDir must already end with a
     * separator; otherwise every path fuses the last folder with "prime". The strings are
     * concatenated once, when the class is initialized, so they keep whatever value filesDir had
     * at that moment. The display name and the file names are separate literals, so renaming a
     * preset does not rename its files. ACUTE and UPON list VignetteFilterSource before the
     * lookup, which is the order every vignette entry in the catalog uses. Ids run 10201 to 10210.
     */
    public static final Effect[] primePresets = {
            new NoFilterTool(),
            new FilterEffect(10201, "FROST",
                    StorageConfig.filesDir + "prime" + File.separator + "ic_prime_frost_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "prime" + File.separator + "prime_frost_lookup.png")
            ),
            new FilterEffect(10202, "DAILY",
                    StorageConfig.filesDir + "prime" + File.separator + "ic_prime_daily_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "prime" + File.separator + "prime_daily_lookup.png")
            ),
            new FilterEffect(10203, "ACUTE",
                    StorageConfig.filesDir + "prime" + File.separator + "ic_prime_acute_lookup.jpg",
                    new VignetteFilterSource(3, 1.2f),
                    new LookupFilterSource(StorageConfig.filesDir + "prime" + File.separator + "prime_acute_lookup.png")),
            new FilterEffect(10204, "BLUSH",
                    StorageConfig.filesDir + "prime" + File.separator + "ic_prime_blush_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "prime" + File.separator + "prime_blush_lookup.png")
            ),
            new FilterEffect(10205, 1, "BLACK",
                    StorageConfig.filesDir + "prime" + File.separator + "ic_prime_black_lookup.jpg",
                    new DefaultFilterSource(),
                    new LookupFilterSource(StorageConfig.filesDir + "prime" + File.separator + "prime_black_lookup.png")
            ),
            new FilterEffect(10206, "COLD",
                    StorageConfig.filesDir + "prime" + File.separator + "ic_prime_cold_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "prime" + File.separator + "prime_cold_lookup.png")),
            new FilterEffect(10207, "UPON",
                    StorageConfig.filesDir + "prime" + File.separator + "ic_prime_upon_lookup.jpg",
                    new VignetteFilterSource(9.5f, 1.15f),
                    new LookupFilterSource(StorageConfig.filesDir + "prime" + File.separator + "prime_upon_lockup.png")),
            new FilterEffect(10208, "HAZE",
                    StorageConfig.filesDir + "prime" + File.separator + "ic_prime_haze_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "prime" + File.separator + "prime_haze_lookup.png")),
            new FilterEffect(10209, "LIPICE",
                    StorageConfig.filesDir + "prime" + File.separator + "ic_prime_lipice_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "prime" + File.separator + "prime_lipice_lookup.png")),
            new FilterEffect(10210, "TOAST",
                    StorageConfig.filesDir + "prime" + File.separator + "ic_prime_toast_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "prime" + File.separator + "prime_toast_lookup.png")),
    };

    /**
     * This is the largest group: nineteen presets plus the no-filter entry make twenty elements
     * with ids 10301 to 10319, so the highest index is 19. Here LIGHT and VANILA place an
     * ImageFilterSource before their lookup, the reverse of the lookup-then-image order used in
     * flyingPresets, vintagePresets and bandwPresets. The image files are
     * fashion_lightgradient.png and fashion_blue_gradient.png, so searching for "vanila" will not
     * find VANILA's image. FACE and RACE use a (3.6f, 1.32f) vignette and DOLL uses (3.6f, 1.3f).
     * HOT (10306) is a separate preset from warm's HOT (10104).
     */
    public static final Effect[] fashionPresets = {
            new NoFilterTool(),
            new FilterEffect(10301, "FACE",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_face_lookup.jpg",
                    new VignetteFilterSource(3.6f, 1.32f),
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_face_lookup.png")),
            new FilterEffect(10302, "RACE",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_race_lookup.jpg",
                    new VignetteFilterSource(3.6f, 1.32f),
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_race_lookup.png")),
            new FilterEffect(10303, "LIGHT",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_light_lookup.jpg",
                    new ImageFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_lightgradient.png"),
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_light_lookup.png")
            ),
            new FilterEffect(10304, "FASHION",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_fashion_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_fashion_lookup.png")
            ),
            new FilterEffect(10305, "VANILA",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_vanila_lookup.jpg",
                    new ImageFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_blue_gradient.png"),
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_vanila_lookup.png")),
            new FilterEffect(10306, "HOT",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_hot_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_hot_lookup.png")),
            new FilterEffect(10307, "CATWALK",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_catwalk_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_catwalk_lookup.png")
            ),
            new FilterEffect(10308, "SWEET",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_sweet_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_sweet_lookup.png")),
            new FilterEffect(10309, "ANGEL",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_angel_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_angel_lookup.png")),
            new FilterEffect(10310, "WARM",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_warm_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_warm_lookup.png")),
            new FilterEffect(10311, "SPIRIT",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_spirit_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_spirit_lookup.png")),
            new FilterEffect(10312, "STAR",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_star_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_star_lookup.png")),
            new FilterEffect(10313, "COOL",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_cool_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_cool_lookup.png")),
            new FilterEffect(10314, "DARK",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_dark_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_dark_lookup.png")),
            new FilterEffect(10315, "BLOW",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_blow_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_blow_lookup.png")),
            new FilterEffect(10316, "FRESH",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_fresh_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_fresh_lookup.png")),
            new FilterEffect(10317, "BOUNCE",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_bounce_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_bounce_lookup.png")),
            new FilterEffect(10318, "DOLL",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_doll_lookup.jpg",
                    new VignetteFilterSource(3.6f, 1.3f),
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_doll_lookup.png")),
            new FilterEffect(10319, "TULIP",
                    StorageConfig.filesDir + "fashion" + File.separator + "ic_fashion_tulip_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fashion" + File.separator + "fashion_tulip_lookup.png")),
    };

    /**
     * This is the smallest group: six presets plus the no-filter entry, so seven elements with ids
     * 10401 to 10406. Adding a preset needs both a thumbnail and a lookup file under
     * filesDir/dance. This class only builds the path strings and does not check that the files
     * exist.
     */
    public static final Effect[] dancePresets = {
            new NoFilterTool(),
            new FilterEffect(10401, "DISCO",
                    StorageConfig.filesDir + "dance" + File.separator + "ic_dance_disco_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "dance" + File.separator + "dance_disco_lookup.png")),
            new FilterEffect(10402, "CHACHA",
                    StorageConfig.filesDir + "dance" + File.separator + "ic_dance_chacha_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "dance" + File.separator + "dance_chacha_lookup.png")),
            new FilterEffect(10403, "VALSE",
                    StorageConfig.filesDir + "dance" + File.separator + "ic_dance_valse_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "dance" + File.separator + "dance_valse_lookup.png")),
            new FilterEffect(10404, "TANGO",
                    StorageConfig.filesDir + "dance" + File.separator + "ic_dance_tango_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "dance" + File.separator + "dance_tango_lookup.png")),
            new FilterEffect(10405, "PASO",
                    StorageConfig.filesDir + "dance" + File.separator + "ic_dance_paso_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "dance" + File.separator + "dance_paso_lookup.png")),
            new FilterEffect(10406, "SLOW",
                    StorageConfig.filesDir + "dance" + File.separator + "ic_dance_slow_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "dance" + File.separator + "dance_slow_lookup.png")),
    };

    /**
     * warmPresets also has a preset named MELODY (10108). It is unrelated to this group, and its
     * files come from the app assets rather than filesDir/melody. Ids here run 10501 to 10509,
     * and every entry is a thumbnail plus one LookupFilterSource.
     */
    public static final Effect[] melodyPresets = {
            new NoFilterTool(),
            new FilterEffect(10501, "FRIEND",
                    StorageConfig.filesDir + "melody" + File.separator + "ic_melody_friend_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "melody" + File.separator + "melody_friend_lookup.png")),
            new FilterEffect(10502, "WHITE",
                    StorageConfig.filesDir + "melody" + File.separator + "ic_melody_white_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "melody" + File.separator + "melody_white_lookup.png")),
            new FilterEffect(10503, "COAT",
                    StorageConfig.filesDir + "melody" + File.separator + "ic_melody_coat_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "melody" + File.separator + "melody_coat_lookup.png")),
            new FilterEffect(10504, "ROYAL",
                    StorageConfig.filesDir + "melody" + File.separator + "ic_melody_royal_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "melody" + File.separator + "melody_royal_lookup.png")),
            new FilterEffect(10505, "RIDING",
                    StorageConfig.filesDir + "melody" + File.separator + "ic_melody_riding_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "melody" + File.separator + "melody_riding_lookup.png")),
            new FilterEffect(10506, "PROMISE",
                    StorageConfig.filesDir + "melody" + File.separator + "ic_melody_promise_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "melody" + File.separator + "melody_promise_lookup.png")),
            new FilterEffect(10507, "FLYING",
                    StorageConfig.filesDir + "melody" + File.separator + "ic_melody_flying_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "melody" + File.separator + "melody_flying_lookup.png")),
            new FilterEffect(10508, "BOAT",
                    StorageConfig.filesDir + "melody" + File.separator + "ic_melody_boat_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "melody" + File.separator + "melody_boat_lookup.png")),
            new FilterEffect(10509, "TIPTOE",
                    StorageConfig.filesDir + "melody" + File.separator + "ic_melody_tiptoe_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "melody" + File.separator + "melody_tiptoe_lookup.png")),
    };

    /**
     * In this group the lookup comes first and any extra source follows it. CLEAN ends with
     * SaturationFilterSource(1.2f), FRESH adds an image and then SaturationFilterSource(1.15f), and PEN adds
     * a TextureFilterSource. The sources are passed in the order written, so moving one changes
     * the sequence the effect receives. FRESH here is 10603 and is a different preset from
     * fashion's FRESH, 10316. Ids run 10601 to 10609 for indexes 1 to 9.
     */
    public static final Effect[] flyingPresets = {
            new NoFilterTool(),
            new FilterEffect(10601, "TAPER",
                    StorageConfig.filesDir + "flying" + File.separator + "ic_flying_taper_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "flying" + File.separator + "flying_taper_lookup.png")),
            new FilterEffect(10602, "CLEAN",
                    StorageConfig.filesDir + "flying" + File.separator + "ic_flying_clean_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "flying" + File.separator + "flying_clean_lookup.png"),
                    new SaturationFilterSource(1.2f)),
            new FilterEffect(10603, "FRESH",
                    StorageConfig.filesDir + "flying" + File.separator + "ic_flying_fresh_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "flying" + File.separator + "flying_fresh_lookup.png"),
                    new ImageFilterSource(StorageConfig.filesDir + "flying" + File.separator + "flying_fresh_gradient.png"),
                    new SaturationFilterSource(1.15f)),
            new FilterEffect(10604, "PARTY",
                    StorageConfig.filesDir + "flying" + File.separator + "ic_flying_party_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "flying" + File.separator + "flying_party_lookup.png")
            ),
            new FilterEffect(10605, "SUNSET",
                    StorageConfig.filesDir + "flying" + File.separator + "ic_flying_sunset_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "flying" + File.separator + "flying_sunset_lookup.png")),
            new FilterEffect(10606, "SUNRISE",
                    StorageConfig.filesDir + "flying" + File.separator + "ic_flying_sunrise_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "flying" + File.separator + "flying_sunrise_lookup.png")),
            new FilterEffect(10607, "PEN",
                    StorageConfig.filesDir + "flying" + File.separator + "ic_flying_pen_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "flying" + File.separator + "flying_pen_lookup.png"),
                    new TextureFilterSource(StorageConfig.filesDir + "flying" + File.separator + "flying_pen_gradient.png")),
            new FilterEffect(10608, "TRAVEL",
                    StorageConfig.filesDir + "flying" + File.separator + "ic_flying_travel_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "flying" + File.separator + "flying_travel_lookup.png")),
            new FilterEffect(10609, "STREET",
                    StorageConfig.filesDir + "flying" + File.separator + "ic_flying_street_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "flying" + File.separator + "flying_street_lookup.png")),
    };

    /**
     * The array, folder and file prefix are all named "fresh", yet the presets called FRESH sit in
     * fashionPresets and flyingPresets, not here. BRIGHT (10705) is the only entry in this group
     * that passes the int argument 1 together with a leading DefaultFilterSource. LUSTY is the
     * only one with a VignetteFilterSource, (3.6f, 1.2f), listed before its lookup. Ids run 10701
     * to 10709.
     */
    public static final Effect[] freshPresets = {
            new NoFilterTool(),
            new FilterEffect(10701, "ORCHID",
                    StorageConfig.filesDir + "fresh" + File.separator + "ic_fresh_orchid_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fresh" + File.separator + "fresh_orchid_lookup.png")
            ),
            new FilterEffect(10702, "SKY",
                    StorageConfig.filesDir + "fresh" + File.separator + "ic_fresh_sky_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fresh" + File.separator + "fresh_sky_lookup.png")),
            new FilterEffect(10703, "LUSTY",
                    StorageConfig.filesDir + "fresh" + File.separator + "ic_fresh_lusty_lookup.jpg",
                    new VignetteFilterSource(3.6f, 1.2f),
                    new LookupFilterSource(StorageConfig.filesDir + "fresh" + File.separator + "fresh_lusty_lookup.png")),
            new FilterEffect(10704, "SNOW",
                    StorageConfig.filesDir + "fresh" + File.separator + "ic_fresh_snow_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fresh" + File.separator + "fresh_snow_lookup.png")),
            new FilterEffect(10705, 1, "BRIGHT",
                    StorageConfig.filesDir + "fresh" + File.separator + "ic_fresh_bright_lookup.jpg",
                    new DefaultFilterSource(),
                    new LookupFilterSource(StorageConfig.filesDir + "fresh" + File.separator + "fresh_bright_lookup.png")),
            new FilterEffect(10706, "COOLAIR",
                    StorageConfig.filesDir + "fresh" + File.separator + "ic_fresh_coolair_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fresh" + File.separator + "fresh_coolair_lookup.png")),
            new FilterEffect(10707, "MANGO",
                    StorageConfig.filesDir + "fresh" + File.separator + "ic_fresh_mango_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fresh" + File.separator + "fresh_mango_lookup.png")),
            new FilterEffect(10708, "TIME",
                    StorageConfig.filesDir + "fresh" + File.separator + "ic_fresh_time_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fresh" + File.separator + "fresh_time_lookup.png")),
            new FilterEffect(10709, "FARM",
                    StorageConfig.filesDir + "fresh" + File.separator + "ic_fresh_farm_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fresh" + File.separator + "fresh_farm_lookup.png")),
    };

    /**
     * Every entry in this group passes the extra int argument 1 and lists a DefaultFilterSource as
     * its first source. Across the whole catalog those two always appear together: the only other
     * entries with them are BLACK (10205), BRIGHT (10705) and PAVILION (11106). An entry copied
     * from here therefore carries both or neither, matching the rest. Three entries here give
     * VignetteFilterSource a first value of 30, against 3.6 or 3 in the other groups. 10804
     * carries four sources, the most of any entry: a default, a vignette, a lookup and an image,
     * in that order. Ids run 10801 to 10809 for indexes 1 to 9.
     */
    public static final Effect[] bandwPresets = {
            new NoFilterTool(),
            new FilterEffect(10801, 1, "ANNA",
                    StorageConfig.filesDir + "bandw" + File.separator + "ic_bandw_anna_lookup.jpg",
                    new DefaultFilterSource(),
                    new VignetteFilterSource(30, 1.2f),
                    new LookupFilterSource(StorageConfig.filesDir + "bandw" + File.separator + "bandw_anna_lookup.png")
            ),
            new FilterEffect(10802, 1, "GRACE",
                    StorageConfig.filesDir + "bandw" + File.separator + "ic_bandw_grace_lookup.jpg",
                    new DefaultFilterSource(),
                    new LookupFilterSource(StorageConfig.filesDir + "bandw" + File.separator + "bandw_grace_lookup.png")
            ),
            new FilterEffect(10803, 1, "DESTINY",
                    StorageConfig.filesDir + "bandw" + File.separator + "ic_bandw_destiny_lookup.jpg",
                    new DefaultFilterSource(),
                    new VignetteFilterSource(30, 1.3f),
                    new LookupFilterSource(StorageConfig.filesDir + "bandw" + File.separator + "bandw_destiny_lookup.png")
            ),
            new FilterEffect(10804, 1, "ALISON",
                    StorageConfig.filesDir + "bandw" + File.separator + "ic_bandw_alison_lookup.jpg",
                    new DefaultFilterSource(),
                    new VignetteFilterSource(30, 1.2f),
                    new LookupFilterSource(StorageConfig.filesDir + "bandw" + File.separator + "bandw_alison_lookup.png"),
                    new ImageFilterSource(StorageConfig.filesDir + "bandw" + File.separator + "bandw_kelly_lookup.png")
            ),
            new FilterEffect(10805, 1, "SOPHIA",
                    StorageConfig.filesDir + "bandw" + File.separator + "ic_bandw_sophia_lookup.jpg",
                    new DefaultFilterSource(),
                    new LookupFilterSource(StorageConfig.filesDir + "bandw" + File.separator + "bandw_sophia_lookup.png")
            ),
            new FilterEffect(10806, 1, "EMILY",
                    StorageConfig.filesDir + "bandw" + File.separator + "ic_bandw_emily_lookup.jpg",
                    new DefaultFilterSource(),
                    new VignetteFilterSource(3.6f, 1.3f),
                    new LookupFilterSource(StorageConfig.filesDir + "bandw" + File.separator + "bandw_emily_lookup.png")
            ),
            new FilterEffect(10807, 1, "RACHEL",
                    StorageConfig.filesDir + "bandw" + File.separator + "ic_bandw_rachel_lookup.jpg",
                    new DefaultFilterSource(),
                    new LookupFilterSource(StorageConfig.filesDir + "bandw" + File.separator + "bandw_rachel_lookup.png")
            ),
            new FilterEffect(10808, 1, "BROOKE",
                    StorageConfig.filesDir + "bandw" + File.separator + "ic_bandw_brooke_lookup.jpg",
                    new DefaultFilterSource(),
                    new LookupFilterSource(StorageConfig.filesDir + "bandw" + File.separator + "bandw_brooke_lookup.png")
            ),
            new FilterEffect(10809, 1, "NATALIE",
                    StorageConfig.filesDir + "bandw" + File.separator + "ic_bandw_natalie_lookup.jpg",
                    new DefaultFilterSource(),
                    new LookupFilterSource(StorageConfig.filesDir + "bandw" + File.separator + "bandw_natalie_lookup.png")
            ),
    };

    /**
     * Nine presets plus the no-filter entry make ten elements with ids 10901 to 10909 under group
     * code 109. Every entry takes the plain form: four arguments, namely id, name, a thumbnail
     * under filesDir/music, and one LookupFilterSource. No entry here has a vignette, image,
     * texture, the extra int or a DefaultFilterSource. The two paths of an entry differ only by
     * the ic_ prefix and the .jpg or .png ending; for example, RAP gives ic_music_rap_lookup.jpg
     * and music_rap_lookup.png. A new entry copied from here needs both files in that folder.
     */
    public static final Effect[] musicPresets = {
            new NoFilterTool(),
            new FilterEffect(10901, "RAP",
                    StorageConfig.filesDir + "music" + File.separator + "ic_music_rap_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "music" + File.separator + "music_rap_lookup.png")),
            new FilterEffect(10902, "BLUES",
                    StorageConfig.filesDir + "music" + File.separator + "ic_music_blues_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "music" + File.separator + "music_blues_lookup.png")),
            new FilterEffect(10903, "COUNTRY",
                    StorageConfig.filesDir + "music" + File.separator + "ic_music_country_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "music" + File.separator + "music_country_lookup.png")),
            new FilterEffect(10904, "ROCK",
                    StorageConfig.filesDir + "music" + File.separator + "ic_music_rock_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "music" + File.separator + "music_rock_lookup.png")),
            new FilterEffect(10905, "JAZZ",
                    StorageConfig.filesDir + "music" + File.separator + "ic_music_jazz_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "music" + File.separator + "music_jazz_lookup.png")),
            new FilterEffect(10906, "CLASSIC",
                    StorageConfig.filesDir + "music" + File.separator + "ic_music_classic_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "music" + File.separator + "music_classic_lookup.png")),
            new FilterEffect(10907, "HIPHOP",
                    StorageConfig.filesDir + "music" + File.separator + "ic_music_hiphop_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "music" + File.separator + "music_hiphop_lookup.png")),
            new FilterEffect(10908, "POP",
                    StorageConfig.filesDir + "music" + File.separator + "ic_music_pop_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "music" + File.separator + "music_pop_lookup.png")),
            new FilterEffect(10909, "BALLAD",
                    StorageConfig.filesDir + "music" + File.separator + "ic_music_ballad_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "music" + File.separator + "music_ballad_lookup.png")),
    };

    /**
     * Ten presets plus the no-filter entry make eleven elements with ids 11001 to 11010. CARNABY
     * is the only entry in the catalog that holds two LookupFilterSource objects, passed as
     * lookup, texture, lookup. Its texture and second lookup files are named grafton and savile
     * rather than carnaby, so a file search by preset name misses them. CHAMPS adds a texture
     * named broadway after its lookup. HYDEPARK's vignette second value, 1.1f, is the smallest in
     * the catalog, and HARLEY uses (3.6f, 1.2f). Both of these vignettes come before their lookup.
     */
    public static final Effect[] streetPresets = {
            new NoFilterTool(),
            new FilterEffect(11001, "DOLOROSA",
                    StorageConfig.filesDir + "street" + File.separator + "ic_street_dolorosa_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "street" + File.separator + "street_dolorosa_lookup.png")),
            new FilterEffect(11002, "CAMDEN",
                    StorageConfig.filesDir + "street" + File.separator + "ic_street_camden_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "street" + File.separator + "street_camden_lookup.png")),
            new FilterEffect(11003, "HYDEPARK",
                    StorageConfig.filesDir + "street" + File.separator + "ic_street_hydepark_lookup.jpg",
                    new VignetteFilterSource(3.6f, 1.1f),
                    new LookupFilterSource(StorageConfig.filesDir + "street" + File.separator + "street_hydepark_lookup.png")),
            new FilterEffect(11004, "ABBEY",
                    StorageConfig.filesDir + "street" + File.separator + "ic_street_abbey_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "street" + File.separator + "street_abbey_lookup.png")),
            new FilterEffect(11005, "HARLEY",
                    StorageConfig.filesDir + "street" + File.separator + "ic_street_harley_lookup.jpg",
                    new VignetteFilterSource(3.6f, 1.2f),
                    new LookupFilterSource(StorageConfig.filesDir + "street" + File.separator + "street_harley_lookup.png")),
            new FilterEffect(11006, "RAMBLA",
                    StorageConfig.filesDir + "street" + File.separator + "ic_street_rambla_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "street" + File.separator + "street_rambla_lookup.png")),
            new FilterEffect(11007, "DOWNING",
                    StorageConfig.filesDir + "street" + File.separator + "ic_street_downing_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "street" + File.separator + "street_downing_lookup.png")),
            new FilterEffect(11008, "CARNABY",
                    StorageConfig.filesDir + "street" + File.separator + "ic_street_carnaby_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "street" + File.separator + "street_carnaby_lookup.png"),
                    new TextureFilterSource(StorageConfig.filesDir + "street" + File.separator + "street_grafton_gradient.png"),
                    new LookupFilterSource(StorageConfig.filesDir + "street" + File.separator + "street_savile_lookup.png")),
            new FilterEffect(11009, "CHAMPS",
                    StorageConfig.filesDir + "street" + File.separator + "ic_street_champs_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "street" + File.separator + "street_champs_lookup.png"),
                    new TextureFilterSource(StorageConfig.filesDir + "street" + File.separator + "street_broadway_gradient.png")),
            new FilterEffect(11010, "BOWERY",
                    StorageConfig.filesDir + "street" + File.separator + "ic_street_bowery_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "street" + File.separator + "street_bowery_lookup.png")),
    };

    /**
     * Nine presets plus the no-filter entry make ten elements with ids 11101 to 11109. The display
     * names 195X to 199X begin with digits and use an upper-case X, while the file names use a
     * lower-case x, as in vintage_195x_lookup.png. 198X and SWEET add a TextureFilterSource after
     * the lookup, 199X adds a grain ImageFilterSource after it, and CENTRAL puts a (3.6f, 1.2f)
     * vignette before it. PAVILION is the one entry here with the int 1 and a leading
     * DefaultFilterSource. SWEET (11107) is a different preset from fashion's SWEET (10308).
     */
    public static final Effect[] vintagePresets = {
            new NoFilterTool(),
            new FilterEffect(11101, "195X",
                    StorageConfig.filesDir + "vintage" + File.separator + "ic_vintage_195x_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "vintage" + File.separator + "vintage_195x_lookup.png")),
            new FilterEffect(11102, "196X",
                    StorageConfig.filesDir + "vintage" + File.separator + "ic_vintage_196x_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "vintage" + File.separator + "vintage_196x_lookup.png")),
            new FilterEffect(11103, "197X",
                    StorageConfig.filesDir + "vintage" + File.separator + "ic_vintage_197x_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "vintage" + File.separator + "vintage_197x_lookup.png")),
            new FilterEffect(11104, "198X",
                    StorageConfig.filesDir + "vintage" + File.separator + "ic_vintage_198x_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "vintage" + File.separator + "vintage_198x_lookup.png"),
                    new TextureFilterSource(StorageConfig.filesDir + "vintage" + File.separator + "vintage_198x_gradient.png")),
            new FilterEffect(11105, "199X",
                    StorageConfig.filesDir + "vintage" + File.separator + "ic_vintage_199x_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "vintage" + File.separator + "vintage_199x_lookup.png"),
                    new ImageFilterSource(StorageConfig.filesDir + "vintage" + File.separator + "vintage_199x_grain.png")),
            new FilterEffect(11106, 1, "PAVILION",
                    StorageConfig.filesDir + "vintage" + File.separator + "ic_vintage_pavilion_lookup.jpg",
                    new DefaultFilterSource(),
                    new LookupFilterSource(StorageConfig.filesDir + "vintage" + File.separator + "vintage_pavilion_lookup.png")),
            new FilterEffect(11107, "SWEET",
                    StorageConfig.filesDir + "vintage" + File.separator + "ic_vintage_sweet_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "vintage" + File.separator + "vintage_sweet_lookup.png"),
                    new TextureFilterSource(StorageConfig.filesDir + "vintage" + File.separator + "vintage_sweet_gradient.png")),
            new FilterEffect(11108, "CENTRAL",
                    StorageConfig.filesDir + "vintage" + File.separator + "ic_vintage_central_lookup.jpg",
                    new VignetteFilterSource(3.6f, 1.2f),
                    new LookupFilterSource(StorageConfig.filesDir + "vintage" + File.separator + "vintage_central_lookup.png")),
            new FilterEffect(11109, "RIBBON",
                    StorageConfig.filesDir + "vintage" + File.separator + "ic_vintage_ribbon_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "vintage" + File.separator + "vintage_ribbon_lookup.png")),
    };

    /**
     * Thirteen presets plus the no-filter entry give fourteen elements and ids 11201 to 11213. All
     * of them are a thumbnail plus one LookupFilterSource under filesDir/fruit.
     */
    public static final Effect[] fruitPresets = {
            new NoFilterTool(),
            new FilterEffect(11201, "MULBERY",
                    StorageConfig.filesDir + "fruit" + File.separator + "ic_fruit_mulbery_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fruit" + File.separator + "fruit_mulbery_lookup.png")),
            new FilterEffect(11202, "POMELO",
                    StorageConfig.filesDir + "fruit" + File.separator + "ic_fruit_pomelo_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fruit" + File.separator + "fruit_pomelo_lookup.png")),
            new FilterEffect(11203, "LEMON",
                    StorageConfig.filesDir + "fruit" + File.separator + "ic_fruit_lemon_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fruit" + File.separator + "fruit_lemon_lookup.png")),
            new FilterEffect(11204, "BANANA",
                    StorageConfig.filesDir + "fruit" + File.separator + "ic_fruit_banana_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fruit" + File.separator + "fruit_banana_lookup.png")),
            new FilterEffect(11205, "APPLE",
                    StorageConfig.filesDir + "fruit" + File.separator + "ic_fruit_apple_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fruit" + File.separator + "fruit_apple_lookup.png")),
            new FilterEffect(11206, "PEACH",
                    StorageConfig.filesDir + "fruit" + File.separator + "ic_fruit_peach_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fruit" + File.separator + "fruit_peach_lookup.png")),
            new FilterEffect(11207, "CHERRY",
                    StorageConfig.filesDir + "fruit" + File.separator + "ic_fruit_cherry_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fruit" + File.separator + "fruit_cherry_lookup.png")),
            new FilterEffect(11208, "SALAK",
                    StorageConfig.filesDir + "fruit" + File.separator + "ic_fruit_salak_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fruit" + File.separator + "fruit_salak_lookup.png")),
            new FilterEffect(11209, "GRAPE",
                    StorageConfig.filesDir + "fruit" + File.separator + "ic_fruit_grape_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fruit" + File.separator + "fruit_grape_lookup.png")),
            new FilterEffect(11210, "GUAVA",
                    StorageConfig.filesDir + "fruit" + File.separator + "ic_fruit_guava_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fruit" + File.separator + "fruit_guava_lookup.png")),
            new FilterEffect(11211, "STARFRUIT",
                    StorageConfig.filesDir + "fruit" + File.separator + "ic_fruit_starfruit_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fruit" + File.separator + "fruit_starfruit_lookup.png")),
            new FilterEffect(11212, "COFFEE",
                    StorageConfig.filesDir + "fruit" + File.separator + "ic_fruit_coffee_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fruit" + File.separator + "fruit_coffee_lookup.png")),
            new FilterEffect(11213, "DURIAN",
                    StorageConfig.filesDir + "fruit" + File.separator + "ic_fruit_durian_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "fruit" + File.separator + "fruit_durian_lookup.png")),
    };

    /**
     * Fourteen presets plus the no-filter entry make fifteen elements with ids 11301 to 11314;
     * only fashionPresets is longer. Every entry is a thumbnail plus one LookupFilterSource under
     * filesDir/palmy, with no vignette and no second source. EMILY here (11301) shares only its
     * display name with bandw's EMILY (10806). That entry passes the int 1, a DefaultFilterSource
     * and a (3.6f, 1.3f) vignette and reads from filesDir/bandw. A name alone therefore does not
     * identify a preset; the id does.
     */
    public static final Effect[] palmyPresets = {
            new NoFilterTool(),
            new FilterEffect(11301, "EMILY",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_emily_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_emily_lookup.png")),
            new FilterEffect(11302, "EMMA",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_emma_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_emma_lookup.png")),
            new FilterEffect(11303, "CATHERINE",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_catherine_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_catherine_lookup.png")),
            new FilterEffect(11304, "MOORE",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_moore_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_moore_lookup.png")),
            new FilterEffect(11305, "ANGELINA",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_angelina_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_angelina_lookup.png")),
            new FilterEffect(11306, "ELIZABETH",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_elizabeth_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_elizabeth_lookup.png")),
            new FilterEffect(11307, "VICTORIA",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_victoria_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_victoria_lookup.png")),
            new FilterEffect(11308, "JULIA",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_julia_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_julia_lookup.png")),
            new FilterEffect(11309, "KATIE",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_katie_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_katie_lookup.png")),
            new FilterEffect(11310, "LINSAY",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_linsay_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_linsay_lookup.png")),
            new FilterEffect(11311, "DOUTZEN",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_doutzen_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_doutzen_lookup.png")),
            new FilterEffect(11312, "SWIFT",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_swift_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_swift_lookup.png")),
            new FilterEffect(11313, "JENIFER",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_jenifer_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_jenifer_lookup.png")),
            new FilterEffect(11314, "JESSICA",
                    StorageConfig.filesDir + "palmy" + File.separator + "ic_palmy_jessica_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "palmy" + File.separator + "palmy_jessica_lookup.png")),
    };

    /**
     * Eleven presets plus the no-filter entry make twelve elements with ids 11401 to 11411 under
     * group code 114. This is the last group in the catalog, so a new group would take 115, with
     * entries from 11501 upward. Every entry is a thumbnail plus one LookupFilterSource under
     * filesDir/sunset. FLAME shows the index rule: it sits at index 11 and 11400 plus 11 gives
     * 11411. An entry appended with id 11412 would land at index 12, which keeps the index and the
     * last two digits equal.
     */
    public static final Effect[] sunsetPresets = {
            new NoFilterTool(),
            new FilterEffect(11401, "AVENUE",
                    StorageConfig.filesDir + "sunset" + File.separator + "ic_sunset_avenue_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "sunset" + File.separator + "sunset_avenue_lookup.png")),
            new FilterEffect(11402, "BEACH",
                    StorageConfig.filesDir + "sunset" + File.separator + "ic_sunset_beach_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "sunset" + File.separator + "sunset_beach_lookup.png")),
            new FilterEffect(11403, "WIRE",
                    StorageConfig.filesDir + "sunset" + File.separator + "ic_sunset_wire_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "sunset" + File.separator + "sunset_wire_lookup.png")),
            new FilterEffect(11404, "FLOAT",
                    StorageConfig.filesDir + "sunset" + File.separator + "ic_sunset_float_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "sunset" + File.separator + "sunset_float_lookup.png")),
            new FilterEffect(11405, "FLUSH",
                    StorageConfig.filesDir + "sunset" + File.separator + "ic_sunset_flush_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "sunset" + File.separator + "sunset_flush_lookup.png")),
            new FilterEffect(11406, "NOON",
                    StorageConfig.filesDir + "sunset" + File.separator + "ic_sunset_noon_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "sunset" + File.separator + "sunset_noon_lookup.png")),
            new FilterEffect(11407, "SPUME",
                    StorageConfig.filesDir + "sunset" + File.separator + "ic_sunset_spume_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "sunset" + File.separator + "sunset_spume_lookup.png")),
            new FilterEffect(11408, "PEACE",
                    StorageConfig.filesDir + "sunset" + File.separator + "ic_sunset_peace_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "sunset" + File.separator + "sunset_peace_lookup.png")),
            new FilterEffect(11409, "NIGHTFALL",
                    StorageConfig.filesDir + "sunset" + File.separator + "ic_sunset_nightfall_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "sunset" + File.separator + "sunset_nightfall_lookup.png")),
            new FilterEffect(11410, "JASMINE",
                    StorageConfig.filesDir + "sunset" + File.separator + "ic_sunset_jasmine_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "sunset" + File.separator + "sunset_jasmine_lookup.png")),
            new FilterEffect(11411, "FLAME",
                    StorageConfig.filesDir + "sunset" + File.separator + "ic_sunset_flame_lookup.jpg",
                    new LookupFilterSource(StorageConfig.filesDir + "sunset" + File.separator + "sunset_flame_lookup.png")),
    };
}
