package jsbridge

import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.config.JsBridgeConfig
import com.calvenia.jsbridge.config.JsRemoteConfig
import org.cocos2dx.javascript.wrapper.BaseActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WebResourceLoaderTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandIn.start()
        @AfterClass @JvmStatic fun stopServer() = StandIn.stop()
    }

    @Test
    fun badOrMissingAnswersKeepTheCachedInfo() {
        Robolectric.buildActivity(BaseActivity::class.java).setup()
        // Both values are cleared so that the wait sees values set by these calls.
        JsKit.resInfo = null
        ShareConfigFetcher.cachedSceneConfig = null
        var fetched = false
        WebResourceLoader().checkResources("${StandIn.HOST}/res/info?pkg=1")
        ShareConfigFetcher.fetchSceneConfig { fetched = true }
        StandIn.await { fetched && JsKit.resInfo != null }
        val resInfo = JsKit.resInfo
        val sceneConfig = ShareConfigFetcher.cachedSceneConfig

        // an answer that is not resource info keeps the cached info
        JsKit.resInfo = null
        // This answer is not resource info, so resInfo must come back equal to the cached value.
        WebResourceLoader().checkResources("${StandIn.HOST}/fissionPopup/1")
        StandIn.await { JsKit.resInfo != null }
        assertEquals(resInfo, JsKit.resInfo)

        // with no server where the config points, the cached scene config is read
        val dead = "http://127.0.0.1:1"
        JsKit.initConfig(JsBridgeConfig.Builder(RuntimeEnvironment.getApplication()).build(),
            JsRemoteConfig.Builder().apply { shareHost = dead; shareConfigHost = dead; resFetchUrl = dead }.build())
        ShareConfigFetcher.cachedSceneConfig = null
        // With the fetch failing, the scene config is read back from the cache and must equal the
        // first fetch.
        ShareConfigFetcher.fetchSceneConfig()
        StandIn.await { ShareConfigFetcher.cachedSceneConfig != null }
        assertEquals(sceneConfig, ShareConfigFetcher.cachedSceneConfig)
    }
}
