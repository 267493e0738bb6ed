/*
 * Provides one lazily created reading manager through double-checked locking;
 * managerTeaTuturReading delegates to the private managerSynTeaPlay.
 */
package com.xh.teamoduleconfig.reading;

public class TeaTutorReadingManager {//单例设计模式
    private static TeaTutorReadingManager instance;

    private TeaTutorReadingManager() {
    }

    public static TeaTutorReadingManager getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from creating two objects.
        if (instance == null) {
            synchronized (TeaTutorReadingManager.class) {
                if (instance == null) {
                    instance = new TeaTutorReadingManager();
                }
            }
        }
        return instance;
    }

    public void managerTeaTuturReading() {
      this.managerSynTeaPlay()   ;
    }

    private void managerSynTeaPlay() {

    }



}
