package app.sdk.util.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id from Google Play services' id service; "" when it is not there.
 * It waits for the service, so it must not run on the main thread.
 */
public class AdvertisingIdHelper {

    public static String getGaid(Context context) {
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START")
                .setPackage("com.google.android.gms");
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            return "";
        }
        boolean bound = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            IBinder binder = bound ? binders.poll(10, TimeUnit.SECONDS) : null;
            if (binder == null) {
                return "";
            }
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(1, data, reply, 0);
            reply.readException();
            String id = reply.readString();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        } finally {
            data.recycle();
            reply.recycle();
            if (bound) {
                context.unbindService(connection);
            }
        }
    }
}
