package unnamed;

/**
 * LocaleListHolder reads state only so this class is loaded; Locale.forLanguageTag needs nothing
 * set up first, so it holds no setting.
 */
public final class LocaleHelper {

    public static int state;
}
