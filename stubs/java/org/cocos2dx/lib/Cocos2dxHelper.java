// Stand-in for the game engine's helper (the engine is a host program, not rebuilt here): it has
// no GL thread, so a runnable meant for it runs at once, one at a time.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static synchronized void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
