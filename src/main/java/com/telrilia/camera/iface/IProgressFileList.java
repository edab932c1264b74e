/*
 * Like IProgressBack, but progress is an int and success delivers the file names.
 */
package com.telrilia.camera.iface;

import java.util.ArrayList;

public interface IProgressFileList {
    void onProgress(int progress);

    void onFail(int errorCode, String msg);

    void onSuccess(ArrayList<String> fileNames);
}
