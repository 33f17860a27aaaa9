// Stand-in for X5's WebResourceRequest (X5 is not served): Android's WebResourceRequest as X5 hands it on.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
