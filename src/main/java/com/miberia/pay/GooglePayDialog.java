/*
 * One shared instance shows fixed billing messages, each pairing title, icon and text resources
 * with a type constant. When the user taps the button or the close icon, the base dialog closes
 * and the type and close flag go to the registered GooglePayListener, so the listener can tell
 * which message was answered. Only one listener is held, and setting a new one replaces the old
 * one.
 */
package com.miberia.pay;

import android.app.Activity;

import com.miberia.logger.Logger;
import com.miberia.max.R;

/**
 * 谷歌支付弹窗类
 */
public class GooglePayDialog extends BaseDialog {
	private static final String TAG = GooglePayDialog.class.getSimpleName();
	/** 点击去除广告 */
	public static final String REMOVE_AD = "REMOVE_AD";
	/** 支付成功 */
	public static final String PAY_SUCCESS = "PAY_SUCCESS";
	/** 购买失败 */
	public static final String PURCHASE_FAILED = "PURCHASE_FAILED";
	/** 已经购买了 */
	public static final String HAD_PURCHASED = "HAD_PURCHASED";
	/** 没有购买 */
	public static final String NOT_PURCHASED = "NOT_PURCHASED";
	/** 交易失败 */
	public static final String TRANSACTION_FAILED = "TRANSACTION_FAILED";

	/** 谷歌支付弹窗点击监听 */
	private GooglePayListener listener;

	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile GooglePayDialog instance;

	private GooglePayDialog() {
	}

	public static GooglePayDialog getInstance() {
		if (instance == null) {
			synchronized (GooglePayDialog.class) {
				if (instance == null) {
					instance = new GooglePayDialog();
				}
			}
		}
		return instance;
	}

	public void showRemoveAds(Activity activity) {
		Logger.d(TAG, "showRemoveAds");
		// This is the only message that shows the price line; every other message passes false.
		showBaseDialog(activity,
				R.string.dialog_remove_ad_title,
				R.drawable.ic_dialog_remove_ad,
				R.string.dialog_remove_ad_desc,
				true,
				R.string.dialog_remove_ad_title,
				REMOVE_AD);
	}

	public void paymentSuccessfulForRemoveAds(Activity activity) {
		Logger.d(TAG, "paymentSuccessfulForRemoveAds");
		showBaseDialog(activity,
				R.string.dialog_remove_ad_title,
				R.drawable.ic_checkmark,
				R.string.remove_ad_success_desc,
				false,
				R.string.common_ok,
				PAY_SUCCESS);
	}

	public void showPurchaseFailed(Activity activity) {
		Logger.d(TAG, "showPurchaseFailed");
		showBaseDialog(activity,
				R.string.purchase_failed,
				R.drawable.ic_exclamation_mark,
				R.string.purchase_failed_desc,
				false,
				R.string.common_ok,
				PURCHASE_FAILED);
	}

	public void showPurchaseRestored(Activity activity) {
		Logger.d(TAG, "showPurchaseRestored");
		showBaseDialog(activity,
				R.string.purchase_restored,
				R.drawable.ic_checkmark,
				R.string.purchase_restored_desc_new,
				false,
				R.string.common_ok,
				HAD_PURCHASED);
	}

	public void showRestoreFailed(Activity activity) {
		Logger.d(TAG, "showRestoreFailed");
		showBaseDialog(activity,
				R.string.restore_failed,
				R.drawable.ic_exclamation_mark,
				R.string.restore_failed_desc,
				false,
				R.string.common_ok,
				NOT_PURCHASED);
	}

	public void showTransactionFailed(Activity activity) {
		Logger.d(TAG, "showTransactionFailed");
		showBaseDialog(activity,
				R.string.transaction_failed,
				R.drawable.ic_exclamation_mark,
				R.string.transaction_failed_desc,
				false,
				R.string.common_ok,
				TRANSACTION_FAILED);
	}

	@Override
	protected void dialogTypeClick(String type, boolean isClose) {
		super.dialogTypeClick(type, isClose);
		if (listener != null) {
			listener.googlePayClick(type, isClose);
		}
	}

	/**
	 * The singleton keeps this listener until another one, or null, is set.
	 */
	public void setGooglePayListener(GooglePayListener listener) {
		Logger.d(TAG, "setGooglePayListener");
		this.listener = listener;
	}
}
