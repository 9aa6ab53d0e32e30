/*
 * Exposes device, system, network and hardware facts as static getters for the game layer, each
 * reading from BaseApplication.Instance, Build or a static helper. Most string getters turn a null
 * or empty helper result into "" so callers get a usable string, while networkType falls back to
 * UNKNOWN instead. getIpv4 is the one getter that queries the Java network interfaces itself
 * rather than through a helper. BaseApplication.Instance must be set before any context-based
 * getter is called.
 */
package com.lanrilin.fff;

import android.os.Build;
import android.text.TextUtils;

import com.snail.antifake.jni.EmulatorDetectUtil;

import app.sdk.util.AppVersion;
import app.sdk.util.HardwareInfo;
import app.sdk.util.NetworkUtil;
import app.sdk.util.ScreenInfo;
import app.sdk.util.SimInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

import org.cocos2dx.javascript.wrapper.BaseApplication;

public class FFDeviceInfoWrapper {

    public static String androidId() {
        String value = AppVersion.getAndroidId(BaseApplication.Instance);
        // TextUtils.isEmpty is true for both null and "", so a missing id always comes back as "".
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    public static String brand() {
        String value = AppVersion.getBrand();
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    public static String model() {
        String value = AppVersion.getModel();
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    public static String systemVersionName() {
        // Both values come straight from the platform, for example a release string such as "13"
        // alongside SDK_INT 33.
        return Build.VERSION.RELEASE;
    }

    public static int systemVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static int screenWidth() {
        return ScreenInfo.getScreenWidth(BaseApplication.Instance);
    }

    public static int screenHeight() {
        return ScreenInfo.getScreenHeight(BaseApplication.Instance);
    }

    public static boolean isRoot() {
        return AppVersion.isRoot();
    }

    public static boolean isVpnOn() {
        return AppVersion.isVpnOn(BaseApplication.Instance);
    }

    public static String language() {
        String lang = AppVersion.getLanguage();
        if (TextUtils.isEmpty(lang)) {
            lang = "";
        }
        return lang;
    }

    public static String localLanguage() {
        // localLanguage and localCountry pass the helper's value through with no empty-string
        // fallback, and ram below does the same.
        return AppVersion.getLocalLanguage();
    }

    public static String localCountry() {
        return AppVersion.getLocalCountry();
    }

    public static String networkType() {
        String netType = NetworkUtil.getNetworkType(BaseApplication.Instance);
        if (TextUtils.isEmpty(netType)) {
            // Unlike the other string getters, an unknown network type becomes the literal UNKNOWN
            // rather than "".
            netType = "UNKNOWN";
        }
        return netType;
    }

    public static String netOperator() {
        String op = SimInfo.getNetOperator(BaseApplication.Instance);
        if (TextUtils.isEmpty(op)) {
            op = "";
        }
        return op;
    }

    public static String simOperator() {
        String op = SimInfo.getSimOperator(BaseApplication.Instance);
        // Only null is replaced, since an empty string is already the wanted result.
        if (op == null) {
            return "";
        } else {
            return op;
        }
    }

    public static String countryIso() {
        String iso = SimInfo.getCountryIso(BaseApplication.Instance);
        if (TextUtils.isEmpty(iso)) {
            iso = "";
        }
        // Locale.ROOT keeps lowercasing independent of the device language, so "IN" always becomes
        // "in". The empty fallback above keeps this call from failing on null.
        return iso.toLowerCase(Locale.ROOT);
    }

    public static String cpuName() {
        String value = HardwareInfo.getCpuName();
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    public static String cpuFrequency() {
        // The helper's value is scaled down by 1000 before being turned into a string.
        return String.valueOf(HardwareInfo.getCpuFrequency() / 1000);
    }

    public static boolean hasSimCard() {
        return AppVersion.hasSimCard(BaseApplication.Instance);
    }

    public static String ram() {
        return HardwareInfo.getRam();
    }

    public static boolean isEmulator() {
        return EmulatorDetectUtil.a(BaseApplication.Instance);
    }

    public static String getIpv4() {
        String ipv4 = "";
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                final Enumeration<InetAddress> enumAddr = networkInterface.getInetAddresses();
                while (enumAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumAddr.nextElement();
                    if (inetAddress.isLoopbackAddress()) {
                        continue;
                    }
                    if (inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }

        } catch (Exception ignored) {
        }
        // Reached when no interface has a non-loopback IPv4 address or when the scan threw. A null
        // result from getNetworkInterfaces fails at hasMoreElements and also ends here.
        return ipv4;
    }

}
