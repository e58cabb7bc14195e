/*
 * Static helpers that cannot be instantiated: one method scans the running services for a
 * different service in the current process, and the other two pass hex and MD5 conversion straight
 * to MD5Util.
 */
package com.baidu.android.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.security.MD5Util;

import java.util.List;

public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * 判断进程中是否有除了自己的其他Service
     *
     * @param service
     * @return true:有,false:没有
     */
    public static boolean hasOtherServiceRuninMyPid(Context ctx, String service) {
        // Only the first 100 running services are returned, so a matching service beyond that
        // limit is not seen.
        final int NO_AIDL_PORT_LIMIT = 100;
        final int myPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) ctx.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfoLst = am
                .getRunningServices(NO_AIDL_PORT_LIMIT);
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfoLst) {
            // Returns true at the first service in this process whose class name differs from the
            // given one; if there is none, the loop ends and false is returned.
            if (serviceInfo.pid == myPid && !TextUtils
                    .equals(serviceInfo.service.getClassName(), service)) {
                return true;
            }
        }
        return false;
    }

    /**
     * byte数组转十六进制
     *
     * @param data
     * @param separater
     * @param isUpperCase
     */
    public static String toHexString(byte[] data, String separater, boolean isUpperCase) {
        // Pure delegation; separator and case handling are whatever MD5Util implements.
        return MD5Util.toHexString(data, separater, isUpperCase);
    }

    /**
     * 获取md5值
     *
     * @param data
     * @param isUpperCase
     */
    public static String toMd5(byte[] data, boolean isUpperCase) {
        return MD5Util.toMd5(data, isUpperCase);
    }

}
