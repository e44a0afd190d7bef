/*
 * Gson fills the three fields from the JSON keys named in the SerializedName annotations; a field
 * stays null when its key is absent.
 */
package com.vb.ontheweb.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of generateChecksum.php (read by Gson through Api).
 */
public class Checksum {
    @SerializedName("CHECKSUMHASH")
    private String checksumHash;
    @SerializedName("ORDER_ID")
    private String orderId;
    @SerializedName("payt_STATUS")
    private String paytStatus;

    public String getChecksumHash() {
        return checksumHash;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaytStatus() {
        return paytStatus;
    }
}
