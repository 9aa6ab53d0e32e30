/*
 * Base for list-selection screens. It uses one shared selection layout and sets up a vertical list
 * whose empty view shows a message chosen by the subclass. It also exposes an amount label that
 * callers fill through setAmountText.
 */
package k.a.e.k.g.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvero.yapsdk.yap.widget.EmptyRecyclerView;

import pay.sdk.R;

public abstract class BaseSelectionActivity extends BaseTranActivity {

    public EmptyRecyclerView recyclerView;

    public abstract int getEmptyMessageId();

    @Override
    public int getLayoutId() {
        return R.layout.tran_act_selection;
    }

    public TextView amountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already set the content view from getLayoutId, so
        // the lookups below find the layout's views.
        initSelectionViews();
    }

    public void initSelectionViews() {
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        View emptyView = findViewById(R.id.layout_empty);
        TextView emptyText = (TextView) findViewById(R.id.iv_empty);
        emptyText.setText(getEmptyMessageId());
        amountView = findViewById(R.id.tv_amt);
        setTopTitle(R.string.native_title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setEmptyView(emptyView);
    }

    public void setAmountText(String amount) {
        // A missing label or an empty amount leaves the previous text in place.
        if (amountView != null && !TextUtils.isEmpty(amount)) {
            amountView.setText(amount);
        }
    }
}
