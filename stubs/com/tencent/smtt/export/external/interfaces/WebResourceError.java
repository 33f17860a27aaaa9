// Stand-in for X5's WebResourceError (X5 is not served): Android's WebResourceError as X5 hands it on.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    CharSequence getDescription();
}
