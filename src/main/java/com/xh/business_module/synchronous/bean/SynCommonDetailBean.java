package com.xh.business_module.synchronous.bean;

/**
 * Holder of the detail types of a synchronous session.
 */
public class SynCommonDetailBean {
    /** The scroll position of a list: the first visible item and its top offset. */
    public static class SynScrollBean {
        private int position;
        private int offset;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }
}
