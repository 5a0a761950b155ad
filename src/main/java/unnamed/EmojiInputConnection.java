/*
 * Wraps an editor's input connection so that each deletion request first goes to EmojiTextUtils
 * with the view's editable text, and falls back to the wrapped connection only when that call
 * returns false. If emoji support is loaded when the wrapper is built, the editor's extras also
 * receive the metadata version and a replaceAll flag of false.
 */
package unnamed;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

public final class EmojiInputConnection extends InputConnectionWrapper {

    public final TextView textView;

    public EmojiInputConnection(EditorInfo outAttrs, InputConnection ic, TextView textView) {
        // false makes the wrapper immutable, so setTarget cannot swap the wrapped connection
        // later.
        super(ic, false);

        this.textView = textView;

        // No extras are written while no EmojiSupport instance exists.
        if (EmojiSupport.instance != null) {
            final EmojiSupport emojiSupport = EmojiSupport.get();
            // Extras are written only once emoji support has loaded; with a null outAttrs the
            // constructor returns with textView already set.
            if (emojiSupport.loadState() == EmojiSupport.LOADED) {
                if (outAttrs == null) {
                    return;
                }

                if (outAttrs.extras == null) {
                    // The editor may supply null extras, so a fresh Bundle is attached before
                    // writing.
                    outAttrs.extras = new Bundle();
                }
                // version read from the metadata table; 0 when the field is absent
                final MetadataList metadataList = emojiSupport.helper.metadataRepo.metadataList;
                final int offset = metadataList.fieldOffset(4);
                outAttrs.extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion",
                        offset != 0 ? metadataList.buffer.getInt(offset + metadataList.position) : 0);
                outAttrs.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
            }
        }
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return EmojiTextUtils.handleDeleteSurroundingText(this, textView.getEditableText(), beforeLength, afterLength, false)
                || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        // The last argument selects counting in code points; the other override passes false for
        // plain characters.
        return EmojiTextUtils.handleDeleteSurroundingText(this, textView.getEditableText(), beforeLength, afterLength, true)
                || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
