package app.nativeresult;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvero.yapsdk.yap.model.NativeListData;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.card.option.CardOptionActivity;
import com.renvero.yapsdk.yap.mvp.walts.WaltsActivity;
import com.renvero.yapsdk.yap.network.response.ConfigResponse;

import java.util.ArrayList;
import java.util.List;

import app.core.util.Logger;
import app.core.util.Prefs;
import app.pay.core.transfer.order.impl.TranContext;
import app.tran.TranService;
import app.tran.config.TranHistoryHelper;
import app.transfer.order.TranStep;
import k.a.e.k.g.base.BaseTranActivity;

/**
 * Fills the native list from the order's saved config: headers as sent, each UPI row as the UPI
 * apps installed here, the other options as sent. A tap records the option and starts its flow.
 */
public class NativeListPresenter implements NativeListCallback {

    public final Logger.LogTag tag = new Logger.LogTag("NativeListPresenter");
    public BaseTranActivity activity;
    public final NativeListFragment fragment;
    public String orderId;

    public NativeListPresenter(BaseTranActivity activity, NativeListFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onLoadFinished() {
        TranOdr odr = TranService.getInstance().getTranOdr(orderId);
        // Without the order, activity or adapter, the load is skipped and only logged.
        if (activity == null || odr == null || fragment.adapter == null) {
            Logger.error(tag, "no order for the list: " + orderId);
            return;
        }
        if (fragment.amountView != null) {
            fragment.amountView.setText(TranService.getInstance().getAmount(orderId));
        }
        // Clearing first makes a repeated load replace the rows instead of appending to them.
        fragment.adapter.items.clear();
        fragment.adapter.items.addAll(buildList(activity, odr));
        fragment.adapter.notifyDataSetChanged();
    }

    public static List<NativeListData> buildList(Context context, TranOdr odr) {
        List<NativeListData> list = new ArrayList<>();
        // The config comes from the history entry for the order's mid, country and channel. With
        // no entry, the list is empty.
        String json = Prefs.of(context).get(TranHistoryHelper.buildHistoryKey(odr.getMid(), odr.getCountry(), odr.getChannelId()));
        ConfigResponse config = json == null ? null : new Gson().fromJson(json, ConfigResponse.class);
        if (config == null || config.getConfigList() == null) {
            return list;
        }
        PackageManager pm = context.getPackageManager();
        for (NativeListData item : config.getConfigList()) {
            // Every type except UPI is added exactly as sent.
            if (TranHistoryHelper.optionForType(item.viewType) != TranOption.UPI) {
                list.add(item);
                continue;
            }
            // an empty code or "all" stands for every UPI app, else the code is the app's package
            Intent upi = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
            for (ResolveInfo info : pm.queryIntentActivities(upi, 0)) {
                String pkg = info.activityInfo.packageName;
                if (TextUtils.isEmpty(item.code) || "all".equals(item.code) || item.code.equals(pkg)) {
                    NativeListData app = new NativeListData();
                    app.viewType = item.viewType;
                    app.data = info.loadLabel(pm).toString();
                    app.iconDrawable = info.loadIcon(pm);
                    app.sdkTranType = item.sdkTranType;
                    // The package becomes the code, so a tap passes the chosen app on to the UPI
                    // params.
                    app.code = pkg;
                    app.pMidGroup = item.pMidGroup;
                    list.add(app);
                }
            }
        }
        return list;
    }

    @Override
    public void onDataReceived(NativeListData data) {
        // Taps on view types 0 and 1, or on a closed presenter, start nothing.
        if (activity == null || orderId == null || data == null || data.viewType == 0 || data.viewType == 1) {
            return;
        }
        TranOption option = TranHistoryHelper.optionForType(data.viewType);
        // The option is recorded before any flow starts, so the screens that follow can read it.
        TranService.getInstance().setTranOption(orderId, option);
        TranContext params;
        switch (option) {
            // Card and walts open their own screens and submit nothing here.
            case CARD:
                CardOptionActivity.startCardOption(activity, orderId, 10001);
                return;
            case WALTS:
                WaltsActivity.launch(activity, orderId, 10002);
                return;
            case UPI:
                params = new TranContext.TranUpiParams(option, data.code);
                break;
            default:
                params = new TranContext.TranSimpleParams(option, data.code);
                break;
        }
        // execute is left empty. onStart shows loading only while the activity is still attached.
        params.submit(orderId, new TranStep() {
            @Override
            public void execute() {
            }

            @Override
            public void onStart() {
                if (activity != null) {
                    activity.showLoading();
                }
            }
        }, activity);
    }

    @Override
    public void close() {
        // After close, late taps and callbacks skip their UI work.
        activity = null;
    }
}
