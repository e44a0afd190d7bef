package com.vb.ontheweb.pojo;

/**
 * One paid order of the orderspaid answer (read by Gson, so field names are the JSON keys).
 */
public class PurchaseHistory {
    private String seriesid;
    private String title;
    private String orderno;
    private String currency;
    private String amount;
    private String orderdate;

    public String getSeriesid() {
        return seriesid;
    }

    public String getTitle() {
        return title;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderdate() {
        return orderdate;
    }
}
