package cn.com.pelrara.publicinspect.lib.file

import org.json.JSONException
import org.json.JSONObject

object StringHelper {

    /**
     * Joins the words of a dictation result ({"ws":[{"cw":[{"w":"..."}]}]}) into plain text;
     * text that is not such a result comes back as it is.
     */
    fun normalize(result: String): String {
        return try {
            val ws = JSONObject(result).getJSONArray("ws")
            val text = StringBuilder()
            for (i in 0 until ws.length()) {
                // Only the first candidate of each segment is kept; segments "a" and "b" give
                // "ab".
                text.append(ws.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"))
            }
            text.toString()
        } catch (e: JSONException) {
            // Any JSONException returns the raw input, including a segment that has no "cw" array.
            result
        }
    }
}
