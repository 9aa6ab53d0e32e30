package com.calvenia.jsbridge.view

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.ResId
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import jsbridge.JsWebBridge
import org.cocos2dx.javascript.wrapper.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JSWebViewActivityTest {
    private val url = "http://127.0.0.1:18091/fissionPopup/1"
    private val hostCalls = mutableListOf<Pair<Int, String?>>()
    private lateinit var builder: JsKit.Builder
    private lateinit var page: JSWebViewActivity

    @Before
    fun openPage() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // The bridge name is the key send() uses to look up the interface, and the header map
        // comes back in X-CLIENT-PARAMS.
        builder = JsKit.Builder(host, url).setJsBridgeName("testBridge").setHeaderParamMap(mapOf("uid" to "7"))
            .setCallBackListener { id, data -> hostCalls.add(id to data) }
        builder.startWebView()
        // startWebView only leaves an intent on the host; the page activity is built from that
        // intent here.
        page = Robolectric.buildActivity(JSWebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** What the page's callApp(name, data) does: the bridge's JavascriptInterface method. */
    private fun send(event: String, data: String) {
        (shadowOf(page.webView).getJavascriptInterface("testBridge") as JsWebBridge).callAppFunc(event, data, 9)
        // The bridge's replies are posted to the main looper, so it is run before anything is
        // read. The 9 passed above comes back as eventId.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The last onAppFunctionCallback('...') reply, read the way JS reads the string literal. */
    private fun reply(): JsonObject {
        val js = shadowOf(page.webView).lastEvaluatedJavascript
        assertTrue(js, js.startsWith("javascript:onAppFunctionCallback('") && js.endsWith("')"))
        val literal = js.removePrefix("javascript:onAppFunctionCallback('").removeSuffix("')")
        // Drops each backslash and keeps the character after it, as a JS string literal does: \'
        // becomes ' and \\ becomes \.
        return JsonParser.parseString(literal.replace(Regex("\\\\(.)"), "$1")).asJsonObject
    }

    private fun assertReply(name: String, data: String) {
        val reply = reply()
        assertEquals(name, reply["name"].asString)
        // The data is compared as parsed JSON, so spacing in the reply does not matter.
        assertEquals(JsonParser.parseString(data), reply["data"])
        assertEquals(9, reply["eventId"].asInt)
    }

    @Test
    fun pageLoadsWithItsBridgeAndAnswersEachEvent() {
        val web = shadowOf(page.webView)
        assertEquals(url, web.lastLoadedUrl)
        assertTrue(web.lastAdditionalHttpHeaders["X-CLIENT-PARAMS"]!!.contains("\"uid\":\"7\""))
        web.webViewClient.onPageFinished(page.webView, url)
        assertEquals(View.GONE, page.findViewById<View>(ResId.progressMask).visibility)

        send("copyClipboard", """{"copyStr":"invite-101"}""")
        assertReply("copyClipboardResponse", """{"result":true}""")
        val clipboard = page.getSystemService(ClipboardManager::class.java)
        assertEquals("invite-101", clipboard.primaryClip!!.getItemAt(0).text)

        // The app's own package is installed on the test device; com.whatsapp is not.
        send("queryAppInstall", "com.lanrilin.fff")
        assertReply("queryAppInstallResponse", """{"package_name":"com.lanrilin.fff","installed":true}""")
        send("queryAppInstall", "com.whatsapp")
        assertReply("queryAppInstallResponse", """{"package_name":"com.whatsapp","installed":false}""")

        // not granted yet: the system is asked, and its answer goes to the page
        send("requestPermission", """{"permissionName":["${Manifest.permission.CAMERA}"]}""")
        assertEquals(1002, shadowOf(page).lastRequestedPermission.requestCode)
        page.onRequestPermissionsResult(1002, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        // 0 is PERMISSION_GRANTED, the result passed in for request code 1002.
        assertReply("requestPermissionResponse", """{"result":0}""")

        send("backBtnVisibility", """{"visible":false,"gravity":1}""")
        val back = page.findViewById<View>(ResId.ivBack)
        assertEquals(View.GONE, back.visibility)
        // Gravity 1 mirrors the back button horizontally.
        assertEquals(-1f, back.scaleX, 0f)

        val last = web.lastEvaluatedJavascript
        send("noSuchEvent", "{}")
        // An unknown event gets no reply: the last evaluated script is still the same instance.
        assertSame(last, web.lastEvaluatedJavascript)

        send("publicEvent", "hello")
        send("closePage", "")
        // Only these four events reach the host callback, each under its own id, and in this
        // order. copyClipboard passes the copied text.
        assertEquals(listOf(1004 to "page loaded finish", 1006 to "invite-101", 1003 to "hello", 1001 to "closePage"), hostCalls)
        assertTrue(page.isFinishing)
    }

    @Test
    fun eventsThatOpenOtherAppsAnswerAndFailWithoutCrash() {
        val app = RuntimeEnvironment.getApplication()
        val whatsapp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.whatsapp"; name = "Send" } }
        // Registers a text/plain ACTION_SEND handler for com.whatsapp so the share intent
        // resolves.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), whatsapp)
        send("shareApp", """{"package_name":"com.whatsapp","share_url":"$url"}""")
        val shared = shadowOf(page).nextStartedActivity
        assertEquals("com.whatsapp", shared.`package`)
        assertEquals(url, shared.getStringExtra(Intent.EXTRA_TEXT))
        // A share to com.whatsapp reaches the host as 1005 with "wa".
        assertEquals(listOf(1005 to "wa"), hostCalls)

        // a deeplink may not name a component
        send("wakeApp", """{"deeplink":"intent:#Intent;component=com.other/.Secret;end"}""")
        assertReply("wakeAppResponse", "true")
        val woken = shadowOf(page).nextStartedActivity
        assertNull(woken.component)
        // The component is dropped and BROWSABLE is added before the start.
        assertTrue(woken.hasCategory(Intent.CATEGORY_BROWSABLE))
        send("download", "https://127.0.0.1/game.apk")
        assertEquals("https://127.0.0.1/game.apk", shadowOf(page).nextStartedActivity.dataString)

        // from here no app can open what is asked
        shadowOf(app).checkActivities(true)
        // With activity checks on, starting an intent that nothing resolves throws, and wakeApp
        // answers false.
        send("wakeApp", """{"deeplink":"intent:#Intent;action=none.such;end"}""")
        assertReply("wakeAppResponse", "false")
        // its toast is not repeated while it shows, whatever the collector did meanwhile
        System.gc()
        send("wakeApp", """{"deeplink":"intent:#Intent;action=none.such;end"}""")
        // One toast in total: the first failed wakeApp shows it and the second adds none.
        assertEquals(1, ShadowToast.shownToastCount())
        send("download", "none.such:x")
        // and with the page's activity gone, a share is ignored
        page.jsContext!!.activityRef!!.clear()
        // The activity reference was cleared just above, so the share must return without
        // finishing the page or throwing.
        send("shareApp", """{"package_name":"com.whatsapp","share_url":"$url"}""")
        assertFalse(page.isFinishing)
    }

    @Test
    fun dataSentToThePageArrivesWhole() {
        // Holds an apostrophe, escaped quotes and a backslash, each of which must survive the
        // single-quoted JS literal.
        val data = """{"msg":"it's \"quoted\" \\ done"}"""
        builder.sendDataToWeb(data, 9)
        shadowOf(Looper.getMainLooper()).idle()
        // The page gets the data as one JSON string, not as the parsed object.
        assertReply("publicResponseEvent", JsonPrimitive(data).toString())
    }
}
