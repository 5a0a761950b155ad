/*
 * Wraps an Android LocaleList built from a comma-separated language-tag string, and shares one
 * empty instance for null or empty input. Equality goes through the wrapper, while the hash and
 * the string form come from the underlying list.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListHolder {

    public final LocaleListWrapper delegate;

    public static final LocaleListHolder EMPTY = new LocaleListHolder(
            new LocaleListWrapper(new LocaleList(new Locale[0])));

    public LocaleListHolder(LocaleListWrapper delegate) {
        this.delegate = delegate;
    }

    public static LocaleListHolder forLanguageTags(String languageTags) {
        // Null and empty input both return the shared EMPTY instead of building a new list.
        if (languageTags == null || languageTags.isEmpty()) {
            return EMPTY;
        }
        // The -1 limit keeps trailing empty tags, so "en," yields two tags, the second parsed from
        // an empty string; LocaleList throws on repeated locales, so "en,en" fails.
        final String[] tags = languageTags.split(",", -1);
        final Locale[] localeArray = new Locale[tags.length];
        for (int i = 0; i < localeArray.length; i++) {
            localeArray[i] = Locale.forLanguageTag(tags[i]);
        }
        return new LocaleListHolder(new LocaleListWrapper(new LocaleList(localeArray)));
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof LocaleListHolder) {
            final LocaleListWrapper otherDelegate = ((LocaleListHolder) other).delegate;
            if (delegate.equals(otherDelegate)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return delegate.localeList.hashCode();
    }

    @Override
    public String toString() {
        return delegate.localeList.toString();
    }
}
