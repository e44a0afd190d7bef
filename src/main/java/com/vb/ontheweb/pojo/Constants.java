/*
 * Fixed merchant, website, industry type, channel and callback values, matching the form fields
 * that Api.getChecksum posts.
 */
package com.vb.ontheweb.pojo;

public class Constants {
    public static final String PAYTM_MERCHANT_ID = "YOUR_PAYTM_MERCHANT_ID";
    public static final String PAYTM_WEBSITE = "YOUR_PAYTM_WEBSITE";
    public static final String PAYTM_INDUSTRY_TYPE_ID = "Retail92";
    public static final String PAYTM_CHANNEL_ID = "WAP";
    public static final String PAYTM_CALLBACK_URL = "https://securegw.paytm.in/theia/paytmCallback";
}
