/*
 * Shows the final result of an order and reports it. onViewCreated calls showResult, which returns
 * without change while state is NULL. Once a non-NULL state has been shown, resultShown stops any
 * later display. Each result state inflates its own view stub and sets the title text, colour and
 * icon. A success then records a card-bound flag or reports the payment, and a failure reports it,
 * both using the order found by orderId in TranService. state and orderId are read when the view
 * is created, so they need to be set before then for the result to appear there.
 */
package app.nativeresult;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;

import app.core.util.Prefs;
import app.core.net.ImageLoader;
import app.payment.core.ResultReporter;
import app.tran.R;
import app.tran.TranService;
import app.pay.core.transfer.order.impl.TranContext;
import app.ui.BaseFragment;

public class NativeCompleteFragment extends BaseFragment {
    public String orderId;

    public boolean resultShown;

    public CompleteState state = CompleteState.NULL;

    public final void showResult(View view) {

        // NULL is the default and means no result yet; the layout stays as inflated.
        if (state == CompleteState.NULL) {
            return;
        }

        if (view == null) {
            return;
        }

        // Inflating replaces a ViewStub in the layout, so a second pass would look up stubs that
        // are no longer there.
        if (resultShown) {
            return;
        }

        final TextView t_title = view.findViewById(R.id.complete_tv_title);
        final ImageView im_icon = view.findViewById(R.id.complete_iv_icon);

        switch (state) {

            case SUCCESSFUL:
                final ViewStub viewStub_success = view.findViewById(R.id.complete_layout_success);
                viewStub_success.inflate();
                t_title.setTextColor(androidx.core.content.ContextCompat.getColor(view.getContext(), R.color.native_complete_success_title_color));
                t_title.setText(R.string.complete_success_title);
                im_icon.setImageResource(R.drawable.tran_ic_complete_success);
                resultShown = true;

                // The screen is updated whether or not the order is found; the lookup only decides
                // whether anything is recorded or reported.
                final TranOdr tranOdr = TranService.getInstance().getTranOdr(orderId);
                if (tranOdr != null) {

                    final TranOption tranOption = TranService.getInstance().getTranOption(orderId);

                    // A CARD option means a card was bound. This stores "true" in Prefs under the
                    // phone number plus "_card", and only for a real, non-empty phone number.
                    if (TranOption.CARD == tranOption) {
                        // 绑卡成功
                        final Context ctx = getContext();
                        final String phoneNum = ImageLoader.getPhone(tranOdr);
                        if (ctx != null && !TextUtils.isEmpty(phoneNum) && tranOdr.isRealPhone()) {
                            // 写标志
                            Prefs.put(ctx, phoneNum + "_card", Boolean.TRUE.toString());
                        }

                    } else {
                        // Every option other than CARD reports success through the order's
                        // session. The transaction type comes from the order, using the option and
                        // channel in payParams.
                        app.core.TranService session = TranService.getCallback(orderId);

                        if (session != null) {
                            TranContext payParams = session.getPayParams();

                            if (payParams != null) {
                                String tranType = tranOdr.getTranType(payParams.option, payParams.channel);
                                ResultReporter.reportSuccess(getContext(), tranType, tranOption, payParams);
                            }
                        }

                    }

                }

                break;

            case PENDING:
                final ViewStub viewStub_pending = view.findViewById(R.id.complete_layout_pending);
                viewStub_pending.inflate();
                t_title.setTextColor(androidx.core.content.ContextCompat.getColor(view.getContext(), R.color.native_complete_pending_title_color));
                t_title.setText(R.string.complete_pending_title);
                im_icon.setImageResource(R.drawable.tran_ic_complete_pending);
                resultShown = true;
                break;

            // Both failure states share one layout, one title and one failure report.
            case FAILED_ERROR1:
            case FAILED_ERROR2:
                final ViewStub viewStub_fail = view.findViewById(R.id.complete_layout_fail);
                viewStub_fail.inflate();
                t_title.setText(R.string.complete_fail_title);
                t_title.setTextColor(androidx.core.content.ContextCompat.getColor(view.getContext(), R.color.native_complete_fail_title_color));
                im_icon.setImageResource(R.drawable.tran_ic_complete_fail);
                resultShown = true;

                final TranOdr failedOdr = TranService.getInstance().getTranOdr(orderId);

                if (failedOdr != null) {
                    app.core.TranService session = TranService.getCallback(orderId);

                    if (session != null) {
                        TranContext payParams = session.getPayParams();

                        if (payParams != null) {
                            ResultReporter.reportFailure(payParams.option, payParams);
                        }
                    }
                }


                break;

            default:
                break;

        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tran_native_complete_frm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showResult(view);
    }


    /**
     * Result shown by showResult; NULL means none.
     */
    public enum CompleteState {
        SUCCESSFUL,
        PENDING,
        FAILED_ERROR1,
        FAILED_ERROR2,
        NULL,
    }

}
