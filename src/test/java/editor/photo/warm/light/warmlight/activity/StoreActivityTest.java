/*
 * Checks the paid-pack flow under Robolectric, with a BillingService whose paid answer per sku the
 * test sets. A locked effect pack in the editor opens StoreActivity with its sku and payload, and
 * an unpaid purchase leaves the pack locked and the store open; a paid bundle bought from the home
 * screen's store entry turns on its packs. Purchases are read back through the SkuPreferences
 * singleton. The After method resets the bundle's paid answer, the static editor session and the
 * stored purchases, since all three outlive a test.
 */
package editor.photo.warm.light.warmlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.android.vending.billing.BillingService;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.TestDevice;
import editor.photo.warm.light.warmlight.config.SkuPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    @After
    public void resetBilling() throws Exception {
        BillingService.setPaid("sku_active_effect_yyall", false);
        BaseActivity.editorSession = null;
        TestDevice.forgetPurchases();
    }

    @Test
    public void lockedPackOpensTheStoreAndAnUnpaidAnswerKeepsItLocked() throws Exception {
        // In the editor's effect list, FLARE is a paid pack not yet bought.
        EditActivity editor = TestDevice.openEditor();
        editor.findViewById(R.id.ll_effect).performClick();
        // Runs posted layout work so the packs list has children before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView packs = (RecyclerView) editor.findViewById(R.id.rcv_category);
        // Child 1 is the FLARE row; getChildAt reaches only rows that are attached.
        View flare = packs.getChildAt(1);
        assertEquals(View.VISIBLE, flare.findViewById(R.id.imgv_lock).getVisibility());
        // The click lands on the row's background image; with the lock showing, it starts the
        // store instead of applying the pack.
        flare.findViewById(R.id.imgv_background).performClick();
        Intent storeIntent = shadowOf(editor).getNextStartedActivity();
        // The store intent names the single pack's sku and its matching payload.
        assertEquals("sku_active_effect_yy1", storeIntent.getStringExtra(StoreActivity.SKU_EXTRA));
        assertEquals("payload_active_effect_yy1", storeIntent.getStringExtra(StoreActivity.PAYLOAD_EXTRA));

        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, storeIntent).setup().get();
        LinearLayout offers = (LinearLayout) store.findViewById(R.id.ll_offers);
        // A request for one pack lists exactly one offer.
        assertEquals(1, offers.getChildCount());
        offers.getChildAt(0).performClick();

        // No paid answer was set for yy1, so its sku stays inactive and the store stays open for
        // another try.
        assertFalse(SkuPreferences.getInstance().isSkuActive("sku_active_effect_yy1"));
        assertFalse(store.isFinishing());
    }

    @Test
    public void paidBundleUnlocksItsPacksAndBothBundlesEverything() {
        // Set before the store opens, so buying the all-effects bundle is answered as paid.
        BillingService.setPaid("sku_active_effect_yyall", true);
        // The home screen's STORE entry opens the bundles.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onMenuItem(home.findViewById(R.id.ll_store));
        Intent storeIntent = shadowOf(home).getNextStartedActivity();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, storeIntent).setup().get();
        LinearLayout offers = (LinearLayout) store.findViewById(R.id.ll_offers);
        // Opened from the home screen, the store lists three offers; the third is the effects
        // bundle the test buys.
        assertEquals(3, offers.getChildCount());

        offers.getChildAt(2).performClick();

        SkuPreferences purchases = SkuPreferences.getInstance();
        // A paid purchase finishes the store.
        assertTrue(store.isFinishing());
        assertTrue(purchases.isSkuActive("sku_active_effect_yyall"));
        // The bundle turns on every effect pack, checked through the first and fourth, but no
        // filter pack and not the everything sku.
        assertTrue(purchases.isSkuActive("sku_active_effect_yy1") && purchases.isSkuActive("sku_active_effect_yy4"));
        assertFalse(purchases.isSkuActive("sku_active_filter_xx1"));
        assertFalse(purchases.isSkuActive("sku_active_everything"));
        // everything reads as active once both the effect and the filter bundles are set.
        purchases.setSkuFlag("sku_active_filter_xxall", true);
        assertTrue(purchases.isSkuActive("sku_active_everything"));
    }
}
