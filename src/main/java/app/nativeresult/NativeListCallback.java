/*
 * Calls the native list screen makes on its presenter; the fragment holds a NativeListPresenter
 * through this type.
 */
package app.nativeresult;

import com.renvero.yapsdk.yap.model.NativeListData;

import app.ui.OnCloseListener;

public interface NativeListCallback extends OnCloseListener {

    void onLoadFinished();

    void onDataReceived(NativeListData data);

}
