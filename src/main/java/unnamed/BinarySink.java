package unnamed;

import java.io.IOException;

/**
 * Receives binary data that a stream reads out.
 */
public interface BinarySink {

    void write(byte[] data) throws IOException;
}
