/*
 * Caches bytes pulled from an InputStream in a growing list of 512-byte blocks and serves them
 * back by absolute position. fillFrom first calls expandTo to allocate blocks and raise length,
 * then reads into those blocks, and lowers length again if the stream ends early, so length always
 * counts only bytes actually stored. A position splits into a block index (position >> 9) and an
 * offset within that block (position & 511). readAt never copies past the end of one block, so
 * callers must loop for longer ranges, and clear drops every block and resets length to zero.
 */
package app.buffer;

import java.io.InputStream;
import java.util.ArrayList;

public final class ChunkedBuffer {

    public ArrayList<byte[]> blocks = new ArrayList();
    public long length;
    public int start = 0;

    /**
     * Adds blocks until block index lastIndex >> 9 exists, then sets length to lastIndex + 1. For
     * example, with no blocks and lastIndex 1000, missing is 1, so the loop adds two blocks
     * covering indices 0 to 1023. If the blocks already reach that far, missing is negative and
     * nothing is added.
     */
    public final void expandTo(long lastIndex) {
        int missing = ((int) (lastIndex >> 9)) - this.blocks.size();
        for (int n = 0; n <= missing; n++) {
            this.blocks.add(new byte[512]);
        }
        this.length = lastIndex + 1;
    }

    /**
     * Appends up to count bytes after the current length and returns how many were stored. It
     * returns fewer than count only when the stream reaches end of stream. For example, with
     * length 0 and count 600, block 0 takes 512 bytes and block 1 takes 88.
     */
    public int fillFrom(InputStream inputStream, int count) {
        try {
            if (count > 0) {
                long start = this.length;
                expandTo((start + count) - 1);
                int blockIndex = (int) (start >> 9);
                int offset = (int) (start & 511);
                int remaining = count;
                int total = 0;
                while (remaining > 0) {
                    byte[] block = this.blocks.get(blockIndex);
                    int chunk = Math.min(512 - offset, remaining);
                    remaining -= chunk;
                    total += chunk;
                    while (chunk > 0) {
                        // One read call may return fewer bytes than asked, so this inner loop
                        // keeps reading until the current block's share is filled.
                        int read = inputStream.read(block, offset, chunk);
                        if (read >= 0) {
                            chunk -= read;
                            offset += read;
                        } else {
                            // Drop the bytes that never arrived from the stream.
                            this.length -= (remaining + chunk);
                            // total already includes the whole of the current chunk, so
                            // subtracting what is still unread gives the bytes actually stored.
                            return total - chunk;
                        }
                    }
                    blockIndex++;
                    offset = 0;
                }
                return total;
            }
            return 0;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public long getLength() {
        return this.length;
    }

    /**
     * Returns the byte as an unsigned value from 0 to 255, or -1 at or past length.
     */
    public int getByte(long position) {
        if (position >= this.length) {
            return -1;
        }
        int blockIndex = (int) (position >> 9);
        return (this.blocks.get(blockIndex)[(int) (position & 511)]) & 255;
    }

    /**
     * Bad offset or len throws IndexOutOfBoundsException, len 0 returns 0, and a position at or
     * past length returns -1. Otherwise it copies from a single block only: for example, position
     * 500 with len 100 copies 12 bytes.
     */
    public int readAt(byte[] dest, int offset, int len, long position) {
        int count = len;
        if (count <= dest.length - offset && count >= 0 && offset >= 0) {
            if (count == 0) {
                return 0;
            }
            long end = this.length;
            if (position >= end) {
                return -1;
            }
            if (count + position > end) {
                count = (int) (end - position);
            }
            byte[] block = this.blocks.get((int) (position >> 9));
            int blockOffset = (int) (position & 511);
            int copied = Math.min(count, 512 - blockOffset);
            System.arraycopy(block, blockOffset, dest, offset, copied);
            return copied;
        }
        throw new IndexOutOfBoundsException();
    }

    public void clear() {
        this.blocks.clear();
        this.length = 0L;
    }

    // Rethrows checked exceptions from the stream without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
