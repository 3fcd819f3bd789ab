/*
 * Mutable holder describing one segment of a file: its index and the total count, file id, name,
 * size, sender, timestamp, checksum index, option name and offsets. Public fields and setters
 * write the same state, and the constructor sets index, timestamp, size and checksum index to -1
 * so unset values differ from zero.
 */
package pdf417;

public final class Pdf417Metadata {

    public int segmentIndex;
    public String fileId;
    public boolean flushed;
    public int segmentCount;
    public long size;
    public long timestamp;
    public String sender;
    public  String fileName;
    public int checksumIndex;
    public String optionName;
    public  int[] offsets;

    public Pdf417Metadata() {
        // segmentCount, flushed, the strings and offsets keep the Java defaults 0, false and null.
        this.segmentIndex = -1;
        this.timestamp = -1L;
        this.size = -1L;
        this.checksumIndex = -1;
    }


    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setChecksumIndex(int checksumIndex) {
        this.checksumIndex = checksumIndex;
    }

    public void setFlushed(boolean flushed) {
        this.flushed = flushed;
    }

    @Deprecated
    public void setOffsets(int[] offsets) {
        // The array reference is stored as given, so later changes by the caller show through
        // here.
        this.offsets = offsets;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public boolean isFlushed() {
        return flushed;
    }
}
