/*
 * Checks TileUtils text helpers against a CompatTextView, an EditorInfo and a theme, switching
 * Build.VERSION.SDK_INT to reach the branches for older platforms. On new levels the helpers hand
 * the work to the platform view; on older ones they emulate it with padding, line spacing, text
 * direction or a wrapped ActionMode callback. The last test covers EmojiSupport metadata read from
 * a hand-built flat buffer and EmojiInputConnection deleting whole emoji sequences. restore runs
 * after each test because the SDK level and the EmojiSupport singleton are static and would
 * otherwise leak into later tests.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextDirectionHeuristics;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TextHelpersTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Writes the static field by reflection; every version branch in the helpers reads this value.
     */
    private static void sdk(int level) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    @After
    public void restore() {
        // Resets the level to 35 and drops the emoji singleton so every test starts from the same
        // state.
        sdk(35);
        EmojiSupport.instance = null;
    }

    @Test
    public void spacing() {
        CompatTextView v = new CompatTextView(ctx);
        Paint.FontMetricsInt fm = v.getPaint().getFontMetricsInt();
        // At level 35 the value passes straight to the view's own setter and reads back unchanged.
        TileUtils.setFirstBaselineToTopHeight(v, 10 - fm.top);
        assertEquals(10 - fm.top, v.getFirstBaselineToTopHeight());
        sdk(27);
        TileUtils.setFirstBaselineToTopHeight(v, 3 - fm.top);
        // At 27 the top padding is the requested height plus fm.top, so (3 − fm.top) + fm.top = 3.
        assertEquals(3, v.getPaddingTop());
        TileUtils.setLastBaselineToBottomHeight(v, fm.bottom + 7);
        // The bottom padding is the requested height minus fm.bottom, here 7.
        assertEquals(7, v.getPaddingBottom());
        TileUtils.setLineHeight(v, v.getPaint().getFontMetricsInt(null) + 4);
        // The extra spacing is the requested line height minus the font's own line height, here 4.
        assertEquals(4f, v.getLineSpacingExtra(), 0f);
        // A negative height is refused.
        assertThrows(IllegalArgumentException.class, () -> TileUtils.setLastBaselineToBottomHeight(v, -1));
    }

    @Test
    public void textMetricsParams() {
        CompatTextView v = new CompatTextView(ctx);
        TextMetricsParams own = TileUtils.buildTextMetricsParams(v);
        // On new levels the params reuse the view's own text direction.
        assertSame(v.getTextMetricsParams().getTextDirection(), own.textDirection);
        sdk(27);
        // At 27 the direction is derived instead: first-strong LTR by default, plain LTR once a
        // password transformation is set.
        assertSame(TextDirectionHeuristics.FIRSTSTRONG_LTR, TileUtils.buildTextMetricsParams(v).textDirection);
        v.setTransformationMethod(PasswordTransformationMethod.getInstance());
        assertSame(TextDirectionHeuristics.LTR, TileUtils.buildTextMetricsParams(v).textDirection);
    }

    @Test
    public void actionModeWrapping() {
        StringBuilder calls = new StringBuilder();
        ActionMode.Callback cb = (ActionMode.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ActionMode.Callback.class}, (p, m, a) -> {
                    // Records the third letter of each method name, so C, P, A and D mark create,
                    // prepare, item click and destroy.
                    calls.append(m.getName().charAt(2));
                    // Boolean methods answer true so the chained && below reaches all three calls.
                    return m.getReturnType() == boolean.class ? true : null;
                });
        CompatTextView v = new CompatTextView(ctx);
        // At 35 the callback comes back unchanged; at 26 it is wrapped once but never twice, and
        // null stays null.
        assertSame(cb, TileUtils.wrapCallback(cb, v));
        sdk(26);
        ActionMode.Callback w = TileUtils.wrapCallback(cb, v);
        assertSame(w, TileUtils.wrapCallback(w, v));
        assertNull(TileUtils.wrapCallback(null, v));
        assertSame(cb, TileUtils.unwrapCallback(w));
        assertTrue(w.onCreateActionMode(null, null) && w.onPrepareActionMode(null, null)
                && w.onActionItemClicked(null, null));
        w.onDestroyActionMode(null);
        // The wrapper forwards every call, in order, to the inner callback.
        assertEquals("CPAD", calls.toString());
        sdk(25);
        // At 25 unwrapCallback leaves the wrapper as it is.
        assertSame(w, TileUtils.unwrapCallback(w));
    }

    @Test
    public void editorExtras() {
        EditorInfo info = new EditorInfo();
        // Text abc with selection head 1 and end 2 is stored in extras under the EditorInfoCompat
        // keys.
        TileUtils.setSurroundingText(info, "abc", 1, 2);
        Bundle x = info.extras;
        String key = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_";
        assertEquals("abc", x.getCharSequence(key + "SURROUNDING_TEXT").toString());
        assertEquals(1, x.getInt(key + "SELECTION_HEAD"));
        assertEquals(2, x.getInt(key + "SELECTION_END"));
        TileUtils.setSurroundingText(info, null, 0, 0);
        // Null text clears the stored surrounding text.
        assertNull(x.getCharSequence(key + "SURROUNDING_TEXT"));

        ctx.setTheme(android.R.style.Theme_Material);
        assertTrue(TileUtils.resolveThemeBoolean(ctx, android.R.attr.windowActionBar, false));
        // colorPrimary is not a boolean, so the default false comes back; attribute 0 resolves to
        // nothing.
        assertFalse(TileUtils.resolveThemeBoolean(ctx, android.R.attr.colorPrimary, false));
        assertNull(TileUtils.resolveThemeAttr(ctx, 0));

        Bundle saved = new Bundle();
        saved.putBundle("k", x);
        assertSame(x, TileUtils.requireSavedBundle("k", saved));
        // A missing key throws instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> TileUtils.requireSavedBundle("x", saved));

        assertTrue(TileUtils.charsEqual('a', 'A', true));
        assertFalse(TileUtils.charsEqual('a', 'A', false));
        // The no-break space counts as whitespace.
        assertTrue(TileUtils.isWhitespace('\u00a0'));
    }

    /** A flat buffer whose root table holds 7 in its first field, cut off when vtableSize is 4. */
    private static ByteBuffer metadata(int vtableSize) {
        // Root offset 12 points at the table; its soffset 8 puts the vtable at 4, whose field
        // entry 4 leads to the value at 16. With a vtable size of 4 there is no room for that
        // entry.
        return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(0, 12).putShort(4, (short) vtableSize)
                .putShort(6, (short) 8).putShort(8, (short) 4).putInt(12, 8).putInt(16, 7);
    }

    @Test
    public void emojiInput() {
        EditText et = new EditText(ctx);
        EditorInfo info = new EditorInfo();
        EmojiSupport support = EmojiSupport.init();
        new EmojiInputConnection(info, null, et);
        // Before any metadata is loaded, the connection writes no extras.
        assertNull(info.extras);
        support.load(metadata(4));
        new EmojiInputConnection(info, null, et);
        String version = "android.support.text.emoji.emojiCompat_metadataVersion";
        // The cut-off vtable leaves the field absent, so the version reads 0 rather than the -1
        // fallback.
        assertEquals(0, info.extras.getInt(version, -1));
        support.load(metadata(6));
        new EmojiInputConnection(info, null, et);
        assertEquals(7, info.extras.getInt(version));
        assertTrue(info.extras.containsKey("android.support.text.emoji.emojiCompat_replaceAll"));

        EmojiInputConnection c = new EmojiInputConnection(null, et.onCreateInputConnection(new EditorInfo()), et);
        et.setText("a\ud83d\ude00");
        et.setSelection(3);
        // Selection 3 sits just after the surrogate pair; deleting one char before it removes the
        // whole pair.
        c.deleteSurroundingText(1, 0);
        assertEquals("a", et.getText().toString());
        et.setText("x\ud83d\udc68\u200d\ud83d\udc69\u200d\ud83d\udc67y");
        et.setSelection(9);
        c.deleteSurroundingTextInCodePoints(1, 0);
        assertEquals("xy", et.getText().toString());
        et.setText("\u2764\ufe0fab");
        et.setSelection(0);
        c.deleteSurroundingText(0, 1);
        assertEquals("ab", et.getText().toString());
        et.setSelection(2);
        // A plain letter is removed on its own.
        c.deleteSurroundingText(1, 0);
        assertEquals("a", et.getText().toString());
    }
}
