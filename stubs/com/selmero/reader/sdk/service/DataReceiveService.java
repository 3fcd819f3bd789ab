// Stand-in for the host app's data-receive service (app-SDK mode): when this app runs embedded,
// its host provides this service and takes the data the app hands back (SdkInitializer). Here it
// keeps what it is sent, in order, and logs it.
package com.selmero.reader.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sdk.DataReceiveInterface;

public class DataReceiveService extends Service {
    /** Everything received, as "type:data". */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private final DataReceiveInterface.Stub binder = new DataReceiveInterface.Stub() {
        @Override
        public void sendData(int type, String data, String extra) {
            received.add(type + ":" + data);
            Log.i("DataReceiveService", "type=" + type + ",data=" + data + ",extra=" + extra);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
