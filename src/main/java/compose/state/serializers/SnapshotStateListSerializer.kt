/*
 * Serializes a Compose SnapshotStateList as an ordinary list by delegating to ListSerializer over
 * the element serializer. On decode, the elements are copied into a new SnapshotStateList. The
 * descriptor keeps the list's shape under its own serial name.
 */
package compose.state.serializers

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class SnapshotStateListSerializer<T>(
    private val elementSerializer: KSerializer<T>
) : KSerializer<SnapshotStateList<T>> {
    private val listSerializer = ListSerializer(elementSerializer)
    override val descriptor: SerialDescriptor = SerialDescriptor(
        "androidx.compose.runtime.SnapshotStateList",
        listSerializer.descriptor
    )

    override fun deserialize(decoder: Decoder): SnapshotStateList<T> {
        val list = decoder.decodeSerializableValue(listSerializer)
        // An empty encoded list gives an empty state list.
        return SnapshotStateList<T>().apply { addAll(list.toList()) }
    }

    override fun serialize(encoder: Encoder, value: SnapshotStateList<T>) {
        encoder.encodeSerializableValue(listSerializer, value)
    }
}
