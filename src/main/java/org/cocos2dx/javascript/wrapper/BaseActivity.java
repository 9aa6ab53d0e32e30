package org.cocos2dx.javascript.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrilin.fff.pay.FFPayWrapper;

/**
 * The game's activity: the engine draws in it and the wrappers start their screens from it.
 */
public class BaseActivity extends Activity {

    public static Activity Instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance replaces this static reference, and it is not cleared on destroy.
        Instance = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the intent of the first launch.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code.
        FFPayWrapper.onActivityResult(requestCode, resultCode, data);
    }
}
