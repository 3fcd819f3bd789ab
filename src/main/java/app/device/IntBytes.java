package app.device;

public class IntBytes {

    /**
     * Writes the int big-endian. For negative values % gives negative remainders, but the byte
     * cast keeps the same low eight bits; -1 gives four 0xFF bytes.
     */
    public static byte[] toBytes(int i) {
        byte[] bytes = new byte[4];
        bytes[3] = (byte) (i % 256);
        int i2 = i >> 8;
        bytes[2] = (byte) (i2 % 256);
        int i3 = i2 >> 8;
        bytes[1] = (byte) (i3 % 256);
        int i4 = i3 >> 8;
        bytes[0] = (byte) (i4 % 256);
        return bytes;
    }
}
