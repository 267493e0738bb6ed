package com.xh.comm.manager.cwp;

/**
 * A video preview a desktop presenter may show over its screen; remove() takes it away. The
 * desktop of this app opens none, so there is nothing to remove.
 */
public class VideoManager {

    public void remove() {
    }
}
