package unnamed;

import java.nio.ByteBuffer;

/**
 * Emoji support's loaded data: the repository read from an emoji font's metadata table.
 */
public final class EmojiMetadataHelper {

    public final Repo metadataRepo;

    public EmojiMetadataHelper(ByteBuffer metadata) {
        this.metadataRepo = new Repo(new MetadataList(metadata));
    }

    public static final class Repo {

        public final MetadataList metadataList;

        public Repo(MetadataList metadataList) {
            this.metadataList = metadataList;
        }
    }
}
