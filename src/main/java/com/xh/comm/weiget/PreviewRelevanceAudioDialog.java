/*
 * Builds an alert dialog on the top activity that shows a recording's memo and length and plays
 * the file with one MediaPlayer owned by the dialog. The positive button switches between playing
 * and stopping, its label follows the state, and the player is released when the dialog is
 * dismissed.
 */
package com.xh.comm.weiget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.Button;

import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

import java.io.IOException;
import java.util.Locale;

/**
 * Preview of a task's recording: its memo, its length, and a button that plays or stops it.
 */
public class PreviewRelevanceAudioDialog {

    /** timeLength in seconds; taskId names the task in the log. */
    public static void showPreviewAudioDialog(String memo, String filePath, int timeLength, String taskId) {
        Activity activity = ContextMessage.getTopActivity();
        if (activity == null) {
            // With no activity in front there is nowhere to show the dialog, so nothing is
            // created.
            return;
        }
        HLog.d("PreviewRelevanceAudioDialog", "preview task " + taskId + ": " + filePath);
        MediaPlayer player = new MediaPlayer();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(memo) ? "录音" : memo)
                .setMessage(String.format(Locale.getDefault(), "时长 %02d:%02d", timeLength / 60, timeLength % 60))
                .setPositiveButton("播放", null)
                .setNegativeButton("关闭", null)
                .create();
        // The player lives only as long as the dialog, and releasing it here frees it however the
        // dialog is closed.
        dialog.setOnDismissListener(d -> player.release());
        dialog.show();
        // getButton returns the button only after show(), which is why this comes after showing.
        Button btnPlay = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        player.setOnCompletionListener(mp -> btnPlay.setText("播放"));
        // The button stays in the dialog (no auto dismiss) and toggles playing.
        btnPlay.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.stop();
                btnPlay.setText("播放");
                return;
            }
            try {
                // Each start calls reset, setDataSource and prepare again, because a stopped
                // player can't restart without preparing; prepare runs synchronously on the UI
                // thread.
                player.reset();
                player.setDataSource(filePath);
                player.prepare();
                player.start();
                btnPlay.setText("停止");
            } catch (IOException | RuntimeException e) {
                // A failure is only logged, and the label stays on the play text.
                HLog.e("PreviewRelevanceAudioDialog", "play failed: " + e);
            }
        });
    }
}
