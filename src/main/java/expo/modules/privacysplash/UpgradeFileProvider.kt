/*
 * A FileProvider subclass that adds no members of its own.
 */
package expo.modules.privacysplash

import androidx.core.content.FileProvider

class UpgradeFileProvider : FileProvider()
