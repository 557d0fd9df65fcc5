// Stand-in for expo-image-loader (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.imageloader

import core.ExpoPackage

class ImageLoaderPackage : ExpoPackage
