package com.calvenia.jsbridge

import android.os.Looper
import com.calvenia.jsbridge.model.ResInfo
import jsbridge.JsonCodec
import jsbridge.ShareConfigFetcher
import jsbridge.ShareIndexCache
import jsbridge.StandIn
import jsbridge.WebViewPool
import org.cocos2dx.javascript.wrapper.BaseActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class JsKitTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandIn.start()
        @AfterClass @JvmStatic fun stopServer() = StandIn.stop()
    }

    @Test
    fun preloadFetchesConfigAndIndexAndCachesThem() {
        Robolectric.buildActivity(BaseActivity::class.java).setup()
        val files = RuntimeEnvironment.getApplication().filesDir
        // Cleared so the wait below is met only by the info this preload writes.
        JsKit.resInfo = null
        JsKit.startPreLoadRes()
        JsKit.startPreLoadShareIndex(mapOf("uid" to "7"))
        val index = File(ShareIndexCache.getIndexFilePath("${StandIn.HOST}/fissionPopup/1")!!)
        StandIn.await { JsKit.resInfo != null }
        // The count is how many index refreshes to wait for on that path; one preload gives one.
        StandIn.awaitIndex(index, "/fissionPopup/1", 1)

        assertTrue(index.readText().contains("copyClipboard"))
        // scene "2" has no popup, so nothing is downloaded for it
        assertFalse(File(ShareIndexCache.getIndexFilePath("${StandIn.HOST}/fissionPopup/2")!!).exists())
        assertEquals(listOf("101"), ShareConfigFetcher.cachedSceneConfig!!.data!![0].popupIds)
        assertTrue(File(files, "sh_config/scene_config").exists())
        // the checked zip and its info are kept, and the info makes the resource cache usable
        assertTrue(File(files, "sh_web_res/resfile.zip").exists())
        assertEquals(JsKit.resInfo, JsonCodec.decode(File(files, "sh_web_res/resinfo").readText(), ResInfo::class.java))
        assertTrue(JsKit.isResCacheUsable())
        // The preloaded WebView reaches the pool through the main looper, so the looper is idled
        // before the size check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, WebViewPool.getPool().size)
    }
}
