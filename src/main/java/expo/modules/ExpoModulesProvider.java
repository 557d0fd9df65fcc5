/*
 * Supplies two fixed lists: package instances through the static getPackageList() and module
 * classes through getModulesList(). Both lists live in the nested ProviderLists holder, which the
 * JVM initializes once, on first access to either list, so every caller receives the same list
 * objects. The lists come from Arrays.asList, so their order is exactly the order written below
 * and their size is fixed.
 */
package expo.modules;

import core.ExpoPackage;

import expo.modules.adapters.react.ReactAdapterPackage;
import expo.modules.asset.AssetModule;
import expo.modules.constants.ConstantsPackage;
import expo.modules.core.BasePackage;
import expo.modules.devlauncher.DevLauncherPackage;
import expo.modules.devmenu.DevMenuPackage;
import expo.modules.dingtalk.DingTalkModule;
import expo.modules.filesystem.FileSystemModule;
import expo.modules.filesystem.legacy.FileSystemPackage;
import expo.modules.google.GoogleModule;
import expo.modules.image.ExpoImageModule;
import expo.modules.imageloader.ImageLoaderPackage;
import expo.modules.keepawake.KeepAwakePackage;
import expo.modules.kotlin.edgeToEdge.EdgeToEdgePackage;
import expo.modules.kotlin.ModulesProvider;
import expo.modules.kotlin.modules.Module;
import expo.modules.linking.ExpoLinkingPackage;
import expo.modules.localization.LocalizationPackage;
import expo.modules.systemui.SystemUIPackage;
import expo.modules.wechat.WechatModule;

import java.util.Arrays;
import java.util.List;

import ulink.ULinkModule;

public class ExpoModulesProvider implements ModulesProvider {
  /**
   * Returns the shared list, not a copy; add or remove on it throws UnsupportedOperationException,
   * while set() would change it for every caller.
   */
  public static List<ExpoPackage> getPackageList() {
    return ProviderLists.packages;
  }

  /**
   * Returns Class objects rather than module instances, and the same shared fixed-size list on
   * every call.
   */
  @Override
  public List<Class<? extends Module>> getModulesList() {
    return ProviderLists.modules;
  }

  /**
   * Holder class whose static fields are built only when first read; JVM class initialization runs
   * that step once, even with concurrent readers.
   */
  private static class ProviderLists {
    /**
     * Each package is constructed once here and reused afterward; a constructor that throws fails
     * class initialization, and later accesses then get NoClassDefFoundError.
     */
    final static List<ExpoPackage> packages = Arrays.asList(
            new ReactAdapterPackage(),
            new ConstantsPackage(),
            new BasePackage(),
            new DevLauncherPackage(),
            new DevMenuPackage(),
            new FileSystemPackage(),
            new ImageLoaderPackage(),
            new KeepAwakePackage(),
            new EdgeToEdgePackage(),
            new ExpoLinkingPackage(),
            new LocalizationPackage(),
            new SystemUIPackage()
    );

    /**
     * Entries appear both as imported simple names and as fully qualified names; both forms are
     * plain Class<? extends Module> values in one list.
     */
    final static List<Class<? extends Module>> modules = Arrays.asList(
            expo.modules.apppermissions.AppPermissionsModule.class,
            expo.modules.demomodule.DemoModule.class,
            DingTalkModule.class,
            expo.modules.fetch.ExpoFetchModule.class,
            expo.modules.application.ApplicationModule.class,
            AssetModule.class,
            expo.modules.audio.AudioModule.class,
            expo.modules.blur.BlurModule.class,
            expo.modules.clipboard.ClipboardModule.class,
            expo.modules.constants.ConstantsModule.class,
            expo.modules.devmenu.modules.DevMenuModule.class,
            expo.modules.device.DeviceModule.class,
            expo.modules.documentpicker.DocumentPickerModule.class,
            FileSystemModule.class,
            expo.modules.filesystem.legacy.FileSystemLegacyModule.class,
            expo.modules.font.c_2.class,
            expo.modules.font.e_2.class,
            ExpoImageModule.class,
            expo.modules.imagepicker.ImagePickerModule.class,
            expo.modules.keepawake.KeepAwakeModule.class,
            expo.modules.lineargradient.LinearGradientModule.class,
            expo.modules.linking.ExpoLinkingModule.class,
            expo.modules.localization.LocalizationModule.class,
            expo.modules.securestore.SecureStoreModule.class,
            expo.modules.sharing.SharingModule.class,
            expo.modules.splashscreen.SplashScreenModule.class,
            expo.modules.systemui.SystemUIModule.class,
            expo.modules.webbrowser.WebBrowserModule.class,
            GoogleModule.class,
            expo.modules.jpush.JPushModule.class,
            expo.modules.privacysplash.PrivacySplashModule.class,
            expo.modules.textinputcomposition.TextInputCompositionModule.class,
            ULinkModule.class,
            expo.modules.voicerecorder.VoiceRecorderModule.class,
            WechatModule.class
    );
  }
}
