package app.mtp.upi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.pay.core.transfer.order.impl.TranContext.TranSimpleParams;
import app.payment.core.ParamKeys;
import app.testing.PayFlow;

@RunWith(RobolectricTestRunner.class)
public class MtpChannelTest {

    @Test
    public void simpleOrderOpensTheWalletAppAndEndsAsTheServerStatus() throws Exception {
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = ParamKeys.keyL;
        // Above the 8.6.0 threshold checked below.
        wallet.versionName = "9.1.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
        PayFlow flow = new PayFlow(TranOdr.TRAN_TYPE.MTP);
        IntentForResult launch = flow.pay(new TranSimpleParams(TranOption.SimpleTran, "all"));
        assertEquals("[]", flow.results.toString());
        assertEquals(10005, launch.requestCode);
        assertEquals(ParamKeys.keyL, launch.intent.getComponent().getPackageName());
        // The wallet app is opened at its recharge payment screen.
        assertTrue(launch.intent.getComponent().getClassName().endsWith(".AJRRechargePaymentActivity"));
        assertTrue(launch.intent.getStringExtra("txnToken").startsWith("token_"));
        assertEquals(TranOdr.TRAN_TYPE.MTP, flow.sent("sdk_pay_type"));
        // not paid yet is pending for MTP
        assertEquals("pending", flow.back(null));
        assertEquals("error 4 declined", flow.back("&tran_status=3&res_msg=declined"));
        assertEquals("success", flow.back(""));
    }

    @Test
    public void compareVersionIsNumericAgainst860() {
        MtpNoSdkServiceImpl impl = new MtpNoSdkServiceImpl();
        assertEquals(-1, impl.compareVersion("8.5.9"));
        assertEquals(0, impl.compareVersion("8.6.0"));
        assertEquals(1, impl.compareVersion("8.10.0"));
        assertEquals(1, impl.compareVersion("10"));
        assertEquals(1, impl.compareVersion("8.6.0.1"));
    }
}
