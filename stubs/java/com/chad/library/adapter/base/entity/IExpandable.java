// Stand-in for the list-adapter library's IExpandable (2.x API): a row that can show its sub rows
// below itself; BaseQuickAdapter.expand/collapse insert and remove them.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
