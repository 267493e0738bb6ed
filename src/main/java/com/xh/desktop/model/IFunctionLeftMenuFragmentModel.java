/*
 * Declares a model interface for the left menu fragment that has no methods.
 */
package com.xh.desktop.model;

public interface IFunctionLeftMenuFragmentModel {
}
