// Stand-in for the game engine's Java-to-JS bridge (the engine's JS runtime is not rebuilt here):
// it prints every script handed to JS and keeps it, so a run or a test can read what JS got.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static int evalString(String script) {
        evaluated.add(script);
        System.out.println("js <- " + script);
        return 1;
    }
}
