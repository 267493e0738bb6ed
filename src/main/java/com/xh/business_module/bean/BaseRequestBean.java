package com.xh.business_module.bean;

import com.xh.common.base.BaseResBean;

/**
 * A reply whose callers read only code and msg (share, copy, cancel share).
 */
public class BaseRequestBean extends BaseResBean {
}
