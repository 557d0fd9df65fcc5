/*
 * Serializes a Compose MutableState by encoding only its current value with the given value
 * serializer. Decoding reads that value back and wraps it in a new state through mutableStateOf,
 * so the encoded form has no structure of its own around the value.
 */
package compose.state.serializers

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class MutableStateSerializer<T>(
    private val valueSerializer: KSerializer<T>
) : KSerializer<MutableState<T>> {

    // Primitive values keep a primitive descriptor; anything else wraps the value's descriptor.
    override val descriptor: SerialDescriptor = valueSerializer.descriptor.kind.let { kind ->
        if (kind is PrimitiveKind) {
            PrimitiveSerialDescriptor("androidx.compose.runtime.MutableState", kind)
        } else {
            SerialDescriptor("androidx.compose.runtime.MutableState", valueSerializer.descriptor)
        }
    }

    /**
     * Each decode returns a new state object, so the identity of the encoded state is not kept.
     */
    override fun deserialize(decoder: Decoder): MutableState<T> = mutableStateOf(decoder.decodeSerializableValue(valueSerializer))

    /**
     * Reads value.value once at encode time, so later changes to the state are not written.
     */
    override fun serialize(encoder: Encoder, value: MutableState<T>) = encoder.encodeSerializableValue(valueSerializer, value.value)
}
