/*
 * A pair of callbacks through which an implementer is told to show or remove material.
 */
package com.xh.teasynplayer.tea.callback;

public interface IMaterialShowCallback {

    void showMaterial();

    void removeMaterial();
}
