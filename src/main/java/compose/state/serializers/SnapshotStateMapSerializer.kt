/*
 * Lets kotlinx.serialization write and read a Compose SnapshotStateMap exactly as a plain map,
 * built from the given key and value serializers.
 */
package compose.state.serializers

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class SnapshotStateMapSerializer<K, V>(
    keySerializer: KSerializer<K>,
    valueSerializer: KSerializer<V>
) : KSerializer<SnapshotStateMap<K, V>> {
    private val mapSerializer = MapSerializer(keySerializer, valueSerializer)

    /**
     * Same shape as the map descriptor under its own serial name, so the encoded form, e.g.
     * {"a":1} in JSON, is unchanged.
     */
    override val descriptor: SerialDescriptor = SerialDescriptor(
        "androidx.compose.runtime.SnapshotStateMap",
        mapSerializer.descriptor
    )

    override fun deserialize(decoder: Decoder): SnapshotStateMap<K, V> {
        // Decodes into an ordinary map first, then copies every entry into a new state map.
        val map = decoder.decodeSerializableValue(mapSerializer)
        return SnapshotStateMap<K, V>().apply { putAll(map) }
    }

    override fun serialize(encoder: Encoder, value: SnapshotStateMap<K, V>) {
        encoder.encodeSerializableValue(mapSerializer, value)
    }
}
