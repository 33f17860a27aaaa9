package cn.com.pelrara.publicinspect.lib.file

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a boolean the server may send as 0/1, "true"/"false" or a JSON boolean; writes a boolean.
 */
class BooleanAdapter : TypeAdapter<Boolean>() {

    override fun write(out: JsonWriter, value: Boolean?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): Boolean? = when (reader.peek()) {
        JsonToken.NULL -> {
            reader.nextNull()
            null
        }
        // Any nonzero number is true; nextInt throws on a fraction such as 1.5.
        JsonToken.NUMBER -> reader.nextInt() != 0
        // Only "true", in any letter case, gives true; any other text, "1" included, gives false.
        JsonToken.STRING -> reader.nextString().toBoolean()
        else -> reader.nextBoolean()
    }
}
