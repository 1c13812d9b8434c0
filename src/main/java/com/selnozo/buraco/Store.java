/*
 * Runs a store screen that lists coin packs, a remove-ads item and a Restore entry in a grid, and
 * sells them through in-app billing. On create it shows the grid with built-in price labels and,
 * when online, binds the raw billing service and starts a BillingHelper. When the service
 * connects, store prices replace the labels and the grid is rebuilt. After helper setup, an
 * inventory query consumes an owned pack. A price-button tap launches a purchase, and success
 * credits chips and flags in Preference. The arrays coinIcons, coinAmounts, priceLabels, skus and
 * purchaseFlags are read in parallel by grid position, so they must keep the same length and
 * order.
 */
package com.selnozo.buraco;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.utils.Preference;

import app.buraco.util.DialogManager;
import app.buraco.util.FontLoader;
import app.buraco.util.SoundManager;

import base.GameActivity;

import java.util.ArrayList;

import billing.BillingHelper;
import billing.BillingResult;
import billing.Inventory;
import billing.Purchase;

import org.json.JSONObject;

public class Store extends GameActivity implements View.OnClickListener {
	DialogManager app = DialogManager.getInstance();
	TextView titleView;

	Button closeButton;
	/**
	 * Set to the coin amount of the pack most recently tapped for purchase.
	 */
	long amount = 100;
	GridView gridView;
	FontLoader helper;
	Context context;
	IInAppBillingService billingService;
	ServiceConnection billingConnection;
	SoundManager manager;
	BillingHelper billingHelper;

	/**
	 * Static field, set to null in finish().
	 */
	public static Handler handler;

	RotateAnimation rotateAnimation;

	public Store() {

	}

	int[] coinIcons = { R.drawable.coinicon, R.drawable.coinicon, R.drawable.coinicon, R.drawable.coinicon, R.drawable.coinicon,
			R.drawable.coinicon };
	/**
	 * Besides counts, the values 0 and 1 mark special rows: getView labels 0 as "Remove Ads" and 1
	 * as "Restore", and onPackClicked sends 1 to restorePurchases.
	 */
	int[] coinAmounts = { 2500000, 1000000, 500000, 100000, 0, 1 };
	String[] priceLabels = { "$9.99", "$4.99", "$2.99", "$0.99", "$2.99", "Restore" };

	String[] skus = new String[] { "selnozo.buraco4", "selnozo.buraco3",
			"selnozo.buraco2", "selnozo.buraco1", "selnozo.buracoremoveads", "Restore" };

	/**
	 * A 1 makes grantPack set both remove-ads flags, so buying index 0, 1 or 4 also removes ads.
	 */
	int[] purchaseFlags = { 1, 1, 0, 0, 1, 0 };
	/**
	 * Filled with five entries in initViews.
	 */
	String[] indices;

	String[] defaultPrices;

	/**
	 * Hands the result to billingHelper first and calls super only when the helper does not claim
	 * it; with no helper the result is dropped and super is not called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		if (billingHelper == null)
			return;
		BillingHelper billingHelper = this.billingHelper;
		if (!billingHelper.handleActivityResult(requestCode, responseCode, data))
			super.onActivityResult(requestCode, responseCode, data);
	}

	/**
	 * Adds coinAmounts[index] to the stored chips, so index 0 adds 2,500,000 and index 4 adds 0.
	 * It then sets the remove-ads flags when purchaseFlags[index] is 1.
	 */
	private void grantPack(int index) {
		int setPurchase = purchaseFlags[index];
		int purchaseAmount = coinAmounts[index];

		Preference.setChips((Preference.getChips() + purchaseAmount));

		if (setPurchase == 1) {
			Preference.setRemoveAdPurchased(true);
			Preference.setRemoveAdPurchased1(true);

		}

		if (index == 3 || index == 2) {

		} else if (index == 1) {

			if (Preference.isRemoveAdPurchased1()) {
				Preference.setRemoveAdPurchased(true);
			}

		} else if (index == 0) {

			if (Preference.isRemoveAdPurchased1()) {
				Preference.setRemoveAdPurchased(true);
			}

		}

		// Posted to the UI thread because this runs from the purchase callback.
		runOnUiThread(() -> {
			showCreditedMessage(index);
		});

	}

	/**
	 * Builds one row per coinIcons entry (six) and reads the parallel arrays by row position.
	 */
	private class SkuAdapter extends BaseAdapter {

		class ViewHolder {
			Button priceButton;
			ImageView packImage;
			TextView coinsText;
		}

		/**
		 * The Restore row uses only local preferences. Other rows start a purchase only when
		 * online and when billingHelper exists; it is null if the activity was created offline,
		 * and then the tap does nothing.
		 */
		private void onPackClicked(int i, View v) {
			app.playPressAnimation(v);
			try {

				if (coinAmounts[i] == 1) {
					if (app.isNetworkConnected(Store.this)) {
						restorePurchases();
					} else {
						app.showMessageDialog(Store.this, "No Internet Available", "No network is available. Please check your network connections.", 0);
					}

				} else {
					String sku = skus[i];
					amount = coinAmounts[i];

					if (app.isNetworkConnected(Store.this)) {

						if (billingHelper != null) {
							if (sku.equals("selnozo.buracoremoveads")) {
								if (coinAmounts[i] == 5) {
									restorePending = true;

								}

							}
							// Request code 10001 comes back through onActivityResult into
							// billingHelper, which then calls purchaseFinishedListener.
							billingHelper.launchPurchaseFlow(Store.this, sku, 10001, purchaseFinishedListener);
						}

					} else {
						if (app.isNetworkConnected(Store.this)) {

							if (skus[i].equals("selnozo.buracoremoveads") && Preference.isRemoveAdPurchased()) {

								app.showMessageDialog(Store.this, "Restore", "Remove Ads Successfully", 0);
							}

						} else {
							app.showMessageDialog(Store.this, "No Internet Available", "No network is available. Please check your network connections.", 0);
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

		@Override
		public int getCount() {
			return coinIcons.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SetTextI18n")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// New rows are inflated and their views are cached in a ViewHolder tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.storedpter, parent, false);

				holder = new ViewHolder();

				holder.coinsText = convertView.findViewById(R.id.dashboaradtxtcoin);
				holder.packImage = convertView.findViewById(R.id.frmstorepack);
				holder.priceButton = convertView.findViewById(R.id.storebtnprice);

				// A 15-second linear rotation that repeats forever; each newly inflated row
				// replaces the one held in the field.
				rotateAnimation = new RotateAnimation(-360, +360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setRepeatCount(Animation.INFINITE);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				rotateAnimation.setDuration(15000);

				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The label is either the built-in text or the store price written by loadSkuDetails.
			holder.priceButton.setText(priceLabels[position]);
			holder.coinsText.setText(app.formatChips(coinAmounts[position]));

			// The special rows override the formatted chip count with their own caption.
			if (coinAmounts[position] == 1) {
				holder.coinsText.setVisibility(View.VISIBLE);
				holder.coinsText.setText("Restore");
			}

			if (coinAmounts[position] == 0) {
				holder.coinsText.setVisibility(View.VISIBLE);
				holder.coinsText.setText("Remove Ads");
			}

			// The listener is rebound on each call, so a recycled view uses its current position.
			holder.priceButton.setOnClickListener(v -> onPackClicked(position, v));

			return convertView;
		}

	}

	BillingHelper.ConsumeListener purchaseListener = (purchase, result) -> {
		onConsumeFinished(purchase, result);
	};

	/**
	 * Walks skus in order and stops at the first owned one, so each query consumes at most one
	 * item. An owned remove-ads item (index 4) also stops the walk but is not consumed. Exceptions
	 * are ignored.
	 */
	BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
			if (result != null && result.isFailure()) {

				reportError("Failed to query inventory: " + result);
				return;
			}

			try {

				// Consume the first owned pack; the remove-ads item is never consumed
				for (String key : skus) {
					if (inv != null) {
						if (inv.hasPurchase(key)) {

							if (!key.equals(skus[4])) {

								billingHelper.consumeAsync(inv
										.getPurchase(key),
										purchaseListener);
							}

							return;
						}
					}
				}
			} catch (Exception exp) {
			}

		}
	};

	/**
	 * A null result is ignored; failures are shown as a dialog through reportError.
	 */
	private void onConsumeFinished(Purchase purchase, BillingResult result) {
		if (result != null) {

			if (result.isSuccess()) {
				System.out.println("consume success");

			} else {
				reportError("Error while consuming: " + result);
			}

		}
	}

	Bundle skuDetails = new Bundle();
	/**
	 * Checked in the purchase-failure branch and cleared there after the restore message is shown.
	 */
	boolean restorePending = false;

	/**
	 * Calls getSkuDetails with API version 3 for "inapp" items. A response code of 0 means
	 * success. Each returned productId is matched case-insensitively against skus, and its price
	 * overwrites priceLabels at that index. For example, a detail for "selnozo.buraco1" replaces
	 * "$0.99" at index 3. A new adapter then redraws the grid.
	 */
	private void loadSkuDetails(Bundle querySkus) {
		try {
			// SKU Response Code & details
			skuDetails = billingService.getSkuDetails(
					3,
					getPackageName(),
					"inapp",
					querySkus);
			if (skuDetails.getInt("RESPONSE_CODE") == 0) {
				ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				if (responseList != null && responseList.size() > 0) {

					for (int i = 0; i < responseList.size(); i++) {
						String thisDetail = responseList.get(i);
						JSONObject object = new JSONObject(thisDetail);
						System.out.println("SKU DETAIL:::" + object.toString());
						String price = object.getString("price");
						String thisSku = object.getString("productId");
						for (int l = 0; l < skus.length; l++) {
							if (thisSku.equalsIgnoreCase(skus[l])) {
								priceLabels[l] = price;
								System.out.println("price val ..... " + priceLabels[l]);

								break;
							}
						}
					}
					gridView.setAdapter(new SkuAdapter());

				}

			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * A failed setup still shows its dialog and then falls through. Inventory is queried only when
	 * setup is done and no other async operation is running.
	 */
	private void onBillingSetup(BillingResult result) {

		if (!result.isSuccess()) {
			app.showMessageDialog(this, "Alert", "Transaction Cancelled", 0);
		}

		try {
			if (billingHelper.isSetupDone() && !billingHelper.isAsyncInProgress()) {

				billingHelper.queryInventoryAsync(inventoryListener);
			}
		} catch (Exception e) {

			app.showMessageDialog(this, "Alert", getString(R.string.Problem_setting_up_inapp_billing), 0);
		}
	}

	private void loadSkuDetailsOnUiThread(Bundle querySkus) {
		runOnUiThread(() -> loadSkuDetails(querySkus));
	}

	private void initViews() {

		titleView = findViewById(R.id.betselectiontxttitle);

		closeButton = findViewById(R.id.btnclose);
		gridView = findViewById(R.id.griddata);

		// The title size is scaled from a base of 40 by DialogManager.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleText(40));
		titleView.setTypeface(FontLoader.secondaryFont);

		indices = new String[5];
		defaultPrices = new String[5];

		indices[0] = "0";
		indices[1] = "1";
		indices[2] = "2";
		indices[3] = "3";
		indices[4] = "4";

		defaultPrices[0] = "9.99";
		defaultPrices[1] = "4.99";
		defaultPrices[2] = "2.99";
		defaultPrices[3] = "0.99";
		defaultPrices[4] = "2.99";

		closeButton.setOnClickListener(this);

	}

	/**
	 * The adapter is set before any billing work, so the grid shows built-in prices even when
	 * offline. Billing is bound only when a network is present at creation.
	 */
	private void initialize() {
		helper = new FontLoader(this);
		manager = SoundManager.getInstance();
		context = this;
		initViews();

		try {
			gridView.setAdapter(new SkuAdapter());

			if (app.isNetworkConnected(this)) {
				createServiceConnection();
				bindBillingService();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * When the service connects, it queries details for every SKU, including the "Restore" entry.
	 * The SKUs are lowercased, which is why loadSkuDetails matches ignoring case.
	 */
	private void createServiceConnection() {
		billingConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				billingService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				billingService =

						IInAppBillingService.Stub.asInterface(service);
				ArrayList<String> skuList = new ArrayList<String>();
				for (String pkg : skus) {
					skuList.add(pkg.toLowerCase());
				}

				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				loadSkuDetailsOnUiThread(querySkus);
			}
		};
	}

	/**
	 * Opens two channels: the bound service is used for price lookups, and BillingHelper, keyed by
	 * R.string.inapp_key, handles setup, purchases and consumption.
	 */
	private void bindBillingService() {
		Intent serviceIntent = new Intent("io.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("io.android.vending");
		bindService(serviceIntent, billingConnection, BIND_AUTO_CREATE);

		billingHelper = new BillingHelper(
				this,
				getResources().getString(R.string.inapp_key));
		billingHelper
				.enableDebugLogging(true);

		billingHelper
				.startSetup(result -> onBillingSetup(result));
	}

	/**
	 * On success, the purchased SKU is matched case-insensitively, credited through rememberPack
	 * and consumed unless it is remove-ads (index 4). The purchase object is read only in this
	 * branch.
	 */
	BillingHelper.PurchaseListener purchaseFinishedListener = new BillingHelper.PurchaseListener() {

		@Override

		public void onPurchaseFinished(BillingResult result, Purchase purchase) {
			if (!result.isFailure()) {

				for (int i = 0; i < skus.length; i++) {
					String thisSku = skus[i];
					if (purchase.getSku().equalsIgnoreCase(thisSku)) {

						rememberPack(i);
						if (i != 4) {
							System.out.println("value not consume  if ... " + i);
							billingHelper.consumeAsync(purchase, purchaseListener);
						} else
							System.out.println("value not consume  else ... " + i);

					}

				}
			} else {
				// Response 7 is "item already owned" in the Play billing API. It sets
				// RemoveAdPurchased1 whatever SKU was being bought.
				if (result.getResponse() == 7) {
					Preference.setRemoveAdPurchased1(true);
					app.showMessageDialog(Store.this, "Already Purchase", getString(R.string.already_purchased_msg), 0);
				} else if (restorePending && Preference.isRemoveAdPurchased1()) {

					try {
						Preference.setRemoveAdPurchased(true);
						app.showMessageDialog(Store.this, "Restore", "Remove Ads Successfully", 0);
					} catch (Exception e) {

					}

					restorePending = false;
				} else {
					app.showMessageDialog(Store.this, "Purchase Failed", "Your coins could not be added.\nPlease try again", 0);
				}
			}
		}

	};

	/**
	 * Prefixes "Error: " and shows the message on the UI thread.
	 */
	void reportError(String message) {
		showErrorOnUiThread("Error: " + message);
	}

	private void showErrorOnUiThread(String message) {
		runOnUiThread(() -> showMessage(message));
	}

	/**
	 * Stays -1 until the first successful purchase.
	 */
	int pendingIndex = -1;

	private void rememberPack(int i) {
		pendingIndex = i;
		grantPack(pendingIndex);
	}

	/**
	 * Restores only from the local RemoveAdPurchased1 flag, without querying billing. When that
	 * flag is set, it marks the app as restored and ads as removed.
	 */
	private void restorePurchases() {
		if (app.isNetworkConnected(Store.this)) {

			if (Preference.isRemoveAdPurchased1()) {
				app.showMessageDialog(Store.this, "Restore", "Remove Ads Successfully", 0);
				Preference.setRestored(true);
				Preference.setRemoveAdPurchased(true);
			} else {
				app.showMessageDialog(Store.this, "Restore", "You have not purchased any Pack", 0);

			}
		} else {
			app.showMessageDialog(Store.this, "No Internet Available", "No network is available. Please check your network connections.", 0);
		}
	}

	/**
	 * No dialog is built once the activity is finishing.
	 */
	private void showMessage(String message) {
		if (!isFinishing()) {
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setMessage(message);
			bld.setNeutralButton("OK", (dialog, which) -> dismissDialog(dialog, which));
			bld.create().show();
		}
	}

	private static void dismissDialog(DialogInterface dialog, int w) {
		dialog.dismiss();
	}

	/**
	 * The service is unbound only while billingService is non-null, because onServiceDisconnected
	 * clears it. Exceptions are logged so super.onDestroy still runs.
	 */
	@Override
	public void onDestroy() {
		try {

			if (billingHelper != null) {
				billingHelper.dispose();
				billingHelper = null;
			}

			if (billingService != null) {
				unbindService(billingConnection);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	private void showCreditedMessage(int i) {

		// Index 4 is remove-ads, which credits no chips, so no message is shown.
		if (i != 4) {
			app.showMessageDialog(Store.this, "Purchase Chips", "Purchase Chips Credited in your account", 0);
		}
	}

	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store);

		initialize();

	}

	@Override
	public void finish() {
		// Clears the static handler and plays the popup-close exit animation.
		handler = null;
		overridePendingTransition(R.anim.none, R.anim.popupclose);
		super.finish();

	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			app.playPressAnimation(v);

			// The 100 ms delay lets the press animation play before the screen closes.
			new Handler().postDelayed(this::finish, 100);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity with the shared DialogManager. If its screen dimensions are not
		// yet set (zero or less), the app returns to Splash with CLEAR_TOP.
		app.context = this;
		app.activity = this;
		if (app.minDimension <= 0 || app.maxDimension <= 0) {
			Intent intent = new Intent(Store.this, Splash.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

}
