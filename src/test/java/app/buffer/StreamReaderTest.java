/*
 * Reads a 1300-byte stream through StreamReader, with a source that hands out at most 100 bytes
 * per read. The test covers single-byte reads, a block read that stops at a 512-byte block end,
 * and reading on to the end of the stream. It also moves back to an earlier position to reread
 * bytes from memory and checks that close empties the buffer.
 */
package app.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class StreamReaderTest {

    // A stream that hands out at most 100 bytes per read, like a network stream.
    private static InputStream trickle(byte[] data) {
        return new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Caps each request at 100 bytes, so a 600-byte request returns 100.
                return super.read(b, off, Math.min(len, 100));
            }
        };
    }

    private static byte[] data(int n) {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) {
            // Multiplying by 7 and casting to byte wraps the values, so a byte from the wrong
            // offset shows up as a mismatch.
            data[i] = (byte) (i * 7);
        }
        return data;
    }

    @Test
    public void readsAStreamInChunksAndRereadsEarlierBytes() {
        byte[] data = data(1300);
        StreamReader reader = new StreamReader(trickle(data));

        assertEquals(data[0] & 0xff, reader.read());
        // A read stops at the 512-byte block end even when more is stored.
        byte[] dest = new byte[600];
        // After one byte the position is 1, and the block ends at 512, so 511 bytes come back.
        assertEquals(511, reader.readBytes(dest, 0, 600));
        assertArrayEquals(Arrays.copyOfRange(data, 1, 512), Arrays.copyOf(dest, 511));

        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(data, 0, 512);
        int n;
        while ((n = reader.readBytes(dest, 0, dest.length)) > 0) {
            all.write(dest, 0, n);
        }
        // The loop ends only on -1, which marks the end of the stream; it never sees a zero-length
        // read.
        assertEquals(-1, n);
        assertArrayEquals(data, all.toByteArray());
        assertEquals(1300, reader.position);
        assertEquals(-1, reader.read());

        // Bytes already read come from memory again.
        reader.position = 1000;
        assertEquals(data[1000] & 0xff, reader.read());
        // From position 1001 the block ends at 1024, so 23 bytes come back although 100 were asked
        // for.
        assertEquals(23, reader.readBytes(dest, 0, 100));
        assertArrayEquals(Arrays.copyOfRange(data, 1001, 1024), Arrays.copyOf(dest, 23));

        reader.close();
        assertEquals(0, reader.buffer.getLength());
    }
}
