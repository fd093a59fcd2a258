/*
 * Runs one-time in-app purchases and restores through the Play Billing client, reporting each
 * outcome to a GooglePayController held by soft reference. A purchase starts with
 * connectGooglePlayService, which connects, queries product details, checks feature support and
 * launches the billing flow. Results arrive in the purchases-updated listener, which passes
 * purchased items to handlePurchase and confirmTransaction for acknowledgement. Restores go either
 * through the same connect call with the query flag set or through queryPurchaseHistoryAsync.
 * Every outcome is posted to the main thread, and several of them also close the shared
 * GooglePayDialog and end the client connection.
 */
package com.miberia.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.miberia.core.AppApplication;
import com.miberia.core.other.SharedPreferencesHelper;
import com.miberia.core.tool.EmptyUtils;
import com.miberia.logger.Logger;
import com.google.firebase.crashlytics.internal.model.ImmutableList;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * 此处只处理商品为单一而简单的逻辑，不做复杂处理
 */
public class GooglePayModel {
    public static final String TAG = GooglePayModel.class.getSimpleName();
    /**
     * 移除广告的商品code
     */
    public static final String REMOVE_ADS_PRODUCT_ID = "magic.closet.android.remove.ads";
    /**
     * Main-thread handler; every controller callback and dialog dismissal is posted through it, so
     * these run on the UI thread whatever thread the billing listener uses.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * One client per model, built once in the constructor and reused by every connect and query
     * call.
     */
    private final BillingClient mBillingClient;

    public GooglePayModel(Context context, List<String> productIds, SoftReference<GooglePayController> reference) {
        // The product ids and controller reference given here are fixed into the purchases-updated
        // listener; the ones passed later to connectGooglePlayService are separate.
        this.mBillingClient = buildBillingClient(context, productIds, reference);
    }

    private BillingClient buildBillingClient(Context context, List<String> productIds, SoftReference<GooglePayController> reference) {
        Logger.d(TAG, "buildBillingClient productIds: " + productIds);

        // Ids the purchases-updated listener still waits for; an entry is removed once it is
        // handled and the set is never refilled, so each id is handled at most once per model.
        Set<String> mSet = new HashSet<>(productIds);

        PurchasesUpdatedListener mPurchaseUpdateListener = (billingResult, purchases) -> {
            // OK with purchases handles them, USER_CANCELED and ITEM_ALREADY_OWNED take their own
            // branches, and any other result, including OK with no purchases, reports
            // connectFailed and ends the connection.
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Logger.d(TAG, "onPurchasesUpdated responseCode: " + responseCode + ", debugMessage: " + debugMessage);
            // 处理已有购买，即购买成功
            if ((responseCode == BillingClient.BillingResponseCode.OK) && EmptyUtils.isNotEmpty(purchases)) {
                // Example: with the set holding REMOVE_ADS_PRODUCT_ID and a purchase listing that
                // id and one other, the id is handled and removed, the set becomes empty and the
                // inner loop stops; later OK updates for that id then match nothing.
                for (Purchase purchase : purchases) {

                    List<String> products = purchase.getProducts();
                    for (String product : products) {
                        if (mSet.contains(product)) {
                            handlePurchase(reference, purchase, false);
                            // 目前只监听一个付费项目，所以删除
                            mSet.remove(product);
                        }
                        if (mSet.isEmpty()) {
                            break;
                        }
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancelled flow reports paymentCancelled, which also ends the connection.
                paymentCancelled(reference); // 用户取消支付
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // An item that is already owned is treated as a restore: queryPurchasedGoods
                // reports it through purchaseRestored, not paymentSuccessful.
                queryPurchasedGoods(reference); // 已经购买了，那么此处就转移原本在初次链接中的查询接口过来了
            } else {
                // Handle any other error codes.
                connectFailed(reference);
            }
        };

        // enablePendingPurchases lets pending purchases reach the listener, where handlePurchase
        // reports them as pendingState.
        return BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(mPurchaseUpdateListener)
                .build();
    }

    /**
     * @param productId              进行支付商品的Id
     * @param queryPurchasedGoodsSign 查询已经购买商品, 当客户端之前有商品没有消耗时,需进行二次消耗
     */
    public void connectGooglePlayService(Activity activity, List<String> productId,
                                         SoftReference<GooglePayController> reference, boolean queryPurchasedGoodsSign) {
        // With the flag set, an OK setup runs queryPurchasedGoods; otherwise it buys only the
        // first entry of productId, which must not be empty or get(0) throws. Failures map to
        // restoreFailed or connectFailed by the same flag, and a disconnect at any time, even
        // after a successful setup, reports that same failure.
        BillingClientStateListener mStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Logger.d(TAG, "onBillingSetupFinished responseCode: " + responseCode + ", debugMessage: " + debugMessage);

                //连上后
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (queryPurchasedGoodsSign) {
                        queryPurchasedGoods(reference); //查询交易而已
                    } else {
                        queryPurchasesAndLaunchBillingFlow(activity, productId.get(0), reference); //查询产品详情和进行支付
                    }
                } else {
                    // BILLING_UNAVAILABLE only gets an extra log line; otherwise it is handled
                    // like any other failure.
                    if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                        Logger.d(TAG, "connectGooglePlayService: " + debugMessage);
                    }
                    if (queryPurchasedGoodsSign) {
                        restoreFailed(reference);
                    } else {
                        connectFailed(reference);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.d(TAG, "onBillingServiceDisconnected");

                if (queryPurchasedGoodsSign) {
                    restoreFailed(reference);
                } else {
                    connectFailed(reference);
                }
            }
        };
        // Each call opens a connection on the shared client with a new listener.
        mBillingClient.startConnection(mStateListener);
    }

    /**
     * Queries details for one INAPP product, checks feature support before and after the query,
     * and launches the billing flow for the matching entry; the flow's outcome comes back later to
     * the purchases-updated listener, not here.
     */
    private void queryPurchasesAndLaunchBillingFlow(Activity activity, String productId,
                                                    SoftReference<GooglePayController> reference) {
        Logger.d(TAG, "queryPurchasesAndLaunchBillingFlow");
        // 这里暂时只有一个产品
        ImmutableList<QueryProductDetailsParams.Product> queryProductList = ImmutableList.from(QueryProductDetailsParams
                .Product
                .newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams
                .newBuilder()
                .setProductList(queryProductList)
                .build();

        // A non-OK support result stops before any query and reports notSupportSales, without
        // closing the wait dialog or ending the connection.
        if (mBillingClient.isFeatureSupported("fff").getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Logger.d(TAG, "queryPurchasesAndLaunchBillingFlow: 不支持购买");
            notSupportSales(reference);
            return;
        }
        ProductDetailsResponseListener queryProductDetailsResponseListener = (billingResult, list) -> {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Logger.d(TAG, "onProductDetailsResponse responseCode: " + responseCode + ", debugMessage: " + debugMessage
                    + ", list: " + list);

            //请求错误
            if (responseCode != BillingClient.BillingResponseCode.OK || EmptyUtils.isEmpty(list)) {
                // A failed query or an empty details list counts as a connection failure.
                connectFailed(reference);
                return;
            }
            // Details have arrived, so the wait dialog closes and connectSuccess fires before the
            // flow is launched.
            connectSuccess(reference);

            // Only an entry whose id equals the requested one launches the flow; if none matches,
            // connectSuccess has already fired and nothing more is reported.
            for (ProductDetails productDetail : list) {
                //枚举商品是否可用
                if (productId.equals(productDetail.getProductId())) {
                    if (mBillingClient.isFeatureSupported("bbb").getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        notSupportSales(reference);
                        return;
                    }
                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                            ImmutableList.from(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                    .setProductDetails(productDetail)
                                    .build()
                            );
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                    mBillingClient.launchBillingFlow(activity, billingFlowParams);
                }
            }

        };
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, queryProductDetailsResponseListener);
    }

    /**
     * Routes one purchase by its state: PURCHASED goes on to confirmTransaction, PENDING reports
     * pendingState, and any other state reports transactionFailed. isQueryPurchasedGoods marks a
     * restore, so the final success is reported as purchaseRestored instead of paymentSuccessful.
     */
    private void handlePurchase(SoftReference<GooglePayController> reference, Purchase purchase, boolean isQueryPurchasedGoods) {
        int state = purchase.getPurchaseState();
        Logger.d(TAG, "handlePurchase state: " + state);
        if (state == Purchase.PurchaseState.PURCHASED) {
            Logger.d(TAG, "handlePurchase: 交易为已购买状态");
            confirmTransaction(reference, purchase, isQueryPurchasedGoods);
        } else if (state == Purchase.PurchaseState.PENDING) {
            Logger.d(TAG, "handlePurchase: 交易处于未确认状态");
            pendingState(reference);
        } else {
            Logger.d(TAG, "handlePurchase: 交易处于未定义状态");
            transactionFailed(reference);
        }
    }

    /**
     * 确认交易的交易是否成功
     */
    private void confirmTransaction(SoftReference<GooglePayController> reference, Purchase purchase, boolean isQueryPurchasedGoods) {
        Logger.d(TAG, "confirmTransaction");
        // A purchase that is already acknowledged reports success at once, with no call to the
        // client.
        if (purchase.isAcknowledged()) {
            Logger.d(TAG, "confirmTransaction: 交易已经确认");
            if (isQueryPurchasedGoods) {
                Logger.d(TAG, "confirmTransaction: 从查询入口过来的");
                purchaseRestored(reference, purchase.getProducts());
            } else {
                Logger.d(TAG, "confirmTransaction: 从支付流程过来的");
                paymentSuccessful(reference, purchase.getProducts());
            }
        } else {
            Logger.d(TAG, "confirmTransaction: 交易没有确认");
            // 消费凭证，此处注意消费的商品，如果是消费型商品则使用consumePurchase，如果是非消费型商品使用acknowledgePurchase
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // Success is reported only after the acknowledgement returns OK; a failure reports
            // transactionFailed and leaves the purchase unacknowledged, so a later restore query
            // reaches confirmTransaction and tries again.
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Logger.d(TAG, "onAcknowledgePurchaseResponse responseCode: " + responseCode + ", debugMessage: " + debugMessage);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // 消费成功
                    Logger.d(TAG, "onAcknowledgePurchaseResponse: 消费成功");
                    if (isQueryPurchasedGoods) {
                        purchaseRestored(reference, purchase.getProducts());
                    } else {
                        paymentSuccessful(reference, purchase.getProducts());
                    }
                } else {
                    // 消费失败，后面查询消费记录后再次消费，否则就只能等待退款
                    Logger.d(TAG, "onAcknowledgePurchaseResponse: 消费失败，后面查询消费记录后再次消费，否则就只能等待退款");
                    transactionFailed(reference);
                }
            };
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * 查询已经购买商品
     */
    private void queryPurchasedGoods(SoftReference<GooglePayController> reference) {
        // Queries owned INAPP purchases on the current connection and treats every one of them as
        // a restore.
        Logger.d(TAG, "queryPurchasedGoods");
        //查询所拥有的非消费型商品
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        PurchasesResponseListener purchasesResponseListener = (billingResult, list) -> {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Logger.d(TAG, "onQueryPurchasesResponse responseCode: " + responseCode + ", debugMessage: " + debugMessage
                    + ", list: " + list);
            // Any non-OK code or an empty list reports restoreFailed, which also closes the
            // dialog.
            if ((responseCode == BillingClient.BillingResponseCode.OK) && EmptyUtils.isNotEmpty(list)) {
                // The restore wait dialog is closed before the purchases are processed; each
                // purchase then reports its own outcome, so the controller can receive several
                // callbacks.
                HANDLER.post(() -> {
                    // 关闭恢复的加载框
                    GooglePayDialog.getInstance().dismiss();
                });
                for (Purchase purchase : list) {
                    handlePurchase(reference, purchase, true); // 此处应该走查询已购买的流程
                }
            } else {
                // 可能存在：没有购买记录等情况
                restoreFailed(reference);
            }
        };
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }

    /**
     * Connects again, then either reuses queryPurchasedGoods when isLoseGoods is true or walks the
     * purchase history, acknowledging or restoring each record still in PURCHASED state. Both
     * paths run whatever the setup result was; a failed or empty history query, or a disconnect,
     * sends no callback.
     */
    public void queryPurchaseHistoryAsync(SoftReference<GooglePayController> reference, boolean isLoseGoods) {
        Logger.d(TAG, "queryPurchaseHistoryAsync");
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Logger.d(TAG, "onBillingSetupFinished responseCode: " + responseCode + ", debugMessage: " + debugMessage);
                if (isLoseGoods) {
                    queryPurchasedGoods(reference); // 只查询已购记录
                    return;
                }
                QueryPurchaseHistoryParams queryBuilder = QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                PurchaseHistoryResponseListener listener = (queryResult, list) -> {
                    int queryResponseCode = queryResult.getResponseCode();
                    String queryDebugMessage = queryResult.getDebugMessage();
                    Logger.d(TAG, "onPurchaseHistoryResponse queryResponseCode: " + queryResponseCode + ", queryDebugMessage: " + queryDebugMessage
                            + ", list: " + list);
                    if ((queryResponseCode == BillingClient.BillingResponseCode.OK) && EmptyUtils.isNotEmpty(list)) {
                        for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                            String originalJson = purchaseHistoryRecord.getOriginalJson();
                            String signature = purchaseHistoryRecord.getSignature();
                            try {
                                // Rebuilds a Purchase from the record's JSON and signature so it
                                // can go through confirmTransaction; if the JSON can't be parsed,
                                // the error is logged and that record is skipped.
                                Purchase purchase = new Purchase(originalJson, signature);
                                // Records in any other state are skipped without a callback.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    confirmTransaction(reference, purchase, true);
                                }
                            } catch (JSONException e) {
                                Logger.d(TAG, "onPurchaseHistoryResponse error: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                };
                mBillingClient.queryPurchaseHistoryAsync(queryBuilder, listener);
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.d(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Calls back only while a controller can still be reached: a null reference, or one whose
     * object has been collected, skips the call.
     */
    private void callIfNoNull(SoftReference<GooglePayController> reference, SimpleCallback<GooglePayController> callback) {
        Logger.d(TAG, "callIfNoNull");
        if (reference == null) return;
        GooglePayController controller = reference.get();
        if (controller == null) return;
        callback.on(controller);
    }

    /**
     * 成功支付
     */
    private void paymentSuccessful(SoftReference<GooglePayController> reference, List<String> products) {
        Logger.d(TAG, "paymentSuccessful");
        // Example: products [REMOVE_ADS_PRODUCT_ID] stores pay_to_remove_ads as true before
        // notifying; products without that id leave the stored flag unchanged.
        boolean purchaseRemoveAds = products.contains(REMOVE_ADS_PRODUCT_ID);
        if (purchaseRemoveAds) {
            SharedPreferencesHelper.saveBoolean(AppApplication.getInstance(), "pay_to_remove_ads", true);
        }

        // The flag is written on the calling thread, while the controller callback is posted to
        // the main thread.
        callIfNoNull(reference, controller -> HANDLER.post(() -> {
            controller.paymentSuccessful(products);
        }));
    }

    /**
     * 取消支付
     */
    private void paymentCancelled(SoftReference<GooglePayController> reference) {
        Logger.d(TAG, "paymentCancelled");
        callIfNoNull(reference, controller -> HANDLER.post(() -> {
            controller.paymentCancelled();
        }));

        // After the connection ends, the next purchase or restore must connect again through
        // connectGooglePlayService or queryPurchaseHistoryAsync.
        if (mBillingClient == null) return;

        mBillingClient.endConnection();
    }

    /**
     * 连接成功
     */
    private void connectSuccess(SoftReference<GooglePayController> reference) {
        Logger.d(TAG, "connectSuccess");

        // Both tasks are posted, so the dialog closes before the controller is told, in that
        // order, on the main thread.
        HANDLER.post(() -> {
            // 准备好支付的话，关闭加载框
            GooglePayDialog.getInstance().dismiss();
        });

        callIfNoNull(reference, controller -> HANDLER.post(() -> {
            controller.connectSuccess();
        }));
    }

    /**
     * 连接失败
     */
    private void connectFailed(SoftReference<GooglePayController> reference) {
        Logger.d(TAG, "connectFailed");

        HANDLER.post(() -> {
            GooglePayDialog.getInstance().dismiss();
        });

        callIfNoNull(reference, controller -> HANDLER.post(() -> {
            controller.connectFailed();
        }));

        // Unlike connectSuccess, a failure also ends the connection after notifying the
        // controller.
        if (mBillingClient == null) return;

        mBillingClient.endConnection();
    }

    /**
     * Leaves the wait dialog open and the connection up; any closing is left to the controller.
     */
    private void notSupportSales(SoftReference<GooglePayController> reference) {
        Logger.d(TAG, "notSupportSales");
        callIfNoNull(reference, controller -> HANDLER.post(() -> {
            controller.notSupportSales();
        }));
    }

    private void restoreFailed(SoftReference<GooglePayController> reference) {
        Logger.d(TAG, "restoreFailed");

        // A restore failure ends the restore flow, so its wait dialog is closed here.
        HANDLER.post(() -> {
            GooglePayDialog.getInstance().dismiss();
        });

        callIfNoNull(reference, controller -> HANDLER.post(() -> {
            controller.restoreFailed();
        }));
    }

    /**
     * 已经购买
     */
    private void purchaseRestored(SoftReference<GooglePayController> reference, List<String> products) {
        Logger.d(TAG, "purchaseRestored");
        // Same flag handling as paymentSuccessful, so a restored REMOVE_ADS_PRODUCT_ID also sets
        // pay_to_remove_ads.
        boolean purchaseRemoveAds = products.contains(REMOVE_ADS_PRODUCT_ID);
        if (purchaseRemoveAds) {
            SharedPreferencesHelper.saveBoolean(AppApplication.getInstance(), "pay_to_remove_ads", true);
        }

        callIfNoNull(reference, controller -> HANDLER.post(() -> {
            controller.purchaseRestored(products);
        }));
    }

    /**
     * 交易失败
     */
    private void transactionFailed(SoftReference<GooglePayController> reference) {
        // Only notifies the controller; the dialog stays open and the connection is kept.
        Logger.d(TAG, "transactionFailed");
        callIfNoNull(reference, controller -> HANDLER.post(() -> {
            controller.transactionFailed();
        }));
    }

    /**
     * 未完成支付
     */
    private void pendingState(SoftReference<GooglePayController> reference) {
        Logger.d(TAG, "pendingState");
        // Only notifies the controller; nothing is acknowledged while the purchase is pending.
        callIfNoNull(reference, controller -> HANDLER.post(() -> {
            controller.pendingState();
        }));
    }
}
