package level;

import java.io.IOException;
import java.util.Base64;

/**
 * The text form of a level's bytes: Base64.
 */
public class LevelDataCodec {

    /**
     * flags is taken for callers that pass 0; no flag changes the output.
     */
    public static String encode(byte[] data, int flags) throws IOException {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) throws IOException {
        try {
            return Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException("Level data is not Base64", e);
        }
    }
}
