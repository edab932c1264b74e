/*
 * getInstance makes one instance and ignores its context. receiver reads the command and runs the
 * matching CmdManager call on a new thread, so the caller returns at once; unknown commands do
 * nothing.
 */
package com.telrilia.camera.external;

import android.content.Context;
import android.content.Intent;

import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.util.LogUtils;

/**
 * Runs the recorder command another app names in a HUIYING_BROADCAST_SEND broadcast, in its
 * "command" extra: "snapshot", "record", "lock" or "mute".
 */
public class External {
    private static External instance;

    public static synchronized External getInstance(Context context) {
        if (instance == null) {
            instance = new External();
        }
        return instance;
    }

    public void receiver(Intent intent) {
        final String command = intent.getStringExtra("command");
        LogUtils.d("External", "command " + command);
        // A broadcast without the extra starts no thread.
        if (command == null) {
            return;
        }
        // Each broadcast gets its own thread, so two quick broadcasts can reach the recorder at
        // the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CmdManager cmd = CmdManager.getInstance();
                // Matching is exact and case sensitive; any other text falls through with no
                // action.
                switch (command) {
                    case "snapshot":
                        cmd.snapShot();
                        break;
                    case "record":
                        cmd.recToggle();
                        break;
                    case "lock":
                        cmd.lockToggle();
                        break;
                    case "mute":
                        cmd.recSoundToggle();
                        break;
                }
            }
        }).start();
    }
}
