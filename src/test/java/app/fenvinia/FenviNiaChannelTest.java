package app.fenvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.pay.core.transfer.order.impl.TranContext.TranSimpleParams;
import app.payment.core.ParamKeys;
import app.testing.PayFlow;

@RunWith(RobolectricTestRunner.class)
public class FenviNiaChannelTest {

    @Test
    public void orderOpensThePageAndEndsAsTheServerStatus() throws Exception {
        PayFlow flow = new PayFlow(ParamKeys.webKey);
        IntentForResult launch = flow.pay(new TranSimpleParams(TranOption.WebTran, "all"));
        assertEquals("[]", flow.results.toString());
        // 10005 is the request code that back() later answers with.
        assertEquals(10005, launch.requestCode);
        assertEquals(WebActivity.class.getName(), launch.intent.getComponent().getClassName());
        assertTrue(launch.intent.getStringExtra("web_url").contains("/pay/page?order_id="));
        assertEquals(ParamKeys.webKey, flow.sent("sdk_pay_type"));
        // null sets no status, so the order is unpaid and leaving the page counts as a cancel.
        assertEquals("cancel", flow.back(null));
        // tran_status=3 ends as error code 4 carrying res_msg as its message.
        assertEquals("error 4 declined", flow.back("&tran_status=3&res_msg=declined"));
        // "" sets the order as paid.
        assertEquals("success", flow.back(""));
    }
}
