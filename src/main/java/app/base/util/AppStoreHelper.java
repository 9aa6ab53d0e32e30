package app.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.logging.core.Logger;

import java.io.File;

public class AppStoreHelper {

    /**
     * Opens the package installer on the APK; the file must lie under a folder of
     * res/xml/ff_file_paths.xml.
     */
    public static void installApk(Activity activity, String apkAbsPath) {
        try {
            // getUriForFile throws IllegalArgumentException when the file is outside the
            // provider's configured paths. The authority must match the manifest's
            // "<package>.fileprovider" entry.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(apkAbsPath));
            // Without the read grant, the installer cannot open the content URI.
            activity.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (Exception e) {
            Logger.error(e, "installApk failed: " + apkAbsPath);
        }
    }

    /**
     * Opens the app's page in the Play Store; false when there is no store to open it.
     */
    public static boolean openGpDetailPage(Activity activity, String pkgName) {
        try {
            // setPackage limits this to the Play Store app. When it is not installed,
            // startActivity throws, which returns false.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName))
                    .setPackage("com.android.vending"));
            return true;
        } catch (Exception e) {
            Logger.error(e, "openGpDetailPage failed: " + pkgName);
            return false;
        }
    }
}
