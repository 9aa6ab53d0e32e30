/*
 * Resolves the current process name by trying, in order: Application.getProcessName on API 28 and
 * up, a reflective call on ActivityThread, reading /proc/<pid>/cmdline, and finally the
 * ActivityManager list of running processes. The reflective and cmdline steps run only when the
 * earlier step is unavailable or throws, and the ActivityManager step runs only when reading
 * cmdline throws. The result can be an empty string when nothing matches.
 */
package app.event;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessNameUtil {

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try {//通过反射获取名称
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // Below API 18 the package-name method is called instead of the process-name one.
            Method getProcessName = activityThread.getDeclaredMethod(Build.VERSION.SDK_INT >= 18 ? "currentProcessName" : "currentPackageName");
            return (String) getProcessName.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //通过读取cmdline 获取当前进程名
        int pid = Process.myPid();
        String processName = "";
        BufferedReader reader = null;
        try {
            FileInputStream fis = new FileInputStream("/proc/" + pid + "/" + "cmdline");
            // ISO-8859-1 maps each byte to one char, so the name's bytes pass through unchanged.
            reader = new BufferedReader(new InputStreamReader(fis, "iso-8859-1"));
            //读取到第一个空字符为止
            StringBuilder builder = new StringBuilder();
            int ch;
            // cmdline separates arguments with NUL bytes. read returns 0 for NUL and -1 at end of
            // stream, so the loop keeps only the first argument.
            while ((ch = reader.read()) > 0) {
                builder.append((char) ch);
            }
            processName = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Closed here before the fallback. The finally block closes it again, and both closes
            // ignore failures.
            if (null != reader) {
                try {
                    reader.close();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
            //如果还是没有读出来, 只能通过ActivityManager再试下
            processName = "";
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // A null process list returns the empty name.
            if (processes == null) {
                return processName;
            }
            for (ActivityManager.RunningAppProcessInfo process: processes) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return processName;
    }
}
