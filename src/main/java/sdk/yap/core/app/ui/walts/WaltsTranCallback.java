package sdk.yap.core.app.ui.walts;

import app.core.util.Logger;
import app.transfer.order.TranStep;
import k.a.e.k.g.base.BaseTranActivity;

/**
 * Step of a wallet payment started from the wallet screen: loading while it starts, then the
 * screen closes and the payment screen below shows the outcome.
 */
public class WaltsTranCallback extends TranStep {

    public final WaltsPresenterImpl presenter;

    public WaltsTranCallback(WaltsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void execute() {
    }

    @Override
    public void onStart() {
        // The view must be a BaseTranActivity; with no view nothing is shown.
        if (presenter.view != null) {
            ((BaseTranActivity) presenter.view).showLoading();
        }
    }

    @Override
    public void onFinish() {
        if (presenter.view != null) {
            ((BaseTranActivity) presenter.view).finish();
        }
    }

    @Override
    public void onError(String error) {
        // An error is only logged, then the screen closes as on finish; the payment screen below
        // reports the outcome.
        Logger.error(presenter.tag, "walts pay error :" + error);
        onFinish();
    }
}
