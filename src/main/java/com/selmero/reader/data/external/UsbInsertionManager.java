/*
 * Passes the most recent USB insertion Uri to registered listeners and remembers it, so that a
 * listener registered later is called with it at once.
 */
package com.selmero.reader.data.external;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class UsbInsertionManager {
    private static UsbInsertionManager instance;
    private final List<UsbInsertionListener> calls = new ArrayList<UsbInsertionListener>();

    public static UsbInsertionManager getInstance() {
        if(instance==null){
            instance = new UsbInsertionManager();
        }
        return instance;
    }
    private Uri uri;
    private UsbInsertionManager(){

    }
    /**
     * Notifies every listener under the list lock, then keeps the Uri for listeners that register
     * later.
     */
    public void call(Uri uri){
        synchronized (calls){
            for (UsbInsertionListener call : calls) {
                call.call(uri);
            }
        }
        this.uri = uri;
    }
    /**
     * A listener already in the list is ignored. A new one is called with the last Uri, if there
     * is one, while the lock is held.
     */
    public void registerListener(UsbInsertionListener call){
        synchronized (calls){
            if(!calls.contains(call)) {
                calls.add(call);
                if (uri != null) {
                    call.call(uri);
                }
            }
        }
    }
    public void unregisterListener(UsbInsertionListener call){
        synchronized (calls){
            calls.remove(call);
        }
    }
    public interface UsbInsertionListener{
        void call(Uri uri);
    }
}
