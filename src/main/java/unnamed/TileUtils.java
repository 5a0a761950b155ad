/*
 * Static helpers, mostly for a quick-settings tile. tileState holds the latest connection state
 * behind stateLock. updateState normalises and stores a new state, and requestTileRefresh then
 * renders it on the live tile service and asks the system to refresh the tile. The label and
 * status formatters turn a state plus traffic figures into display text. The class also gathers
 * unrelated helpers: dex header validation, encoded-value and naming-strategy checks, text view
 * metric and padding helpers, theme attribute lookup, JSON config comparison and EditorInfo
 * surrounding-text extras. Being abstract, it leaves onAttach to subclasses and makes onReset and
 * onDetach no-ops.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Paint;
import android.icu.text.DecimalFormatSymbols;
import android.os.Build;
import android.os.Bundle;
import android.service.quicksettings.TileService;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.format.Formatter;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belnenex.client.core.BelneNexTileService;
import com.belnenex.client.core.BelneNexVpnService;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TileUtils implements LifecycleListener {

    public static final String[] EMPTY_STRINGS = new String[0];
    /**
     * Guards every read and write of tileState in updateState and getState, so readers see the
     * latest stored state.
     */
    public static final Object stateLock = new Object();
    public static final Object dataLock = new Object();

    /**
     * The starting state is not active, not connecting, with an empty label, zero usage and zero
     * capacity, so getUsagePercent returns null until a capacity is set.
     */
    public static TileState tileState = new TileState(false, false, "", 0.0, 0.0);
    /**
     * Weak so this static field does not keep the tile service alive. A null or cleared reference
     * just skips the direct render.
     */
    public static WeakReference tileServiceRef;

    public TileUtils() {}

    public TileUtils(int unused) {}

    public static ActionMode.Callback unwrapCallback(ActionMode.Callback callback) {
        // The wrapper is unwrapped only on API 26 and above; on older levels it comes back
        // unchanged.
        return callback instanceof ActionModeCallbackWrapper && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? ((ActionModeCallbackWrapper) callback).wrappedCallback : callback;
    }

    public static ActionMode.Callback wrapCallback(ActionMode.Callback callback, TextView view) {
        int sdk = Build.VERSION.SDK_INT;
        // Wraps only on API 26 and 27, never wraps a wrapper a second time, and passes null
        // through.
        if (sdk >= Build.VERSION_CODES.O && sdk <= Build.VERSION_CODES.O_MR1
                && !(callback instanceof ActionModeCallbackWrapper) && callback != null) {
            return new ActionModeCallbackWrapper(callback, view);
        }
        return callback;
    }

    public static void setActive(Context context, boolean active) {
        // Derives the new state from the current one with copyWith, then lets updateState apply
        // the usual normalisation and refresh.
        updateState(context, TileState.copyWith(getState(), active, false, null, 0.0, 0.0, 28));
    }

    public static void updateState(Context context, TileState state) {
        synchronized (stateLock) {
            // connecting is computed as false whenever the incoming state is active.
            boolean connecting = state.connecting && !state.active;
            String label = StringsHelper.trim(state.label).toString();
            double used = state.used;
            // Non-finite values fall back to 0
            double safeUsed = Math.abs(used) <= Double.MAX_VALUE ? Math.max(0.0, used) : 0.0;
            double capacity = state.capacity;
            // Negative used or capacity values are clamped to 0. For example, capacity -1 is
            // stored as 0, which getUsagePercent then treats as having no capacity.
            tileState = TileState.copyWith(state, false, connecting, label, safeUsed,
                    Math.abs(capacity) <= Double.MAX_VALUE ? Math.max(0.0, capacity) : 0.0, 1);
        }
        // Runs after the lock is released, so rendering and the system request never run while
        // stateLock is held.
        requestTileRefresh(context);
    }

    public static TileState getState() {
        synchronized (stateLock) {
            return tileState;
        }
    }

    public static void requestTileRefresh(Context context) {
        // Read once into a local, so the null check and get() use the same reference even if the
        // field is replaced meanwhile.
        Reference ref = tileServiceRef;
        if (ref != null) {
            BelneNexTileService service = (BelneNexTileService) ref.get();
            if (service != null) {
                // Renders the stored, normalised state read back through getState, not the raw
                // state given to updateState.
                service.renderTile(getState());
            }
        }
        // Runs whether or not a live service was found, asking the system to put the tile service
        // into its listening state.
        TileService.requestListeningState(context.getApplicationContext(),
                new ComponentName(context.getApplicationContext(), BelneNexTileService.class));
    }

    public static int readDexVersion(byte[] bytes, int offset) {
        // Eight bytes are needed for the magic, and an offset past the end of the array is
        // rejected before any indexing.
        if (offset < 0 || offset > bytes.length || bytes.length - offset < 8) {
            throw new InvalidDexException("File is too short");
        }
        // -1 means the magic was not recognised. The message then lists the eight bytes as
        // two-digit hex values separated by spaces.
        int version = CommonUtils.parseDexMagicVersion(bytes, offset);
        if (version == -1) {
            StringBuilder builder = new StringBuilder("Not a valid dex magic value:");
            for (int index = 0; index < 8; index++) {
                builder.append(String.format(" %02x", bytes[offset + index]));
            }
            throw new InvalidDexException(builder.toString());
        }
        // Only versions 35 and 37 to 41 are accepted. Others, such as 36 or 42, reach the default
        // and are printed with %03d, so 36 shows as 036.
        switch (version) {
            case 35:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
                {
                    // The header must reach past the endian tag, which ends at offset 44.
                    if (bytes.length - offset < 44) {
                        throw new InvalidDexException("File is too short");
                    }
                    // Endian tag is stored little-endian at offset 40 of the header
                    int lowBytes = bytes[offset + 40] & 0xff | (bytes[offset + 41] & 0xff) << 8 | (bytes[offset + 42] & 0xff) << 16;
                    // The low three bytes are masked to avoid sign extension. The top byte needs
                    // no mask, because shifting it left by 24 discards its extended bits.
                    int endianTag = bytes[offset + 43] << 24 | lowBytes;
                    if (endianTag == 2018915346) {
                        throw new InvalidDexException("Big endian dex files are not supported");
                    }
                    if (endianTag == 305419896) {
                        return version;
                    }
                    // Any other tag is reported through failDex; if that returns, the method
                    // yields 0 instead of a version.
                    Errors.failDex("Invalid endian tag: 0x%x", new Object[]{endianTag});
                    return 0;
                }
            default:
                throw new InvalidDexException(String.format("Dex version %03d is not supported", version));
        }
    }

    public static void checkValueArg(int valueArg, int maxValueArg) {
        // Only values above the maximum are reported. For example, valueArg 5 with max 3 gives the
        // 0..3 inclusive message, while max 0 uses the shorter message that expects 0.
        if (valueArg > maxValueArg) {
            if (maxValueArg == 0) {
                Errors.failEncodedValue("Invalid value_arg value %d for an encoded_value. Expecting 0", new Object[]{valueArg});
                return;
            }
            Errors.failEncodedValue("Invalid value_arg value %d for an encoded_value. Expecting 0..%d, inclusive",
                    new Object[]{valueArg, maxValueArg});
        }
    }

    public static void checkNamingStrategy(Object definition, boolean canOverrideAccess) {
        // A null definition passes silently.
        if (definition != null) {
            if (!(definition instanceof Class)) {
                Errors.fail(StringConcat.join("AnnotationIntrospector returned EnumNamingStrategy definition of type ",
                        ClassHelper.describe(definition), "; expected type `Class<EnumNamingStrategy>` instead"));
                return;
            }
            Class type = (Class) definition;
            // The base type itself passes without being instantiated. Only subclasses are created,
            // with canOverrideAccess handed to ClassHelper.createInstance.
            if (type != EnumNamingPolicy.class) {
                if (!EnumNamingPolicy.class.isAssignableFrom(type)) {
                    Errors.fail(StringConcat.join("Problem with AnnotationIntrospector returned Class ",
                            ClassHelper.describe(type), "; expected `Class<EnumNamingStrategy>`"));
                    return;
                }
                // handleCreated runs only when an instance was produced; a null result ends the
                // check quietly.
                if (ClassHelper.createInstance(type, canOverrideAccess) != null) {
                    Errors.handleCreated();
                    return;
                }
            }
        }
    }

    public static String getTileLabel(Context service, TileState state) {
        String label = truncateLabel(state);
        // Falls back to the app label when the state is neither active nor connecting, or when the
        // trimmed label is blank. In that idle case even a set label is hidden.
        if (!state.active && !state.connecting || StringsHelper.isBlank(label)) {
            String appLabel = service.getApplicationInfo().loadLabel(service.getPackageManager()).toString();
            // A blank app label falls back to a fixed default name.
            return StringsHelper.isBlank(appLabel) ? "BelneNex" : appLabel;
        }
        return label;
    }

    /**
     * Checks run in priority order: connecting with a label, connecting, active with a label and a
     * percent, active with a label, active with a percent, and otherwise the idle text. Example:
     * active, label HK, used 50 and capacity 200 give HK, a separator, the usage prefix and 25%.
     */
    public static String getStatusText(TileState state) {
        boolean active = state.active;
        String label = truncateLabel(state);
        Integer percent = getUsagePercent(state);
        boolean connecting = state.connecting;
        if (connecting && !StringsHelper.isBlank(label)) {
            return "\u6b63\u5728\u8fde\u63a5 \u00b7 ".concat(label);
        }
        if (connecting) {
            return "\u6b63\u5728\u8fde\u63a5";
        }
        if (active && !StringsHelper.isBlank(label) && percent != null) {
            return new StringBuilder(label).append(" \u00b7 \u5df2\u7528 ").append(percent).append('%').toString();
        }
        if (active && !StringsHelper.isBlank(label)) {
            return label;
        }
        if (active && percent != null) {
            return "\u5df2\u7528 " + percent + "%";
        }
        return "\u672a\u8fde\u63a5";
    }

    static String truncateLabel(TileState state) {
        // Trims before measuring, so surrounding spaces never count toward the cap.
        String label = StringsHelper.trim(state.label).toString();
        int length = label.length();
        // Labels are capped at 24 characters
        return label.substring(0, 24 <= length ? 24 : length);
    }

    public static String formatSpeedLabel(BelneNexVpnService service, TileState state, TrafficStats stats) {
        if (state.active) {
            if (stats == null) {
                // Missing stats are replaced with a fresh TrafficStats, so an active state always
                // produces the speed text.
                stats = new TrafficStats();
            }
            // Negative speeds are clamped to 0 before Formatter.formatFileSize picks the unit and
            // the locale formatting.
            String upload = Formatter.formatFileSize(service, Math.max(0L, stats.uploadSpeed));
            // The result reads: upload per second, up arrow, a space, download per second, down
            // arrow.
            StringBuilder builder = new StringBuilder(upload.concat("/s")).append("\u2191 ");
            String download = Formatter.formatFileSize(service, Math.max(0L, stats.downloadSpeed));
            return builder.append(download.concat("/s")).append('\u2193').toString();
        }
        if (state.connecting) {
            return "\u6b63\u5728\u8fde\u63a5";
        }
        return "\u52a0\u901f\u672a\u5f00\u542f";
    }

    public static String formatUsageLabel(BelneNexVpnService service, TileState state, TrafficStats stats) {
        Integer percent = getUsagePercent(state);
        if (state.active) {
            String traffic;
            // Totals are shown only when stats were supplied. Unlike formatSpeedLabel, no default
            // stats are created here.
            if (stats != null) {
                StringBuilder builder = new StringBuilder(Formatter.formatFileSize(service,
                        Math.max(0L, stats.uploadTotal))).append("\u2191 ");
                String download = Formatter.formatFileSize(service, Math.max(0L, stats.downloadTotal));
                traffic = builder.append(download).append('\u2193').toString();
            } else {
                traffic = null;
            }
            // An active state yields percent and totals joined by a separator, totals alone,
            // percent alone, or null when neither is known.
            if (percent != null && traffic != null) {
                return "\u5df2\u7528 " + percent + "% \u00b7 " + traffic;
            }
            if (traffic == null) {
                if (percent == null) {
                    return null;
                }
                traffic = "\u5df2\u7528 " + percent + "%";
            }
            return traffic;
        }
        // When not active, usage is shown only while connecting; idle states return null.
        if (state.connecting && percent != null) {
            return "\u5df2\u7528 " + percent + "%";
        }
        return null;
    }

    public static Integer getUsagePercent(TileState state) {
        double capacity = state.capacity;
        // Zero or negative capacity yields null, meaning there is no quota to show.
        if (capacity <= 0.0) {
            return null;
        }
        // The percentage is truncated, then clamped to 0..100: used 50 of 200 gives 25, 199.9 of
        // 200 gives 99, and 300 of 200 gives 100.
        return Math.min(100, Math.max(0, (int) (state.used / capacity * 100.0)));
    }

    public static boolean charsEqual(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        // The second comparison, on the lower-case forms of the upper-cased chars, catches
        // characters whose upper-case forms differ but whose lower-case forms match.
        char upperFirst = Character.toUpperCase(first);
        char upperSecond = Character.toUpperCase(second);
        return upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond);
    }

    public static boolean isWhitespace(char c) {
        // isSpaceChar adds Unicode space separators such as the no-break space, which isWhitespace
        // alone rejects.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    public static ValueCreator findStandardCreator(Class type) {
        // Matches exact classes only, so subclasses of ArrayList or HashMap get null.
        if (type == SourceLocation.class) {
            return new SourceLocationCreator(SourceLocation.class);
        }
        if (Collection.class.isAssignableFrom(type)) {
            if (type == ArrayList.class) {
                return CollectionCreators.ARRAY_LIST;
            }
            // The shared empty singletons are matched by their runtime class and handed out as
            // constants instead of being created anew.
            Set set = Collections.EMPTY_SET;
            if (set.getClass() == type) {
                return new ConstantCreator(set);
            }
            List list = Collections.EMPTY_LIST;
            if (list.getClass() == type) {
                return new ConstantCreator(list);
            }
        } else if (Map.class.isAssignableFrom(type)) {
            if (type == LinkedHashMap.class) {
                return CollectionCreators.LINKED_HASH_MAP;
            }
            if (type == HashMap.class) {
                return CollectionCreators.HASH_MAP;
            }
            Map map = Collections.EMPTY_MAP;
            if (map.getClass() == type) {
                return new ConstantCreator(map);
            }
        }
        // Null means no standard creator is known for the type.
        return null;
    }

    public static Bundle requireSavedBundle(String key, Bundle bundle) {
        Bundle saved = bundle.getBundle(key);
        if (saved != null) {
            return saved;
        }
        // Reached when the key is missing or holds something other than a Bundle; if Errors.fail
        // returns, the caller gets null.
        Errors.fail(StringConcat.join("No valid saved state was found for the key '", key,
                "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."));
        return null;
    }

    public static TextMetricsParams buildTextMetricsParams(CompatTextView view) {
        int sdk = Build.VERSION.SDK_INT;
        // From API 28 the platform supplies the parameters directly; the rest of the method builds
        // them by hand for older levels.
        if (sdk >= Build.VERSION_CODES.P) {
            return new TextMetricsParams(ApiHelper.textMetricsParams(view));
        }
        // Copied so that later changes to the view's paint do not alter the returned parameters.
        TextPaint paint = new TextPaint(view.getPaint());
        TextDirectionHeuristic heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        int breakStrategy = view.getBreakStrategy();
        int hyphenationFrequency = view.getHyphenationFrequency();
        // Password fields always use left-to-right direction, whatever the view's text direction
        // setting.
        if (view.getTransformationMethod() instanceof PasswordTransformationMethod) {
            heuristic = TextDirectionHeuristics.LTR;
        } else {
            if (sdk >= Build.VERSION_CODES.P
                    && (view.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE) {
                byte directionality = Character.getDirectionality(ApiHelper.digitStrings(DecimalFormatSymbols.getInstance(view.getTextLocale()))[0]
                        .codePointAt(0));
                heuristic = directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT
                        && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ? TextDirectionHeuristics.LTR
                        : TextDirectionHeuristics.RTL;
            } else {
                boolean rtlLayout = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                // Inherit, first-strong and unknown values follow the layout direction.
                switch (view.getTextDirection()) {
                    case View.TEXT_DIRECTION_ANY_RTL:
                        heuristic = TextDirectionHeuristics.ANYRTL_LTR;
                        break;
                    case View.TEXT_DIRECTION_LTR:
                        heuristic = TextDirectionHeuristics.LTR;
                        break;
                    case View.TEXT_DIRECTION_RTL:
                        heuristic = TextDirectionHeuristics.RTL;
                        break;
                    case View.TEXT_DIRECTION_LOCALE:
                        heuristic = TextDirectionHeuristics.LOCALE;
                        break;
                    case View.TEXT_DIRECTION_FIRST_STRONG_LTR:
                        break;
                    case View.TEXT_DIRECTION_FIRST_STRONG_RTL:
                        heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        break;
                    default:
                        if (rtlLayout) {
                            heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        }
                        break;
                }
            }
        }
        return new TextMetricsParams(paint, heuristic, breakStrategy, hyphenationFrequency);
    }

    public static TypedValue resolveThemeAttr(Context context, int attrId) {
        TypedValue value = new TypedValue();
        // Passing true follows references to their final value. An attribute the theme cannot
        // resolve returns null.
        if (context.getTheme().resolveAttribute(attrId, value, true)) {
            return value;
        }
        return null;
    }

    public static boolean resolveThemeBoolean(Context context, int attrId, boolean defaultValue) {
        TypedValue value = resolveThemeAttr(context, attrId);
        // A missing attribute, or one of another type such as a dimension, yields the default. Any
        // nonzero data reads as true.
        if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }

    public static boolean isSameConfig(JSONObject first, JSONObject second) throws JSONException {
        // Two disabled configs are equal regardless of mode or package lists, and an enabled
        // config never equals a disabled one. Missing keys make the getters throw JSONException.
        if (first.getBoolean("enabled") == second.getBoolean("enabled")) {
            if (!first.getBoolean("enabled")) {
                return true;
            }
            if (CommonUtils.areEqual(first.getString("mode"), second.getString("mode"))) {
                String key;
                // The mode decides which list is compared: allow compares allowedPackages, and any
                // other mode compares blockedPackages.
                if (CommonUtils.areEqual(first.getString("mode"), "allow")) {
                    key = "allowedPackages";
                } else {
                    key = "blockedPackages";
                }
                // Lists are compared as serialised JSON, so the same packages in a different order
                // count as different.
                return CommonUtils.areEqual(first.getJSONArray(key).toString(), second.getJSONArray(key).toString());
            }
        }
        return false;
    }

    public static void setFirstBaselineToTopHeight(TextView view, int height) {
        if (height < 0) {
            throw new IllegalArgumentException();
        }
        // From API 28 the platform setter is used; below that, the top padding is adjusted by
        // hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ApiHelper.setFirstBaselineToTopHeight(view, height);
            return;
        }
        Paint.FontMetricsInt fontMetricsInt = view.getPaint().getFontMetricsInt();
        int top;
        // top and ascent are negative offsets above the baseline. top is used when font padding is
        // included.
        if (view.getIncludeFontPadding()) {
            top = fontMetricsInt.top;
        } else {
            top = fontMetricsInt.ascent;
        }
        // Padding changes only when the requested distance exceeds the font's own. For example,
        // height 40 with top -30 sets top padding 10, while height 20 leaves the padding as it
        // was.
        if (height > Math.abs(top)) {
            view.setPadding(view.getPaddingLeft(), height + top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void setLastBaselineToBottomHeight(TextView view, int height) {
        if (height < 0) {
            throw new IllegalArgumentException();
        }
        Paint.FontMetricsInt fontMetricsInt = view.getPaint().getFontMetricsInt();
        int bottom;
        // bottom and descent are positive offsets below the baseline. bottom is used when font
        // padding is included.
        if (view.getIncludeFontPadding()) {
            bottom = fontMetricsInt.bottom;
        } else {
            bottom = fontMetricsInt.descent;
        }
        // Example: height 20 with descent 8 sets bottom padding 12, and a height not above the
        // descent changes nothing. Unlike the top variant, there is no platform shortcut.
        if (height > Math.abs(bottom)) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), height - bottom);
        }
    }

    public static void setLineHeight(TextView view, int lineHeight) {
        if (lineHeight < 0) {
            throw new IllegalArgumentException();
        }
        int fontHeight = view.getPaint().getFontMetricsInt(null);
        // The extra spacing is the difference, with multiplier 1. Font height 19 and line height
        // 24 add 5; a smaller line height gives negative spacing, and an equal one leaves the
        // current spacing alone.
        if (lineHeight != fontHeight) {
            view.setLineSpacing(lineHeight - fontHeight, 1.0F);
        }
    }

    public static void setSurroundingText(EditorInfo info, CharSequence text, int selectionHead, int selectionEnd) {
        // Extras are created on demand, so the three keys below always have a bundle to go into.
        if (info.extras == null) {
            info.extras = new Bundle();
        }
        // The text is copied into a new builder, so later edits to the caller's text are not seen.
        // Null text is stored as null.
        SpannableStringBuilder builder = text != null ? new SpannableStringBuilder(text) : null;
        // The key names follow androidx EditorInfoCompat, so input methods that read through that
        // class find them.
        info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", builder);
        info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onDetach() {
    }

}
