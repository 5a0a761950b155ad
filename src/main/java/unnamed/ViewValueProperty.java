/*
 * Adapts one accessibility attribute of a View for get, set and change detection, chosen by
 * variant: 0 is screen-reader focusable, 1 is pane title, and 2 or any other value is heading. All
 * reads and writes go through ViewCompatHelper.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

public final class ViewValueProperty extends ViewAttribute {

    public final int variant;

    public ViewValueProperty(
            int id,
            Class type,
            int minVersion,
            int maxVersion,
            int variant
    ) {
        // Passes 0 to the parent, then fills the inherited id, type and version range fields
        // directly.
        super(0);
        this.variant = variant;

        this.id = id;
        this.type = type;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }

    @Override
    public final Object getValue(View view) {
        switch (variant) {
            case 0:
                return ViewCompatHelper.isScreenReaderFocusable(view);
            case 1:
                return ViewCompatHelper.getAccessibilityPaneTitle(view);
            case 2:
            default:
                // Unknown variants behave like the heading variant in all three methods.
                return ViewCompatHelper.isAccessibilityHeading(view);
        }
    }

    @Override
    public final void setValue(View view, Object value) {
        switch (variant) {
            case 0:
                // The value is cast without a check, so variants 0 and 2 need a Boolean and
                // variant 1 needs a CharSequence.
                ViewCompatHelper.setScreenReaderFocusable(view, (Boolean) value);
                return;
            case 1:
                ViewCompatHelper.setAccessibilityPaneTitle(view, (CharSequence) value);
                return;
            case 2:
            default:
                ViewCompatHelper.setAccessibilityHeading(view, (Boolean) value);
        }
    }

    @Override
    public final boolean valuesDiffer(Object a, Object b) {
        boolean differ;
        switch (variant) {
            case 0:
                // Null counts as false, so null and false do not differ.
                boolean valA = a != null && (Boolean) a;
                boolean valB = b != null && (Boolean) b;
                differ = valA != valB;
                break;
            case 1:
                // TextUtils.equals treats two nulls as equal and otherwise compares content, so
                // distinct but equal titles do not differ.
                differ = !TextUtils.equals((CharSequence) a, (CharSequence) b);
                break;
            default:
                boolean flagA = a != null && (Boolean) a;
                boolean flagB = b != null && (Boolean) b;
                differ = flagA != flagB;
        }
        return differ;
    }
}
