// Stands in for Anko's coroutine onClick: a plain click listener (no coroutines library is served).
package org.jetbrains.anko.sdk25.coroutines

import android.view.View

/**
 * The handler runs inline; Anko's version launches it as a suspending coroutine.
 */
fun View.onClick(handler: (v: View?) -> Unit) = setOnClickListener { handler(it) }
