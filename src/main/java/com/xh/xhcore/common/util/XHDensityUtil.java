package com.xh.xhcore.common.util;

/**
 * dp to pixels: DensityUtil under the name the xhcore callers use.
 */
public class XHDensityUtil extends DensityUtil {
}
