package editor.photo.warm.light.warmlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.widget.LinearLayout;

import com.android.vending.billing.BillingService;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.config.SkuPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    private MainActivity home;

    @Before
    public void startHome() {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf(am).setDeviceConfigurationInfo(info);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void resetBilling() {
        BillingService.setPaid("sku_active_effect_yy4", false);
    }

    @Test
    public void unpaidAnswerKeepsTheBundleLocked() {
        // The home screen's STORE entry opens the bundles.
        home.onMenuItem(home.findViewById(R.id.ll_store));
        Intent storeIntent = shadowOf(home).getNextStartedActivity();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, storeIntent).setup().get();
        LinearLayout offers = (LinearLayout) store.findViewById(R.id.ll_offers);
        assertEquals(3, offers.getChildCount());

        offers.getChildAt(2).performClick();

        assertFalse(SkuPreferences.getInstance().isSkuActive("sku_active_effect_yyall"));
        assertFalse(store.isFinishing());
    }

    @Test
    public void paidAnswerUnlocksTheOfferedSku() {
        BillingService.setPaid("sku_active_effect_yy4", true);
        Intent storeIntent = new Intent(home, StoreActivity.class);
        storeIntent.putExtra(StoreActivity.SKU_EXTRA, "sku_active_effect_yy4");
        storeIntent.putExtra(StoreActivity.PAYLOAD_EXTRA, "payload_active_effect_yy4");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, storeIntent).setup().get();
        LinearLayout offers = (LinearLayout) store.findViewById(R.id.ll_offers);
        assertEquals(1, offers.getChildCount());

        offers.getChildAt(0).performClick();

        assertTrue(SkuPreferences.getInstance().isSkuActive("sku_active_effect_yy4"));
        assertTrue(store.isFinishing());
    }
}
