/* Stand-in for the UC game SDK (sign-in and billing, not rebuilt): only what ChannelService calls. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.ActivityManager;

public class SDKHelper {
    /** Whether the app's process is not in the foreground. */
    public static boolean isBackground(Activity activity) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
