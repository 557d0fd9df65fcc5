/*
 * Builds a SnapshotStateMapSerializer from serializers inferred for the reified key and value
 * types.
 */
package compose.state.serializers

import kotlinx.serialization.serializer

inline fun <reified K, reified V> createMapSerializer() = SnapshotStateMapSerializer(serializer<K>(), serializer<V>())
