/*
 * Application subclass that, on startup, initializes Firebase, saves the application context and
 * opens the private SharedPreferences file that the preference accessors read and write. The
 * static fields mPreferences and appContext are shared by every caller and are set only in
 * onCreate, so the accessors work only after the application's onCreate has run. Each stored value
 * uses a fixed key and a default. Helper methods format money amounts for display and check
 * network connectivity.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.selnozo.buraco.Dashboard;
import com.selnozo.buraco.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import app.buraco.util.DialogManager;

import base.BaseApplication;

@SuppressLint("ApplySharedPref")
public class Preference extends BaseApplication {
    public static boolean getGameSound() {
        return mPreferences.getBoolean("GAME_SOUND", true);
    }

    public static void setUserName(String username) {
        // commit writes synchronously and its boolean result is ignored; the other setters follow
        // this pattern except setLaunchCount.
        mPreferences.edit().putString("USER_NAME", username).commit();

    }

    public static String getUserName() {
        return mPreferences.getString("USER_NAME", "Guest");
    }

    public static void setUserPicture(String uri) {
        mPreferences.edit().putString("USER_PICTURE", uri).commit();

    }

    public static String getUserPicture() {
        return mPreferences.getString("USER_PICTURE", "");
    }


    public static void setUserWonGame(long totalWonGame) {
        // Overwrites the stored total with the given value rather than adding to it; the same
        // holds for the lost and played counts.
        mPreferences.edit().putLong("UserWonGame", totalWonGame).commit();

    }

    public static long getUserWonGame() {
        return mPreferences.getLong("UserWonGame", 0);
    }

    public static void setUserLostGame(long totalLostGame) {
        mPreferences.edit().putLong("UserLostGame", totalLostGame).commit();
    }

    public static long getUserLostGame() {
        return  mPreferences.getLong("UserLostGame", 0);
    }

    public static void setUserTotalPlayedGame(long totalPlayedGame) {
        mPreferences.edit().putLong("UserTotalPlayedGame", totalPlayedGame).commit();
    }

    public static long getUserTotalPlayedGame() {
        return mPreferences.getLong("UserTotalPlayedGame", 0);
    }

    public static void setGameSound(boolean gameSound) {
        mPreferences.edit().putBoolean("GAME_SOUND", gameSound).commit();

    }

    public static void setChips(long chips) {
        mPreferences.edit().putLong("CHIPS", chips).commit();
    }

    public static long getChips() {
        // A new install starts with 100000 chips until setChips stores a value.
        return mPreferences.getLong("CHIPS", 100000);
    }
    public static void setAvatarIndex(int index) {
        mPreferences.edit().putInt("AVATAR_INDEX", index).commit();
    }

    public static int getProfilePic() {
        // Returns a drawable resource id, not an index; with nothing stored it is the id of
        // R.drawable.me.
        return mPreferences.getInt("profilepic", R.drawable.me);
    }

    /**
     * Obtained once when this class is initialized; only its versionName is used, to build the
     * rating key.
     */
    @SuppressLint("StaticFieldLeak")
    private static DialogManager gameConfig = DialogManager.getInstance();
    public static boolean isRated() {
        // The key is "RATE" followed by versionName, so a rating stored under one versionName
        // reads as false once versionName changes.
        return mPreferences.getBoolean("RATE" + gameConfig.versionName, false);
    }

    public static void setRated(boolean isRated) {
        mPreferences.edit().putBoolean("RATE" + gameConfig.versionName, isRated).commit();

    }

    public static void setRestored(boolean restored) {
        mPreferences.edit().putBoolean("restored", restored).commit();
    }

    public static void setRemoveAdPurchased(boolean restored) {
        mPreferences.edit().putBoolean("removeAdPurchased", restored).commit();
    }

    public static boolean isRemoveAdPurchased() {
        return mPreferences.getBoolean("removeAdPurchased", false);
    }

    // Ads show unless remove-ads was bought.
    public static boolean isAdsEnabled() {
        return !isRemoveAdPurchased();
    }

    public static void setPlayingStatus(int status) {
        mPreferences.edit().putInt("PlayingStatus", status).commit();
    }

    public static void setRemoveAdPurchased1(boolean restored) {
        mPreferences.edit().putBoolean("removeAdPurchased1", restored).commit();
    }

    public static boolean isRemoveAdPurchased1() {
        // Kept under its own key, separate from removeAdPurchased; isAdsEnabled reads only the
        // other flag.
        return mPreferences.getBoolean("removeAdPurchased1", false);
    }

    public static Context getAppContext() {
        return appContext;
    }
    public static boolean isFirstLaunch() {
        // Defaults to true, so a fresh install reads as a first launch until
        // setIsFirstLaunch(false) is stored.
        return mPreferences.getBoolean("IsFirstLaunch", true);
    }

    public static void setIsFirstLaunch(boolean value) {
        mPreferences.edit().putBoolean("IsFirstLaunch", value).commit();

    }

    public static int getSelectBootValueTwo() {
        // The Two and Four values are stored under separate keys, each defaulting to 0.
        return mPreferences.getInt("SelectBootValueTwo", 0);
    }
    public static void setSelectBootValueTwo(int index) {
        mPreferences.edit().putInt("SelectBootValueTwo", index).commit();
    }
    public static int getSelectBootValueFour() {
        return mPreferences.getInt("SelectBootValueFour", 0);
    }
    public static void setSelectBootValueFour(int index) {
        mPreferences.edit().putInt("SelectBootValueFour", index).commit();
    }

    public static int getLaunchCount() {
        return mPreferences.getInt("Gcntrate", 0);
    }
    public static void setLaunchCount(int value) {
        // Uses apply, unlike the other setters, so the write reaches disk asynchronously and this
        // call does not wait for it.
        mPreferences.edit().putInt("Gcntrate", value).apply();
    }

    public static long getCoins() {

        // A new install starts with 10 coins, a balance kept apart from chips.
        return mPreferences.getLong("coins", 10);

    }
    public static void setCoins(long coins) {

        mPreferences.edit().putLong("coins", coins).commit();

    }
    // Abbreviates large amounts with T, B or M; negative amounts are shown as "0".
    public static String formatAbbreviated(long number) {
        String abbrevation = "";
        double decimalValue = 0;
        boolean isNegative = false;
        if (number < 0) {
            isNegative = true;
            number = 0;
        }
        // Thresholds are checked from largest down, so each amount takes the biggest unit it
        // reaches; only T has no space before it. Example: 2500000000 divides to 2.5 and becomes
        // "2.5 B", and 1500000000000 becomes "1.5T".
        if (number >= 1000000000000L){
            abbrevation = "T";
            decimalValue = number / 1000000000000d;
        }else
        if (number >= 1000000000){
            abbrevation = " B";
            decimalValue = number / 1000000000d;
        }else
        if (number >= 1000000){
            abbrevation = " M";
            decimalValue = number / 1000000d;
        }
        else
        if (number <= 999999){
            // Amounts below one million get comma grouping, for example 999999 becomes "999,999".
            String valueInText = formatWithGrouping(String.valueOf(number));
            if (isNegative) {
                return "0";
            }
            return valueInText;
        }

        try {
            String decimalValueAsString = String.valueOf(decimalValue);
            String[] decimalString = decimalValueAsString.split("\\.");
            if (decimalString.length > 1) {
                try {
                    // The fraction is cut, not rounded, to at most two digits. 1234567 gives
                    // 1.234567, split into "1" and "234567", so the result is "1.23 M". 2000000
                    // gives "2.0", whose one-digit fraction is kept, so the result is "2.0 M".
                    int partLength = decimalString[1].length() < 2 ?decimalString[1].length(): 2;
                    decimalString[1] = decimalString[1].substring(0, partLength);
                    decimalValueAsString = decimalString[0]+"."+decimalString[1] +abbrevation;
                }catch (Exception ex){
                    ex.printStackTrace();
                    // The fallback rounds to two decimals instead of cutting.
                    decimalValueAsString = roundToTwoDecimals(decimalValue) + abbrevation;
                }
            }else{
                decimalValueAsString = roundToTwoDecimals(decimalValue) + abbrevation;
            }
            return decimalValueAsString;
        }catch (Exception ex){
            ex.printStackTrace();
            // If formatting fails, the plain unabbreviated number is returned.
            return String.valueOf(number);
        }
    }
    public static String formatWithGrouping(String value) {
        NumberFormat valueFormat = NumberFormat.getNumberInstance(Locale.US);
        // Uses US grouping with commas whatever the device locale. The string must parse as a
        // long: "1234567" becomes "1,234,567", and anything else makes Long.valueOf throw
        // NumberFormatException.
        String groupedValue = valueFormat.format(Long.valueOf(value));
        return groupedValue;
    }
    public static Double roundToTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("###.##");
        // Formats with at most two fraction digits using DecimalFormat's default half-even
        // rounding, then parses the text back. For example 1.23456 becomes "1.23" and then 1.23,
        // and 2.0 becomes "2" and then 2.0.
        d = Double.valueOf(twoDForm.format(d));
        return  d;
    }
    public static boolean isNetworkConnected() {
        // Needs appContext, so this works only after onCreate. Every network the manager reports
        // is scanned, and the first one in the CONNECTED state gives true; a missing manager or
        // network list counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();

            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    @Override
    @SuppressLint("CommitPrefEdits")
    public void onCreate() {
        super.onCreate();
        // mPreferences is assigned two steps below; until then any preference accessor fails with
        // a NullPointerException.
        FirebaseApp.initializeApp(this);
        appContext = getApplicationContext();

        // MODE_PRIVATE keeps the BuracoPreference file readable only by this app.
        mPreferences = getSharedPreferences("BuracoPreference", MODE_PRIVATE);
        try {
            // Only onActivityDestroyed does any work; the other callbacks are empty.
            this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    try {
                        // When a Dashboard activity is destroyed, every notification this app has
                        // posted is cancelled. Exceptions are printed and caught, so a failure
                        // here does not propagate out of the lifecycle callback.
                        if (activity instanceof Dashboard) {
                            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if (nMgr != null) {
                                nMgr.cancelAll();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void noOp() {

    }
    static SharedPreferences mPreferences;
    /**
     * Returned by getAppContext and used to reach system services in isNetworkConnected.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

}
