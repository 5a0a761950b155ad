package unnamed;

import android.content.Context;
import android.widget.TextView;

/**
 * The TextView the app creates; the text helpers in TileUtils take it where they need a view of
 * the app's own.
 */
public class CompatTextView extends TextView {

    public CompatTextView(Context context) {
        super(context);
    }
}
