package app.fenvinia;

import android.app.Activity;

import com.renvero.fenvinia.network.FenviNiaOdrResponse;
import com.renvero.yapsdk.yap.model.TranOdr;

import app.transfer.order.BaseTranService;
import app.transfer.order.TranCallbackHolder;
import app.core.util.Logger;

/**
 * Holds the order and its response for one FenviNia transfer; odrResponse must be set before the
 * request callback fires.
 */
public class FenviNiaTranService extends BaseTranService<FenviNiaOdrResponse> {

    public static final Logger.LogTag TAG = new Logger.LogTag("FenviNiaServiceImpl");
    public TranOdr tranOdr;
    public FenviNiaOdrResponse odrResponse;

    @Override
    public void attach(Activity activity, TranCallbackHolder holder) {
        this.activity = activity;
        this.callback = holder.callback;
    }
}
