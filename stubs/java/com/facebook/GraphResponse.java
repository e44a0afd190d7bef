/*
 * Plain stand-in for the Facebook SDK's GraphResponse (com.facebook), written for this app from its
 * callers (LandingActivity's GraphJSONObjectCallback, which reads only the JSONObject beside it);
 * not the SDK's code.
 */
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
