package com.selmero.reader.callback;

import java.util.ArrayList;

public class PagerNotifyManager extends BaseManager<PagerNotifyManager.INotify> {

    public interface INotify{

        void call(int type,String msg);

        boolean isResume();

    }

    private static PagerNotifyManager instance;

    public static PagerNotifyManager getInstance(){
        // Lazy creation is unsynchronized, so concurrent first calls may build separate instances.
        if(instance==null){
            instance= new PagerNotifyManager();
        }
        return instance;
    }

    private PagerNotifyManager(){

    }

    public void call(int type ,String message){
        synchronized (mListeners){
            // Nothing is sent when no listener is registered.
            if(type==0){
                // type 0 only goes to the most recently added listener
                if(!mListeners.isEmpty()){
                    mListeners.get(mListeners.size()-1).call(type,message);
                }
            }else {
                // Iterating over a copy lets a listener add or remove listeners during call.
                for(INotify in:new ArrayList<INotify>(mListeners)){
                    in.call(type,message);
                }
            }
        }
    }
}
