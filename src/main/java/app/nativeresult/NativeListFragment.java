/*
 * Hosts the native option list. onViewCreated sets up the RecyclerView with a vertical layout and
 * a NativeListAdapter whose item clicks come back to this fragment. onActivityCreated then creates
 * a NativeListPresenter with the host activity, gives it orderId and calls onLoadFinished, so
 * orderId has to be set before that point. onDestroy closes the presenter and cancels loadTask if
 * it is still running.
 */
package app.nativeresult;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import k.a.e.k.g.base.BaseTranActivity;
import pay.sdk.core.util.Tasks;
import app.tran.R;
import app.transfer.list.NativeListAdapter;
import app.ui.BaseFragment;

public class NativeListFragment extends BaseFragment implements NativeListAdapter.ItemClickListener, NativeViewRef<NativeListCallback> {

    public String orderId;

    public BaseTranActivity activity;

    public NativeListCallback presenter;

    public TextView amountView;

    public RecyclerView recyclerView;

    public NativeListAdapter adapter;

    // 任务
    public Tasks.LoadTask loadTask;

    /**
     * Only shows the host's loading indicator, and does nothing if the host is not a
     * BaseTranActivity.
     */
    public void refreshList() {
        if (activity != null) {
            activity.showLoading();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity stays null for a host that is not a BaseTranActivity, and the presenter receives
        // that null.
        if (getActivity() instanceof BaseTranActivity) {
            activity = (BaseTranActivity) getActivity();
        }

        // The presenter is created on every onActivityCreated call, replacing any earlier one held
        // in presenter.
        NativeListPresenter listPresenter = new NativeListPresenter(activity, this);
        presenter = listPresenter;

        listPresenter.setOrderId(orderId);

        presenter.onLoadFinished();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tran_native_main_frm, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.close();
        }

        // A FINISHED task is left alone. Passing true lets a running task's thread be interrupted,
        // and the field is then cleared.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);  // 如果 Task 还在运行，则先取消它
            loadTask = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        amountView = view.findViewById(R.id.tv_amt);

        recyclerView = view.findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager linearLayoutManager =
                new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);

        adapter = new NativeListAdapter(getContext());
        // Item clicks come to this fragment as the adapter's ItemClickListener.
        adapter.listener = this;

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

}
