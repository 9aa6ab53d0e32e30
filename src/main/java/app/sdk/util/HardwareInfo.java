package app.sdk.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class HardwareInfo {

    /** The "Hardware" (ARM) or "model name" (x86) line of /proc/cpuinfo, else Build.HARDWARE. */
    public static String getCpuName() {
        // The "Hardware" line is checked first, so "model name" is read only when it is absent.
        String name = readField("/proc/cpuinfo", "Hardware");
        if (name == null) {
            name = readField("/proc/cpuinfo", "model name");
        }
        return name != null ? name : Build.HARDWARE;
    }

    /** The highest frequency of cpu0 in kHz, 0 when unknown. */
    public static long getCpuFrequency() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // An empty file gives a null line, and the exception handler turns it into 0.
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Total memory as /proc/meminfo gives it, e.g. "3844312 kB". */
    public static String getRam() {
        // null when the file can't be read or has no such line.
        return readField("/proc/meminfo", "MemTotal");
    }

    /**
     * Returns the value after the first colon of the first line whose trimmed key matches exactly,
     * e.g. "MemTotal:   3844312 kB" gives "3844312 kB".
     */
    private static String readField(String file, String name) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines that start with a colon.
                if (colon > 0 && line.substring(0, colon).trim().equals(name)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
