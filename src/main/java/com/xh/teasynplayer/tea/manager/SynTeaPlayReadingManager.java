/*
 * Keeps one shared ISynTeaPlayReadingManager callback, through which a request to force-close
 * reading can be passed to whoever registered it. The getter returns null until a setter call, and
 * each setter call replaces the previous callback.
 */
package com.xh.teasynplayer.tea.manager;

public class SynTeaPlayReadingManager {

    private static SynTeaPlayReadingManager synTeaPlayReadingManager;

    private ISynTeaPlayReadingManager iSynTeaPlayReadingManager;

    /**
     * The whole method is synchronized, so the inner lock and second null check are taken while
     * already holding the class lock.
     */
    public static synchronized SynTeaPlayReadingManager getInstance(){
        if(synTeaPlayReadingManager==null){
            synchronized (SynTeaPlayReadingManager.class){
                if(synTeaPlayReadingManager==null){
                    synTeaPlayReadingManager=new SynTeaPlayReadingManager();
                }
            }
        }
        return synTeaPlayReadingManager;
    }

    private SynTeaPlayReadingManager(){}

    public interface ISynTeaPlayReadingManager{
        /**
         * 请求强制关闭阅读
         */
        void requestForceCloseReading(boolean isMustClose);
    }

    public ISynTeaPlayReadingManager getiSynTeaPlayReadingManager() {
        return iSynTeaPlayReadingManager;
    }

    public void setiSynTeaPlayReadingManager(ISynTeaPlayReadingManager iSynTeaPlayReadingManager) {
        this.iSynTeaPlayReadingManager = iSynTeaPlayReadingManager;
    }
}
