package com.xh.xhcore.common.base;

/**
 * Marker for the presenters of the MVP contracts.
 */
public interface IBasePresenter {
}
