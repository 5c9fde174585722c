/*
 * Builds a column of buttons at runtime. There is either one button for the sku and payload passed
 * in the extras, or one for each entry of the three parallel bundle arrays. A button is disabled
 * when SkuPreferences already marks its sku active. A tap starts BillingService.purchase. Its
 * listener either records the sku as active, shows a paid toast and closes the store, or only
 * shows a not-paid toast and leaves the screen open so the user can try again.
 */
package editor.photo.warm.light.warmlight.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.billing.BillingService;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.config.SkuPreferences;

/**
 * Offers the sku it is given, or the three bundles when given none. A purchase goes to the
 * billing service, and only a paid answer unlocks the sku in SkuPreferences.
 */
public class StoreActivity extends Activity {

    /**
     * Intent extra keys for opening a single offer. PAYLOAD_EXTRA is read only when SKU_EXTRA is
     * non-empty.
     */
    public static final String SKU_EXTRA = "sku_extra";
    public static final String PAYLOAD_EXTRA = "payload_extra";

    /**
     * The three arrays are parallel: index i of each describes one bundle, so they must keep the
     * same length and order.
     */
    private static final String[] BUNDLE_SKUS = {"sku_active_everything", "sku_active_filter_xxall", "sku_active_effect_yyall"};
    private static final String[] BUNDLE_PAYLOADS = {"payload_active_everything", "payload_active_filter_xxall", "payload_active_effect_yyall"};
    private static final int[] BUNDLE_TITLES = {R.string.store_everything, R.string.store_all_filters, R.string.store_all_effects};

    private SkuPreferences purchases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        // Shared instance. The flag written after a purchase is the one isSkuActive reads the next
        // time buttons are built.
        purchases = SkuPreferences.getInstance();

        LinearLayout offers = (LinearLayout) findViewById(R.id.ll_offers);
        String sku = getIntent().getStringExtra(SKU_EXTRA);
        // The store entries pass an empty sku, which opens the bundles.
        if (sku == null || sku.equals("")) {
            for (int i = 0; i < BUNDLE_SKUS.length; i++) {
                addOffer(offers, BUNDLE_SKUS[i], BUNDLE_PAYLOADS[i], getString(BUNDLE_TITLES[i]));
            }
        } else {
            // The payload is passed on as received, even if the caller set no PAYLOAD_EXTRA and it
            // is null.
            addOffer(offers, sku, getIntent().getStringExtra(PAYLOAD_EXTRA), getString(R.string.store_pack));
        }
    }

    /**
     * One button per offer. A sku already active is shown but can't be bought again.
     */
    private void addOffer(LinearLayout offers, final String sku, final String payload, String title) {
        Button button = new Button(this);
        button.setText(title);
        // The enabled state is fixed when the button is created. A paid answer finishes the
        // screen, so the button is not refreshed.
        button.setEnabled(!purchases.isSkuActive(sku));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingService.purchase(sku, payload, new BillingService.PurchaseListener() {
                    @Override
                    public void onPurchaseAnswered(String answeredSku, boolean paid) {
                        if (paid) {
                            // Flags the sku the billing service reports in its answer.
                            purchases.setSkuFlag(answeredSku, true);
                            Toast.makeText(StoreActivity.this, R.string.store_paid, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(StoreActivity.this, R.string.store_not_paid, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        offers.addView(button);
    }

    public void onBtnClose(View view) {
        finish();
    }
}
