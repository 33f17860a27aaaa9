package cn.com.pelrara.publicinspectegova.mvp.ui.adapter

import android.content.Context
import android.widget.SimpleAdapter

/**
 * Lists self-test results: each row shows a result's "name" and "value".
 */
class TestResultAdapter(context: Context, results: List<Map<String, String>>) :
    SimpleAdapter(context, results, android.R.layout.simple_list_item_2,
        arrayOf("name", "value"), intArrayOf(android.R.id.text1, android.R.id.text2))
