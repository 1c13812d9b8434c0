// Stand-in for the Play Store in-app billing service interface: there is no billing service on
// this machine, so a binder only gives an interface if it already holds a local one.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    abstract class Stub implements IInAppBillingService {

        /** The binder's local IInAppBillingService, or null (always null for a null binder). */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            // A remote binder gives null here, where an AIDL stub would wrap it in a proxy.
            return null;
        }
    }
}
