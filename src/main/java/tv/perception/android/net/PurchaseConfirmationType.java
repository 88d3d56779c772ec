/*
 * Ways of confirming a purchase: by one-time password, by password, or by PIN.
 */
package tv.perception.android.net;

public enum PurchaseConfirmationType {
    OTP,
    PASSWORD,
    PIN
}
