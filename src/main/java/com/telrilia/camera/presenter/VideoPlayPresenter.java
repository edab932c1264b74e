/*
 * Toggles playback of a recorder file. togglePlay reads the back state on the caller's thread,
 * then on a new thread pauses, restarts or resumes, using the view's seek bar and file bean.
 */
package com.telrilia.camera.presenter;

import com.telrilia.camera.base.BasePresenter;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.view.activity.VideoPlayActivity;
import com.telrilia.camera.view.iface.IVideoPlayView;

public class VideoPlayPresenter extends BasePresenter<IVideoPlayView, VideoPlayActivity> {
    public VideoPlayPresenter(IVideoPlayView view, VideoPlayActivity activity) {
        super(view, activity);

    }
    public void  togglePlay(){
        // A back state of 1 counts as playing. It is read once, here, before the worker starts.
        final  boolean  isPlaying  =  CmdManager.getInstance().getCurrentState().getBackState()  == 1  ;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isPlaying) {
                    CmdManager.getInstance().pauseVideo();
                }else{
                    // A seek bar at 0 or at its maximum starts the file afresh, and any other
                    // position resumes.
                    if (getView().getSeekBar().getProgress() == 0 || getView().getSeekBar().getProgress() == getView().getSeekBar().getMax() ){
                        int fileType= getView().getFileBean().fileType;
                        // Types 0 and 4 are both sent as 0 and others pass through, so 4 becomes 0
                        // and 2 stays 2.
                        fileType = fileType == 0 || fileType == 4 ? 0 : getView().getFileBean().fileType ;
                        CmdManager.getInstance().playVideo(getView().getFileBean().fileName,fileType);
                    }else{
                        CmdManager.getInstance().recoveryPlayVideo();
                    }

                }
            }
        }).start();
    }
    private  String ridToString(int id){
        return  getActivity().getString(id);
    }



}
