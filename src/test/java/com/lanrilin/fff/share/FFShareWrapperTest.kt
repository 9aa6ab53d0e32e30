package com.lanrilin.fff.share

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.sharepopup.ShareScene
import com.calvenia.jsbridge.view.JSWebView
import com.calvenia.jsbridge.view.JSWebViewActivity
import jsbridge.JsWebContainer
import jsbridge.ShareConfigFetcher
import jsbridge.ShareIndexCache
import jsbridge.StandIn
import org.cocos2dx.javascript.wrapper.BaseActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FFShareWrapperTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandIn.start()
        @AfterClass @JvmStatic fun stopServer() = StandIn.stop()
    }

    private val popupUrl = "${StandIn.HOST}/fissionPopup/1"

    /** What the WebView's client answers when the page asks for url. */
    private fun served(web: JSWebView, url: String): Pair<String, String> {
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The client must answer these URLs itself; a null response fails here.
        val response = shadowOf(web).webViewClient.shouldInterceptRequest(web, request)!!
        return response.mimeType to response.data.reader().readText()
    }

    @Test
    fun popupOpensFromTheCachedIndex() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val content = host.findViewById<ViewGroup>(android.R.id.content)
        JsKit.resInfo = null
        // Both caches are cleared, so the first call starts with nothing cached.
        ShareConfigFetcher.cachedSceneConfig = null
        val builder = JsKit.Builder(host, "")
        // nothing cached: the scene config is fetched, then the index and resources are preloaded
        assertEquals(1, builder.startShareView(ShareScene.SCENE_1))
        StandIn.await { ShareConfigFetcher.cachedSceneConfig != null }
        // Still 1 while the index and resources are not ready.
        assertEquals(1, builder.startShareView(ShareScene.SCENE_1))
        // Starts the resource check, which must also finish before the popup can open.
        FFShareWrapper.startCheckRes("${StandIn.HOST}/res/info?", "key", "1.0", "1")
        val index = File(ShareIndexCache.getIndexFilePath(popupUrl)!!)
        StandIn.await { index.exists() && JsKit.isResCacheUsable() && File(host.filesDir, "sh_web_res/resfile.zip").exists() }

        // Scene 2 has no popup and answers 2; scene 1 now answers 0 and opens.
        assertEquals(2, builder.startShareView(ShareScene.SCENE_2))
        assertEquals(0, builder.startShareView(ShareScene.SCENE_1))
        shadowOf(Looper.getMainLooper()).idle()
        // The popup is added as the last child of the content view.
        val popup = content.getChildAt(content.childCount - 1) as JsWebContainer
        val popupView = popup.getChildAt(0) as JSWebView
        assertEquals(popupUrl, shadowOf(popupView).lastLoadedUrl)
        // each call that found the popup URL refreshes the index in place, two so far: wait for them
        StandIn.awaitIndex(index, "/fissionPopup/1", 2)
        // The popup page is served as HTML from the cached index file.
        assertEquals("text/html" to index.readText(), served(popupView, popupUrl))
        assertEquals("text/javascript", served(popupView, "${StandIn.HOST}/js/share.js").first)
        // one popup at a time, until it is closed
        assertEquals(2, builder.startShareView(ShareScene.SCENE_1))
        // While a popup is open, scene 1 answers 2; closing it allows the next one.
        popup.close()
        assertEquals(0, builder.startShareView(ShareScene.SCENE_1))
        (content.getChildAt(content.childCount - 1) as JsWebContainer).close()

        FFShareWrapper.createShare(popupUrl, """{"uid":"7"}""")
        val page = Robolectric.buildActivity(JSWebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // A page opened by createShare is locked to sensor landscape and uses the fissionJsbridge
        // bridge name.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.requestedOrientation)
        assertNotNull(shadowOf(page.webView).getJavascriptInterface("fissionJsbridge"))
        // The JSON passed to createShare arrives in the X-CLIENT-PARAMS header.
        assertTrue(shadowOf(page.webView).lastAdditionalHttpHeaders["X-CLIENT-PARAMS"]!!.contains("\"uid\":\"7\""))
        StandIn.awaitIndex(index, "/fissionPopup/1", 4) // and the two calls since
        assertEquals("text/html" to index.readText(), served(page.webView!!, popupUrl))
    }
}
