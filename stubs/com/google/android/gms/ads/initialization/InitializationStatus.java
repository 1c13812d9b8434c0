// Stand-in for AdMob's initialization status: there are no ad adapters here to report on.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
