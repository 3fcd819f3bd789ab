package com.selmero.reader.callback;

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
            // Throws IndexOutOfBoundsException when no listener is registered.
            if(type==0){
                // type 0 only goes to the most recently added listener
                mListeners.get(mListeners.size()-1).call(type,message);
            }else {
                // Holding the lock here means a listener that adds or removes itself during call
                // throws ConcurrentModificationException.
                for(INotify in:mListeners){
                    in.call(type,message);
                }
            }
        }
    }
}
