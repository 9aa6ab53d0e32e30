package app.ipu.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.pay.core.transfer.order.impl.TranContext.TranUpiParams;
import app.testing.PayFlow;

@RunWith(RobolectricTestRunner.class)
public class IpuChannelTest {

    @Test
    public void upiOrderOpensTheChosenAppAndEndsAsTheServerStatus() throws Exception {
        // Only com.upi.one is installed as a handler of upi links.
        PayFlow.installUpiApp("com.upi.one");
        PayFlow flow = new PayFlow(TranOdr.TRAN_TYPE.IPU);
        IntentForResult launch = flow.pay(new TranUpiParams(TranOption.UPI, "com.upi.one"));
        assertEquals("[]", flow.results.toString());
        assertEquals(10005, launch.requestCode);
        assertEquals("com.upi.one", launch.intent.getComponent().getPackageName());
        assertTrue(launch.intent.getDataString().startsWith("upi://pay"));
        assertEquals(TranOdr.TRAN_TYPE.IPU, flow.sent("sdk_pay_type"));
        // As with the web page, an unpaid order left this way counts as a cancel.
        assertEquals("cancel", flow.back(null));
        assertEquals("error 4 declined", flow.back("&tran_status=3&res_msg=declined"));
        assertEquals("success", flow.back(""));
    }

    @Test
    public void upiWithoutTheChosenAppFallsBackToThePage() throws Exception {
        PayFlow.installUpiApp("com.upi.one");
        PayFlow flow = new PayFlow(TranOdr.TRAN_TYPE.IPU);
        // com.upi.two is not installed, so the pay page opens instead, with the same request code.
        IntentForResult launch = flow.pay(new TranUpiParams(TranOption.UPI, "com.upi.two"));
        assertEquals(WebActivity.class.getName(), launch.intent.getComponent().getClassName());
        assertEquals(10005, launch.requestCode);
        assertTrue(launch.intent.getStringExtra("web_url").contains("/pay/page?order_id="));

        // MTP has no page for UPI: the chosen app, else error 6.
        flow = new PayFlow(TranOdr.TRAN_TYPE.MTP);
        launch = flow.pay(new TranUpiParams(TranOption.UPI, "com.upi.one"));
        assertEquals("com.upi.one", launch.intent.getComponent().getPackageName());
        flow = new PayFlow(TranOdr.TRAN_TYPE.MTP);
        // null means nothing was started. The merchant hears error 6 at once rather than a page
        // opening.
        assertNull(flow.pay(new TranUpiParams(TranOption.UPI, "com.upi.two")));
        assertEquals("[error 6 MtpNoSdkService: Upi client not found.]", flow.results.toString());
    }
}
