// Stand-in for bga-photopicker's BGAPhotoPickerUtil: written from this app's calls.
package cn.bingoogolapple.photopicker.util;

import android.app.ActivityThread;
import android.widget.Toast;

public class BGAPhotoPickerUtil {

    /** A short toast with the string resource. */
    public static void show(int resId) {
        Toast.makeText(ActivityThread.currentApplication(), resId, Toast.LENGTH_SHORT).show();
    }
}
