package compose.state.serializers

import kotlinx.serialization.serializer

/**
 * serializer<T>() throws at runtime if T has no resolvable serializer.
 */
inline fun <reified T> createMutableStateSerializer() = MutableStateSerializer(serializer<T>())
