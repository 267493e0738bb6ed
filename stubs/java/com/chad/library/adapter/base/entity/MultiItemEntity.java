// Stand-in for the list-adapter library's MultiItemEntity (com.chad.library.adapter.base, 2.x API):
// a row whose view type is chosen by the item itself.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
