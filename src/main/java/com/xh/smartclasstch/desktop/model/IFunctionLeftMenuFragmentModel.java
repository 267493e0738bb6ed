/*
 * Declares an empty model interface with no methods to implement.
 */
package com.xh.smartclasstch.desktop.model;

public interface IFunctionLeftMenuFragmentModel {
}
