/*
 * Holds the four layout settings as final fields that are never changed after construction. Two
 * constructors lead to the same state: one copies each setting out of a platform
 * PrecomputedText.Params, and the other takes the settings one by one.
 */
package unnamed;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

/**
 * What text layout depends on: paint, direction heuristic, break strategy and hyphenation. API 28
 * hands these over as PrecomputedText.Params; older versions build them from the view by hand.
 */
public final class TextMetricsParams {

    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    /**
     * Delegates to the field constructor, so a Params and the same four hand-built values give
     * identical fields.
     */
    public TextMetricsParams(PrecomputedText.Params params) {
        this(params.getTextPaint(), params.getTextDirection(), params.getBreakStrategy(),
                params.getHyphenationFrequency());
    }

    public TextMetricsParams(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy,
            int hyphenationFrequency) {
        this.paint = paint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }
}
