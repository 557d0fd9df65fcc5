/*
 * Converts ConsentState to and from a JSON string for Apollo. Reads go through
 * ConsentState.fromRawValue and writes emit rawValue, so both directions rely on the same
 * raw-value mapping.
 */
package adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

import model.ConsentState

/**
 * Apollo adapter that reads and writes [ConsentState] as a string scalar.
 */
object StringAdapter : Adapter<ConsentState> {
    /**
     * The !! throws a NullPointerException when the reader yields a null string, rather than
     * passing null on.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ) = ConsentState.fromRawValue(reader.nextString()!!)

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: ConsentState,
    ) {
        writer.value(value.rawValue)
    }
}
