package com.vb.ontheweb.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

public class Constants {

    /**
     * The user's country code (IND, PAK, BENG, UK or US), worked out by LandingActivity on first start
     * and kept under the shared-preference key "78523".
     */
    public static String USER_COUNTRY = "";

    /**
     * The id of the logged-in user, set after a login and cleared (null) on sign out.
     */
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId_2() {
        return userId;
    }

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * At least 8 characters and at least one digit.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= 8 && password.matches(".*\\d.*");
    }

    /**
     * The first non-loopback address of this device, IPv4 or IPv6 as asked; "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String hostAddress = address.getHostAddress();
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return hostAddress;
                    }
                    if (!useIPv4 && !isIPv4) {
                        // drop the zone suffix (%wlan0)
                        int zone = hostAddress.indexOf('%');
                        return (zone < 0 ? hostAddress : hostAddress.substring(0, zone)).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Logs the key hash (base64 SHA of each signature) that Facebook asks for.
     */
    public static void fbKeyHash(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return;
            }
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
