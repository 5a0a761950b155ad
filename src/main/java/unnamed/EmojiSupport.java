package unnamed;

import java.nio.ByteBuffer;

/**
 * App-wide emoji support. instance stays null until init, so input connections made before then
 * write no emoji extras; those made while the metadata is still loading write none either.
 */
public final class EmojiSupport {

    public static final int LOADING = 0;
    public static final int LOADED = 1;

    public static volatile EmojiSupport instance;

    public volatile int state = LOADING;
    public volatile EmojiMetadataHelper helper;

    public static EmojiSupport init() {
        instance = new EmojiSupport();
        return instance;
    }

    public static EmojiSupport get() {
        return instance;
    }

    public int loadState() {
        return state;
    }

    /**
     * Reads the metadata table of the emoji font; the helper is set before the state says loaded,
     * so a reader that sees LOADED also sees the helper.
     */
    public void load(ByteBuffer metadata) {
        helper = new EmojiMetadataHelper(metadata);
        state = LOADED;
    }
}
