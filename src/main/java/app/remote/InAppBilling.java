/*
 * Wraps a Play BillingClient for one subscription product. The constructor connects, and once
 * setup succeeds it queries existing subscription purchases and loads the product details. Results
 * from that query and from the purchase listener both go through onPurchases, which acknowledges
 * paid purchases and reports on the UI thread whether ads are removed or back. Details load only
 * when both the params and a ready client exist, so setup, setParams and purchase each try
 * loadProduct. Prices and trial text come from the product's first offer.
 */
package app.remote;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.res.StringRes;

import java.util.Collections;
import java.util.List;

/**
 * The remove-ads subscription, through Play Billing. The product id comes with the app
 * parameters. Ads are removed only while Play reports a purchased subscription.
 */
public class InAppBilling {
    private final Activity activity;
    private final InAppListener listener;
    private final BillingClient client;
    /**
     * Set by setParams or purchase; while it is null, loadProduct does nothing.
     */
    private ParamGestionApp params;
    /**
     * Null until Play answers the details query. offer(), and through it the prices and purchase,
     * depend on it.
     */
    private ProductDetails product;

    public interface InAppListener {
        void onReady();

        void onAdsRemoved();

        void onAdsReactivated();
    }

    public InAppBilling(Activity activity, InAppListener listener) {
        this.activity = activity;
        this.listener = listener;
        client = BillingClient.newBuilder(activity)
                .setListener((result, purchases) -> onPurchases(result, purchases))
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Only an OK setup queries purchases and the product. Otherwise product stays
                // null, and getPrice returns "".
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                            (queryResult, purchases) -> onPurchases(queryResult, purchases));
                    loadProduct();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void setParams(ParamGestionApp params) {
        this.params = params;
        loadProduct();
    }

    private void loadProduct() {
        // Setup may finish before or after the params arrive, and whichever comes second triggers
        // the query.
        if (params == null || params.PRODUCT_ID_REMOVE_ADS == null || !client.isReady()) return;
        QueryProductDetailsParams.Product wanted = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(params.PRODUCT_ID_REMOVE_ADS).setProductType(BillingClient.ProductType.SUBS).build();
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(wanted)).build(),
                (result, details) -> {
                    // Only one product id was asked for, so the first detail is the one kept.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && !details.isEmpty()) {
                        product = details.get(0);
                        // The details callback may run off the main thread, so onReady is posted
                        // to the UI thread.
                        activity.runOnUiThread(listener::onReady);
                    }
                });
    }

    private void onPurchases(BillingResult result, List<Purchase> purchases) {
        // A non-OK result, such as a cancelled purchase, calls neither listener method, so the ads
        // state stays as it was.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        boolean purchased = false;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // A pending purchase does not count as paid, so it neither removes ads nor gets
                // acknowledged.
                boolean paid = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                // Play refunds a subscription that is not acknowledged.
                if (paid && !purchase.isAcknowledged()) {
                    client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), ackResult -> { });
                }
                // One paid purchase in the list is enough to remove ads. An empty or null list
                // reports that ads are back.
                purchased |= paid;
            }
        }
        activity.runOnUiThread(purchased ? listener::onAdsRemoved : listener::onAdsReactivated);
    }

    private ProductDetails.SubscriptionOfferDetails offer() {
        // Null when details are missing or carry no subscription offer. Otherwise the first offer
        // is the one used everywhere.
        if (product == null || product.getSubscriptionOfferDetails() == null || product.getSubscriptionOfferDetails().isEmpty()) {
            return null;
        }
        return product.getSubscriptionOfferDetails().get(0);
    }

    public boolean hasFreeTrial() {
        ProductDetails.SubscriptionOfferDetails offer = offer();
        if (offer == null) return false;
        for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
            // A phase priced at zero micros counts as a free trial.
            if (phase.getPriceAmountMicros() == 0) return true;
        }
        return false;
    }

    /**
     * The recurring price followed by periodSuffix, or "" before Play has sent the product.
     * With firstPhase, the price of the first paid phase is given instead of the last one.
     */
    public String getPrice(String periodSuffix, boolean firstPhase) {
        ProductDetails.SubscriptionOfferDetails offer = offer();
        if (offer == null) return "";
        List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
        // Starts from the last phase, the recurring price. For phases [free, 0.99, 4.99] the
        // result is 4.99, or 0.99 with firstPhase. If firstPhase finds no paid phase, the last
        // phase stays chosen.
        ProductDetails.PricingPhase chosen = phases.get(phases.size() - 1);
        if (firstPhase) {
            for (ProductDetails.PricingPhase phase : phases) {
                if (phase.getPriceAmountMicros() > 0) {
                    chosen = phase;
                    break;
                }
            }
        }
        return chosen.getFormattedPrice() + periodSuffix;
    }

    /**
     * The price, under the free-trial words when there is a trial and withTrial is set; the
     * price line is then shown at 2/ratio of the text size.
     */
    public CharSequence getButtonText(String price, boolean withTrial, double ratio) {
        if (!withTrial || !hasFreeTrial()) return price;
        String trial = activity.getString(StringRes.pay_free_trial);
        SpannableString text = new SpannableString(trial + "\n" + price);
        // The span covers only the price, from just past the newline to the end. With ratio 4 the
        // price line is drawn at 2/4 = 0.5 of the text size.
        text.setSpan(new RelativeSizeSpan((float) (2 / ratio)), trial.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Opens Play's purchase sheet for the remove-ads subscription; before Play has sent the
     * product, it asks Play for it again instead.
     */
    public void purchase(ParamGestionApp params) {
        this.params = params;
        // The params are stored first so that the loadProduct fallback can use them.
        ProductDetails.SubscriptionOfferDetails offer = offer();
        if (offer == null) {
            loadProduct();
            return;
        }
        BillingFlowParams.ProductDetailsParams item = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(product).setOfferToken(offer.getOfferToken()).build();
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(item)).build());
    }
}
