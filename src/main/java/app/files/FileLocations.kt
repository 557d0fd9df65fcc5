package app.files

import java.io.File

/**
 * Abstraction model for files
 */
interface FileLocations {
  fun getInputFile(): File
  fun getOutputFile(): File
}
