package webpay.tran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.pay.core.transfer.order.impl.TranContext.TranSimpleParams;
import app.testing.PayFlow;
import app.testing.StandIns;

@RunWith(RobolectricTestRunner.class)
public class WebPayChannelTest {

    @Test
    public void webOrderOpensThePageAndEndsAsTheServerStatus() throws Exception {
        PayFlow flow = new PayFlow(TranOdr.TRAN_TYPE.WEBTRAN);
        IntentForResult launch = flow.pay(new TranSimpleParams(TranOption.WebTran, "all"));
        assertEquals("[]", flow.results.toString());
        assertEquals(10005, launch.requestCode);
        assertEquals(WebActivity.class.getName(), launch.intent.getComponent().getClassName());
        assertTrue(launch.intent.getStringExtra("web_url").contains("/pay/page?order_id="));
        assertEquals(TranOdr.TRAN_TYPE.WEBTRAN, flow.sent("sdk_pay_type"));
        assertEquals("cancel", flow.back(null));
        assertEquals("error 4 declined", flow.back("&tran_status=3&res_msg=declined"));
        assertEquals("success", flow.back(""));
    }

    @Test
    public void orderRepliesThatFailTheChecksReportTheirCodes() throws Exception {
        PayFlow flow = new PayFlow(TranOdr.TRAN_TYPE.WEBTRAN);
        String[][] cases = {
                {"status=0", "error 5 WebOdrImpl: server error, try it later."},
                {"status=0&msg=busy", "error 5 busy"},
                {"status=2&msg=closed", "error 8 closed"},
                {"uid=u2", "error 6 WebOdrImpl: the uid is not correct."},
                {"mid=m2", "error 6 WebOdrImpl: the mid is not correct."},
                {"pay_amount=10.0", "error 6 WebOdrImpl: the tranAmt is not correct."},
                {"m_order_id=other", "error 6 WebOdrImpl: the m_order_id is not correct."},
        };
        for (String[] c : cases) {
            StandIns.get(StandIns.PAY, "/test/order?" + c[0]);
            assertNull(c[0], flow.pay(new TranSimpleParams(TranOption.WebTran, "all")));
            assertEquals(c[0], "[" + c[1] + "]", flow.results.toString());
        }
        flow.results.clear();
        ((WebTranImpl) flow.session.core.tranImpl).validateResponse(null);
        assertEquals("[error 5 WebOdrImpl: server error, try it later.]", flow.results.toString());
        assertNull(shadowOf(flow.activity).getNextStartedActivityForResult());
    }
}
