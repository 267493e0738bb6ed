package com.xh.recordscreen.record;

/**
 * Whether a screen recording is being packed for upload. The recorder is a stand-in that makes no
 * recordings, so none ever is.
 */
public class RecordPackageStatusHelper {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public boolean isPackage() {
            return false;
        }
    }
}
