package expo.modules;

/**
 * The name under which Expo's core looks up the generated module list by reflection; the lists are
 * ExpoModulesProvider's.
 */
public class ExpoModulesPackageList extends ExpoModulesProvider {
}
