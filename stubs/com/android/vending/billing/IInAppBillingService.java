// Stand-in for the Play Store's in-app billing service interface (com.android.vending.billing.IInAppBillingService).
// BillingInterface only holds a field of this type, so it has no members.
package com.android.vending.billing;

public interface IInAppBillingService {
}
