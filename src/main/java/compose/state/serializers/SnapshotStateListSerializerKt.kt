/*
 * Builds a SnapshotStateListSerializer from the serializer inferred for reified type T.
 */
package compose.state.serializers

import kotlinx.serialization.serializer

inline fun <reified T> createSnapshotStateListSerializer() = SnapshotStateListSerializer(serializer<T>())
