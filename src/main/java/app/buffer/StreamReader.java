/*
 * Reads an InputStream through the position kept by PositionedInput, storing every byte it fetches
 * in a ChunkedBuffer. The stream is read only when the position passes the bytes cached so far,
 * and those bytes are then served from the buffer.
 */
package app.buffer;

import java.io.InputStream;

public class StreamReader extends PositionedInput {
    public InputStream stream;
    public ChunkedBuffer buffer = new ChunkedBuffer();

    public StreamReader(InputStream inputStream) {
        if (inputStream == null) {
            throw new IllegalArgumentException("stream == null!");
        }

        this.stream = inputStream;
    }

    @Override
    public int read() {
        // A byte read restarts at a byte boundary, so the bit offset is cleared.
        this.bitOffset = 0;
        if (this.position >= this.buffer.getLength()) {
            // Fills through the current position. For example, position 10 with 8 cached bytes
            // needs 3 more.
            int needed = (int) ((this.position - this.buffer.getLength()) + 1);
            if (this.buffer.fillFrom(this.stream, needed) < needed) {
                return -1;
            }
        }

        int value = this.buffer.getByte(this.position);
        if (value >= 0) {
            this.position++;
        }
        return value;
    }

    @Override
    public int readBytes(byte[] dest, int offset, int len) {
        this.bitOffset = 0;
        if (this.position >= this.buffer.getLength()) {
            // Asks for enough bytes to reach position + len - 1. readAt may still return fewer
            // because it stops at a block end or at end of stream.
            this.buffer.fillFrom(this.stream, (int) ((this.position - this.buffer.getLength()) + len));
        }

        int count = this.buffer.readAt(dest, offset, len, this.position);
        if (count > 0) {
            this.position += count;
        }
        return count;
    }

    @Override
    public void close() {
        super.close();
        this.buffer.clear();
    }
}
