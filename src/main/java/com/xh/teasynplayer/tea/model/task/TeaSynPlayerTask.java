/*
 * Declares an empty class holding nothing but a private log tag.
 */
package com.xh.teasynplayer.tea.model.task;

public class TeaSynPlayerTask {

    private static final String TAG = "TeaSynPlayerTask";
}
