// Stand-in for the game engine's JS runtime (the engine is a host program, not rebuilt here). It
// boots BaseApplication and BaseActivity under Robolectric, reads wrapper calls one a line from the
// file given as the first argument or from standard input, calls them as the engine's JS-to-Java
// bridge does (a class's static method with String/int/boolean/float arguments), and prints what
// each returns, every event handed back to JS, every toast and every activity the app starts. Downloads are
// served by DeviceDownloads after each call.
// A line: com.lanrilin.fff.FFAppInfoWrapper.packageName()  or  Cls.method("text", 3, true, 1.5)
package org.cocos2dx.lib;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDownloads.Manager.class)
public class EngineHost {

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("engine.calls", args[0]);
        Result result = JUnitCore.runClasses(EngineHost.class);
        result.getFailures().forEach(f -> System.out.println("engine failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        DeviceDownloads.run();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        String file = System.getProperty("engine.calls");
        BufferedReader in = new BufferedReader(file == null
                ? new InputStreamReader(System.in) : new FileReader(file));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("call " + line);
            try {
                System.out.println("  returned " + call(line));
            } catch (Exception e) {
                System.out.println("  failed " + (e.getCause() != null ? e.getCause() : e));
            }
            for (int i = 0; i < 10; i++) {
                DeviceDownloads.run();
                Thread.sleep(50);
            }
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > 0) {
                System.out.println("  toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                org.robolectric.shadows.ShadowToast.reset();
            }
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("  started " + started);
            }
        }
    }

    static Object call(String line) throws Exception {
        int open = line.indexOf('(');
        String target = open < 0 ? line : line.substring(0, open);
        JsonArray args = open < 0 ? new JsonArray()
                : JsonParser.parseString("[" + line.substring(open + 1, line.lastIndexOf(')')) + "]").getAsJsonArray();
        int dot = target.lastIndexOf('.');
        Class<?> cls = Class.forName(target.substring(0, dot));
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(target.substring(dot + 1)) || m.getParameterCount() != args.size()) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            try {
                for (int i = 0; i < types.length; i++) values[i] = convert(args.get(i), types[i]);
            } catch (RuntimeException e) {
                continue;
            }
            return m.invoke(null, values);
        }
        throw new NoSuchMethodException(line);
    }

    static Object convert(JsonElement value, Class<?> type) {
        if (value.isJsonNull()) return null;
        if (type == int.class) return value.getAsInt();
        if (type == boolean.class) return value.getAsBoolean();
        if (type == float.class) return value.getAsFloat();
        if (type != String.class) throw new IllegalArgumentException(type.getName());
        return value.getAsString();
    }
}
