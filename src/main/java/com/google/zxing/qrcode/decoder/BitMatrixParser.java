package com.google.zxing.qrcode.decoder;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;

public final class BitMatrixParser {

  public final BitMatrix matrix;
  public boolean mirror;
  public FormatInformation parsedFormatInfo;
  public Version parsedVersion;

  /**
   * @param matrix bit matrix to parse
   * @throws FormatException if dimension is not >= 21 and 1 mod 4
   */
  public BitMatrixParser(BitMatrix matrix) throws FormatException {
    int dimension = matrix.getHeight();
    // A QR symbol side is 17 + 4 × version, so valid sizes are 21, 25, 29 and so on; the mask
    // keeps only sizes that are 1 mod 4.
    if (dimension < 21 || (dimension & 0x03) != 1) {
      throw FormatException.getFormatInstance();
    }
    this.matrix = matrix;
  }

  /**
   * <p>Reads format information from one of its two locations within the QR Code.</p>
   *
   * @return the QR Code's format info
   * @throws FormatException if both format information locations cannot be parsed as
   * the valid encoding of format information
   */
  public FormatInformation readFormatInformation() throws FormatException {
    // Cached until setMirror clears it, so a second call never rereads the matrix.
    if (parsedFormatInfo != null) {
      return parsedFormatInfo;
    }

    // Read top-left format info bits
    int formatInfoBits1 = 0;
    // Rows 0 to 5 of column 8; row 6 holds the timing pattern and is skipped.
    for (int i = 0; i < 6; i++) {
      formatInfoBits1 = this.appendBit(i, 8, formatInfoBits1);
    }
    // .. and skip a bit in the timing pattern ...
    formatInfoBits1 = this.appendBit(7, 8, formatInfoBits1);
    formatInfoBits1 = this.appendBit(8, 8, formatInfoBits1);
    formatInfoBits1 = this.appendBit(8, 7, formatInfoBits1);
    // Bits 5-0
    for (int j = 5; j >= 0; j--) {
      formatInfoBits1 = this.appendBit(8, j, formatInfoBits1);
    }

    // Read the top-right/bottom-left pattern
    int dimension = matrix.getHeight();
    int formatInfoBits2= 0;
    int jMin = dimension - 7;
    // Reads the seven cells from the right edge back to dimension - 7 on row 8, then eight cells
    // at the bottom of column 8, fifteen bits in all.
    for (int j = dimension - 1; j >= jMin; j--) {
      formatInfoBits2 = this.appendBit(8, j, formatInfoBits2);
    }
    for (int i = dimension - 8; i < dimension; i++) {
      formatInfoBits2 = this.appendBit(i, 8, formatInfoBits2);
    }

    // Both copies are passed together so a damaged copy can still decode from the other.
    parsedFormatInfo = FormatInformation.decodeFormatInformation(formatInfoBits1, formatInfoBits2);
    if (parsedFormatInfo != null) {
      return parsedFormatInfo;
    }
    throw FormatException.getFormatInstance();
  }

  /**
   * <p>Reads version information from one of its two locations within the QR Code.</p>
   *
   * @return the QR Code's version
   * @throws FormatException if both version information locations cannot be parsed as
   * the valid encoding of version information
   */
  public Version readVersion() throws FormatException {

    if (parsedVersion != null) {
      return parsedVersion;
    }

    int dimension = matrix.getHeight();

    // Example: dimension 45 gives (45 - 17) / 4 = 7. Versions up to 6 carry no version block, so
    // the size alone decides.
    int provisionalVersion = (dimension - 17) / 4;
    if (provisionalVersion <= 6) {
      return Version.getVersionForNumber(provisionalVersion);
    }

    // Read top-right version info: 3 wide by 6 tall
    int versionBits = 0;
    // The block spans the three cells at dimension - 11 through dimension - 9, next to the finder
    // pattern.
    int ijMin = dimension - 11;
    for (int j = 5; j >= 0; j--) {
      for (int i = dimension - 9; i >= ijMin; i--) {
        versionBits = this.appendBit(i, j, versionBits);
      }
    }

    Version theParsedVersion = Version.decodeVersionInformation(versionBits);
    // A decoded version is accepted only when its own size matches the matrix, which rejects
    // misreads that decode to another version.
    if (theParsedVersion != null && theParsedVersion.getDimensionForVersion() == dimension) {
      parsedVersion = theParsedVersion;
      return theParsedVersion;
    }

    // Hmm, failed. Try bottom left: 6 wide by 3 tall
    versionBits = 0;
    for (int i = 5; i >= 0; i--) {
      for (int j = dimension - 9; j >= ijMin; j--) {
        versionBits = this.appendBit(i, j, versionBits);
      }
    }

    theParsedVersion = Version.decodeVersionInformation(versionBits);
    if (theParsedVersion != null && theParsedVersion.getDimensionForVersion() == dimension) {
      parsedVersion = theParsedVersion;
      return theParsedVersion;
    }
    throw FormatException.getFormatInstance();
  }

  public final int appendBit(int i, int j, int bits) {
    bits <<= 1;
    // In mirror mode the coordinates are swapped, so the same loops read the transposed symbol.
    if (mirror ? matrix.get(j, i) : matrix.get(i, j)) {
      bits |= 1;
    }
    return bits;
  }

  /**
   * Applies the data mask of the parsed format info again, reverting the mask removal
   * done while reading the code words.
   */
  public void remask() {
	// Does nothing until format info has been read, since the mask index comes from it.
	if(parsedFormatInfo == null) return;
    DataMask maskPattern = DataMask.values()[parsedFormatInfo.getDataMask()];
    int dimension = matrix.getHeight();
    maskPattern.unmaskBitMatrix(matrix, dimension);
  }

  /**
   * <p>Reads the bits in the bit matrix in the correct order to reconstruct
   * the codewords bytes contained within the QR Code.</p>
   *
   * @return bytes encoded within the QR Code
   * @throws FormatException if the exact number of bytes expected is not read
   */
  public byte[] readCodewords() throws FormatException {

    FormatInformation formatInfo = readFormatInformation();
    Version version = readVersion();

    // Remove the data mask for the format used in this QR Code. The function
    // pattern below excludes some bits from reading as we wind through the bit matrix.
    DataMask maskPattern = DataMask.values()[formatInfo.getDataMask()];
    int dimension = matrix.getHeight();
    // This changes the matrix itself; remask applies the same mask again to undo it.
    maskPattern.unmaskBitMatrix(matrix, dimension);
    BitMatrix functionPattern = version.buildFunctionPattern();

    boolean readingUp = true;
    byte[] result = new byte[version.getTotalCodewords()];
    int resultOffset = 0;
    int currentByte = 0;
    int bitsRead = 0;
    // Read columns in pairs, from right to left
    for (int j = dimension - 1; j > 0; j -= 2) {
      // Column 6 holds the vertical timing pattern, so the pair shifts left by one and every later
      // pair stays aligned.
      if (j == 6) {
        // Skip whole column with vertical alignment pattern;
        // saves time and makes the other code proceed more cleanly
        j--;
      }
      // Read alternatingly from bottom to top then top to bottom
      for (int count = 0; count < dimension; count++) {
        int i = readingUp ? dimension - 1 - count : count;
        for (int col = 0; col < 2; col++) {
          // Ignore bits covered by the function pattern
          if (!functionPattern.get(j - col, i)) {
            // Read a bit
            bitsRead++;
            currentByte <<= 1;
            if (matrix.get(j - col, i)) {
              currentByte |= 1;
            }
            // If we've made a whole byte, save it off
            if (bitsRead == 8) {
              result[resultOffset++] = (byte) currentByte;
              bitsRead = 0;
              currentByte = 0;
            }
          }
        }
      }
      readingUp ^= true; // switch directions
    }
    // Fewer bytes than the version expects means the function pattern and matrix disagree.
    if (resultOffset != version.getTotalCodewords()) {
      throw FormatException.getFormatInstance();
    }
    return result;
  }

  /**
   * Clears the parsed format and version info and sets whether bits are read mirrored.
   */
  public void setMirror(boolean mirror) {
    // Cached results were read in the old orientation and must be read again.
    parsedVersion = null;
    parsedFormatInfo = null;
    this.mirror = mirror;
  }

  /**
   * Swaps cells across the main diagonal, flipping only those pairs whose values differ.
   */
  void mirror() {
	    for (int x = 0; x < matrix.getWidth(); x++) {
	      for (int y = x + 1; y < matrix.getHeight(); y++) {
	        if (matrix.get(x, y) != matrix.get(y, x)) {
	        	matrix.flip(y, x);
	        	matrix.flip(x, y);
	        }
	      }
	    }
  }
}
