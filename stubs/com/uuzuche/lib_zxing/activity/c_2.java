// Stand-in for lib_zxing's ZXingLibrary (lib_zxing is not served), under the code's scrambled name: a(context) is
// initDisplayOpinion, which only sized the scanner's preview; the stand-in scanner has none.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class c_2 {
    public static void a(Context context) {
    }
}
