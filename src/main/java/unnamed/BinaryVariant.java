package unnamed;

import java.util.Base64;

/**
 * The base64 alphabet that binary data sent as text is decoded with.
 */
public final class BinaryVariant {

    public static final BinaryVariant STANDARD = new BinaryVariant(Base64.getDecoder());

    public final Base64.Decoder decoder;

    public BinaryVariant(Base64.Decoder decoder) {
        this.decoder = decoder;
    }
}
