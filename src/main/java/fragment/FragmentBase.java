package fragment;

/**
 * Base of the fragment-method interfaces that a permission request fragment implements.
 */
public interface FragmentBase {
}
