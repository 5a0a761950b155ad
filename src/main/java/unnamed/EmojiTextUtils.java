package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputConnection;

/**
 * Emoji-aware deletion. An emoji is told from the code points alone: a surrogate pair, and what
 * joins onto it (zero width joiner and the code point after it, variation selectors, skin-tone
 * modifiers, the keycap mark, tag characters) plus regional indicators taken in pairs as flags.
 */
public final class EmojiTextUtils {

    /**
     * Deletes like InputConnection.deleteSurroundingText (lengths in code points when inCodePoints),
     * but widened so no emoji is cut in half. Returns false, deleting nothing, when the plain
     * deletion would cut no emoji, so the caller's own connection can do it.
     */
    public static boolean handleDeleteSurroundingText(InputConnection ic, Editable text, int beforeLength,
            int afterLength, boolean inCodePoints) {
        if (text == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int anchor = Selection.getSelectionStart(text);
        int focus = Selection.getSelectionEnd(text);
        if (anchor < 0 || focus < 0) {
            return false;
        }
        // A selection made backwards has its start after its end.
        int start = Math.min(anchor, focus);
        int end = Math.max(anchor, focus);
        int from = Math.max(0, start - beforeLength);
        int to = Math.min(text.length(), end + afterLength);
        if (inCodePoints) {
            from = start;
            to = end;
            for (int i = 0; i < beforeLength && from > 0; i++) {
                from -= Character.charCount(Character.codePointBefore(text, from));
            }
            for (int i = 0; i < afterLength && to < text.length(); i++) {
                to += Character.charCount(Character.codePointAt(text, to));
            }
        }
        int wideFrom = from;
        while (!isBoundary(text, wideFrom)) {
            wideFrom--;
        }
        int wideTo = to;
        while (!isBoundary(text, wideTo)) {
            wideTo++;
        }
        if (wideFrom == from && wideTo == to) {
            return false;
        }
        // One batch, so the input method sees a single change. The text after the selection goes
        // first, so the indexes before it still hold.
        ic.beginBatchEdit();
        text.delete(end, wideTo);
        text.delete(wideFrom, start);
        ic.endBatchEdit();
        return true;
    }

    /**
     * Whether index falls between two emoji rather than inside one. The ends of the text always do.
     */
    static boolean isBoundary(CharSequence text, int index) {
        if (index <= 0 || index >= text.length()) {
            return true;
        }
        if (Character.isLowSurrogate(text.charAt(index)) && Character.isHighSurrogate(text.charAt(index - 1))) {
            return false;
        }
        int cp = Character.codePointAt(text, index);
        int before = Character.codePointBefore(text, index);
        if (before == 0x200d || cp == 0x200d || cp == 0x20e3 || (cp >= 0xfe00 && cp <= 0xfe0f)
                || (cp >= 0x1f3fb && cp <= 0x1f3ff) || (cp >= 0xe0020 && cp <= 0xe007f)) {
            return false;
        }
        if (!isRegionalIndicator(cp)) {
            return true;
        }
        // A flag is two regional indicators; an odd count of them just before index means index
        // splits a flag.
        int count = 0;
        for (int i = index; i > 0 && isRegionalIndicator(Character.codePointBefore(text, i)); i -= 2) {
            count++;
        }
        return count % 2 == 0;
    }

    static boolean isRegionalIndicator(int cp) {
        return cp >= 0x1f1e6 && cp <= 0x1f1ff;
    }
}
