/*
 * Exposes the payment merchant id, username, password and API key as public static string
 * constants for shared use.
 */
package com.vb.ontheweb.airpay;

public class AirpayConstants {
    public static final String merchant_id = "YOUR_MERCHANT_ID";
    public static final String username = "YOUR_USERNAME";
    public static final String password = "YOUR_PASSWORD";
    public static final String api_key = "YOUR_API_KEY";
}
