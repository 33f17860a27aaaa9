/*
 * Reads the device model string, trimmed and with null turned into an empty string, and reports
 * whether it contains any of the given keys.
 */
package cn.com.pelrara.util.videorecoder;

import android.os.Build;

/**
 * 设备工具类
 */

public class DeviceUtils {

    /**
     * 判定输入的型号是否匹配当前设备型号
     *
     * @param searchKey 查找的关键字
     * @return true-匹配
     */
    public static boolean isModelMatch(String... searchKey) {
        String model = getModel();
        if (null == searchKey || null == model) {
            return false;
        }
        for (String key : searchKey) {
            // Plain substring match: key "ABC" matches model "XABC1"; with no keys given the loop
            // never runs and false is returned.
            if (model.indexOf(key) != -1) {
                return true;
            }
        }
        return false;
    }

    public static String getModel() {
        return trimToEmpty(Build.MODEL);
    }

    /**
     * 去头尾空格
     */
    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }
}
