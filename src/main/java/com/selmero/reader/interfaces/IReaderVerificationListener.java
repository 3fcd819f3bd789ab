/*
 * Callback reporting whether verification passed for the book identified by bookUUid.
 */
package com.selmero.reader.interfaces;

public interface IReaderVerificationListener {
    void verification(boolean isPass,String bookUUid);
}
