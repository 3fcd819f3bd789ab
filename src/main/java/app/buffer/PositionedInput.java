package app.buffer;

/**
 * A byte input read from a position that the reader keeps; subclasses move it as they read.
 */
public abstract class PositionedInput {
    // The next byte to read.
    public long position;
    // The bit within the current byte for bit-level reads; byte-level reads reset it.
    public int bitOffset;

    /**
     * Returns the next byte as 0..255, or -1 at the end.
     */
    public abstract int read();

    /**
     * Reads up to len bytes into dest at offset and returns how many were read, or -1 at the end.
     */
    public abstract int readBytes(byte[] dest, int offset, int len);

    /**
     * Holds nothing to release here; subclasses free what they keep.
     */
    public void close() {
    }
}
