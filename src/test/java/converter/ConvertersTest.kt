/*
 * Tests that FileConverter and PathConverter turn a plain string or a String-typed Dynamic into a
 * File or Path, and that FileConverter rejects a Dynamic of any other type with
 * ConversionException.
 */
package converter

import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.ReadableType
import errors.Exceptions
import java.io.File
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Test

class ConvertersTest {
    /**
     * A Dynamic stub that reports the given type and text; isNull is always false, so the
     * converter must decide by type.
     */
    private fun dynamic(text: String?, kind: ReadableType) = object : Dynamic {
        override val type = kind
        override val isNull = false
        override fun asString() = text
    }

    @Test
    fun stringArgumentsBecomeFileAndPath() {
        assertEquals(File("/data/a.txt"), FileConverter().convert("/data/a.txt"))
        assertEquals(File("/data/b.txt"), FileConverter().convert(dynamic("/data/b.txt", ReadableType.String)))
        assertEquals(Paths.get("/data/c"), PathConverter().convert(dynamic("/data/c", ReadableType.String)))
    }

    @Test(expected = Exceptions.ConversionException::class)
    fun nonStringDynamicIsRejectedForFile() {
        // The Number type alone triggers the rejection.
        FileConverter().convert(dynamic(null, ReadableType.Number))
    }
}
