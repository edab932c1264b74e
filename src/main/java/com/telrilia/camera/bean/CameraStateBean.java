/*
 * Holds the latest device status frame and decodes its fields from fixed byte offsets. Most fields
 * have two readers. One decodes a frame passed in. The other reads the stored frame, returns a
 * default when none is stored and often caches the result in a field. isMainStateChange compares
 * an incoming frame with the stored one, so it only detects changes if it runs before
 * setStateFrame replaces the frame. The cached play durations change only when getDuration runs.
 */
package com.telrilia.camera.bean;

import android.util.Log;

public class CameraStateBean {

    /**
     * Cached decoded values, refreshed as a side effect whenever the matching reader runs.
     */
    boolean cam_mode_state = false;
    boolean cam_rec_state = false;
    boolean cam_lock_state = false;
    boolean cam_mute_state = false;
    boolean cam_flip_state = false;
    boolean cam_mirror_state = false;
    int sd_state = -1;
    int wifi_state = -1;
    int gsersor_state = 0;
    byte[] deviceVersion = null;
    int backState = -1;
    int currentPlayDuration = 0;
    int totalPlayDuration = 0;
    int videoDuration = 0;
    int videoResolving = 0;
    /**
     * Stored by reference in setStateFrame, so later writes to the caller's array show through
     * here.
     */
    byte[] stateFrame = null;

    int iq_item0 = -1;
    int iq_item1 = -1;
    int iq_item2 = -1;
    int iq_item3 = -1;
    int iq_item4 = -1;
    int iq_item5 = -1;

    /**
     * IQ items 0 to 5 map to bytes 10 to 15, read unsigned (0 to 255). Item 0 shares byte 10 with
     * getVideoResolving, and item 2 shares byte 12 with getGsenserState. Returns -1 when no frame
     * is stored.
     */
    public int getIqItem(int item) {
        if (stateFrame == null) return -1;
        return (stateFrame[10 + item] & 0xFF);
    }

    public int getIqItem(int item ,byte[] protocolByte) {
        if (protocolByte == null) return -1;
        return (protocolByte[10 + item] & 0xFF);
    }

    /**
     * Formats the single unsigned bytes 17 to 22 as debug metrics, plus a 16-bit EV from bytes 24
     * and 25, so the frame needs at least 26 bytes. A null frame yields a fixed no-data text.
     */
    public String getDebugText(byte[] protocolByte){
        if (protocolByte == null) return "无数据";
        StringBuffer sb=new StringBuffer();
        sb.append("当前大小 "+(protocolByte[21] & 0xFF) +" KB\n");
        sb.append("读取耗时 "+(protocolByte[17] & 0xFF )+" ms\n");
        sb.append("读取帧率 "+(protocolByte[18] & 0xFF )+" Fps\n");
        sb.append("解码耗时 "+(protocolByte[19] & 0xFF )+" ms\n");
        sb.append("显示耗时 "+(protocolByte[22] & 0xFF) +" ms\n");
        sb.append("显示帧率 "+(protocolByte[20] & 0xFF) +" Fps\n");

        // 低字节在前
        int i = hight2low(protocolByte, 24);
        sb.append("   EV    "+i+"\n");
        return sb.toString();
    }

    public String getDebugText(){
        if (stateFrame == null) return "无数据";
        return getDebugText(stateFrame);
    }


    /******************************corrent item*************************/
    public boolean isCam_mode_state() {
        if (stateFrame == null) return false;
        cam_mode_state = isCam_mode_state(stateFrame);
        return cam_mode_state;
    }

    /**
     * Only the exact value 1 reads true; 0, 2 or any other value reads false. The frame must not
     * be null.
     */
    public boolean isCam_mode_state(byte[] protocolBytes) {
        return (protocolBytes[0] == 1);
    }

    /**
     * 倒置
     */
    public boolean isCam_flip_state() {
        if (stateFrame == null) return false;
        cam_flip_state = isCam_flip_state(stateFrame);
        return cam_flip_state;
    }

    public boolean isCam_flip_state(byte[] protocolBytes) {
        return (protocolBytes[5] == 1);
    }

    public int getCam_flip_state() {
        if (stateFrame == null) return 0;
        // Returns the raw signed byte, while isCam_flip_state only tests for 1. Returns 0 when no
        // frame is stored.
        return (stateFrame[5]);
    }

    /**
     * 镜像
     */
    public boolean isCam_mirror_state() {
        if (stateFrame == null) return false;
        cam_mirror_state = isCam_mirror_state(stateFrame);
        return cam_mirror_state;
    }

    public int getCam_mirror_state() {
        if (stateFrame == null) return 0;
        return (stateFrame[4]);
    }

    public boolean isCam_mirror_state(byte[] protocolBytes) {
        return (protocolBytes[4] == 1);
    }

    /**
     * 是否录像中
     */
    public boolean isCam_rec_state() {
        if (stateFrame == null) return false;
        cam_rec_state = isCam_rec_state(stateFrame);
        return cam_rec_state;
    }

    public boolean isCam_rec_state(byte[] protocolBytes) {
        return (protocolBytes[1] == 1);
    }

    /**
     * 是否加锁
     */
    public boolean isCam_lock_state() {
        if (stateFrame == null) return false;
        cam_lock_state = isCam_lock_state(stateFrame);
        return cam_lock_state;
    }

    public boolean isCam_lock_state(byte[] protocolBytes) {
        return (protocolBytes[6] == 1);
    }

    /**
     * 是否录音
     */
    public boolean isCam_mute_state() {
        if (stateFrame == null) return false;
        cam_mute_state = isCam_mute_state(stateFrame);
        return cam_mute_state;
    }



    public boolean isCam_mute_state(byte[] protocolBytes) {
        return (protocolBytes[2] == 1);
    }

    public int getCam_mute_state() {
        if (stateFrame == null) return 0;
        return (stateFrame[2]);
    }

    /**
     * 是否有sd卡
     */
    public boolean isCam_sd_state() {
        if (stateFrame == null) return false;
        return isCam_sd_state(stateFrame);
    }

    /**
     * Any nonzero byte 3 counts as a card present, including 2 and 3, which isCam_tf_cu_state
     * treats as needing a format. sd_state is overwritten with the given frame's value.
     */
    public boolean isCam_sd_state(byte[] protocolBytes) {
        sd_state = protocolBytes[3];
        return (sd_state != 0x0);
    }

    /**
     * 是否需要格式化tf卡
     */
    public boolean isCam_tf_cu_state() {
        if (stateFrame == null) return false;
        return (isCam_tf_cu_state(stateFrame));
    }

    public boolean isCam_tf_cu_state(byte[] protocolBytes) {
        if (protocolBytes == null) return false;
        this.sd_state = (protocolBytes[3]);
        return ((sd_state == 0x02) || (sd_state == 0x03));
    }

    /**
     * 获取当前录像状态
     */
    public int getBackState() {
        if (stateFrame == null) return -1;
        backState = getBackState(stateFrame);
        return backState;
    }

    public int getBackState(byte[] protocolBytes) {
        if (protocolBytes == null) return -1;
        // Raw signed byte 8; isBackPlaying treats 1 as playing.
        return (protocolBytes[8]);
    }

    /**
     * 获取单个录像时长
     */
    public int getVideoDuration() {
        if (stateFrame == null) return -1;
        videoDuration = getVideoDuration(stateFrame);
        return videoDuration;
    }

    /**
     * 获取目前的分辨率
     */
    public int getVideoResolving() {
        if (stateFrame == null) return -1;
        videoResolving = getVideoResolving(stateFrame);
        return videoResolving;
    }

    public int getVideoResolving(byte[] protocolBytes) {
        if (protocolBytes == null) return -1;
        return (protocolBytes[10] & 0xFF);
    }

    public int getVideoDuration(byte[] protocolBytes) {
        if (protocolBytes == null) return -1;
        return (protocolBytes[16] & 0xFF);
    }

    /**
     * 获取当前播放时长
     */
    public int getDuration() {
        if (stateFrame == null) return -1;
        // Returns the signed byte 20. As a side effect it sets currentPlayDuration from bytes
        // 20-21 and totalPlayDuration from bytes 18-19, both little-endian. The play-duration
        // getters report only values from the last call here.
        int duration = getDuration(stateFrame);

        currentPlayDuration = hight2low(stateFrame,20);
        totalPlayDuration = hight2low(stateFrame,18);
        return duration;
    }

    /**
     * Reads an unsigned 16-bit little-endian value from pos and pos+1, giving 0 to 65535; pos+1
     * must lie inside the array. Example: bytes 0xB8 then 0x01 give 0xB8 | 0x0100 = 440.
     */
    public int hight2low(byte[] protocolBytes, int pos){
        int x =  protocolBytes[pos] & 0xFF;      // 0000 0000 0000 0000 0000 0000 1011 1000
        int y = (protocolBytes[pos+1] & 0xFF) << 8;  // 0000 0000 0000 0000 1011 1000 0000 0000

        return x | y;                       // 0000 0000 0000 0000 1011 1000 1011 1000
    }

    public int getCurrentPlayDuration(){
        return currentPlayDuration;
    }

    public int getTotalPlayDuration(){
        return totalPlayDuration;
    }

    public int getDuration(byte[] protocolBytes) {
        if (protocolBytes == null) return -1;
        // Unlike most readers, this one reads the byte signed, so values above 127 come out
        // negative.
        return (protocolBytes[20]);
    }

    public int getWifiState() {
        if (stateFrame == null) return -1;
        return getWifiState(stateFrame);
    }

    public int getWifiState(byte[] protocolBytes) {
        if (protocolBytes == null) return -1;
        wifi_state = (protocolBytes[17] & 0xFF);
        return wifi_state;
    }

    public int getGsenserState() {
        if (stateFrame == null) return -1;
        return getGsenserState(stateFrame);
    }

    public int getGsenserState(byte[] protocolBytes) {
        if (protocolBytes == null) return -1;
        gsersor_state = (protocolBytes[12] & 0xFF);
        return gsersor_state;
    }

    /**
     * 获取当前预览模式
     */
    public int getPreviewModel() {
        // Defaults to 1, not -1, when no frame is stored.
        if (stateFrame == null) return 1;
        return getPreviewModel(stateFrame);
    }

    public int getPreviewModel(byte[] protocolBytes) {
        if (protocolBytes == null) return 1;
        return (protocolBytes[7] & 0xFF);
    }

    /**
     * 是否正在回放
     */
    public boolean isBackPlaying() {
        return getBackState() == 1;
    }

    /**
     * 获取固件版本
     */
    public String getFvVersion() {
        // The 16-byte buffer is allocated once and reused. The version comes from bytes 28 to 43,
        // one char per byte, so the stored frame needs at least 44 bytes. Zero bytes remain in the
        // string as NUL chars.
        if (deviceVersion == null) {
            deviceVersion = new byte[16];
        }
        if (stateFrame == null) return "";
        System.arraycopy(stateFrame, 28, deviceVersion, 0, deviceVersion.length);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < deviceVersion.length; i++) {
            sb.append("" + (char) deviceVersion[i]);
        }
        return sb.toString();
    }

    public byte[] getStateFrame() {
        return stateFrame;
    }

    public void setStateFrame(byte[] protocolBytes) {
        this.stateFrame = protocolBytes;
    }

    public void print() {
        Log.d("状态更新", toString());
    }

    @Override
    public String toString() {


        // Each reader decodes the stored frame again and refreshes its cache field. The two play
        // durations are printed as cached, without calling getDuration.
        return " 回放:" + isCam_mode_state() + " 录像:" + isCam_rec_state() + " 加锁:" + isCam_lock_state() +
                " 录音中:" + isCam_mute_state() + " 翻转:" + isCam_flip_state() + " 镜像:" + isCam_mirror_state() +
                " 是否插了SD卡:" + isCam_sd_state() + " 是否需要格式化:" + isCam_tf_cu_state() + " 录像状态:" + getBackState() +
                " 单个录像时长:" + getVideoDuration() + " 回放状态当前时长:" + currentPlayDuration + " 回放状态总时长:" + totalPlayDuration +
                " WIFI状态:" + getWifiState() + " 分辨率:" + getVideoResolving() + " Gsersor:" + getGsenserState();
    }

    /**
     * 当前主要状态是否改变
     */
    public boolean isMainStateChange(byte[] protocolbytes){
        // Returns true at the first field that differs between the given frame and the stored one,
        // in this order: main flags, card, back state, video duration, flip, mirror, six IQ items,
        // the duration byte, preview model and Wi-Fi. With nothing stored, the readers give
        // defaults (back state -1, preview model 1), so a first frame usually reports a change.
        // The given frame must be non-null and at least 21 bytes long.
        boolean result = false;
        if (isCam_mode_state(protocolbytes) != isCam_mode_state()){
            return true;
        }
        if (isCam_rec_state(protocolbytes) != isCam_rec_state()){
            return true;
        }
        if (isCam_lock_state(protocolbytes) != isCam_lock_state()){
            return true;
        }
        if (isCam_mute_state(protocolbytes) != isCam_mute_state()){
            return true;
        }
        // Each call writes sd_state from its frame in turn, so when a frame is stored, sd_state
        // ends up holding the stored frame's value.
        if (isCam_sd_state(protocolbytes) != isCam_sd_state()){
            return true;
        }
        if (getBackState(protocolbytes) != getBackState()){
            return true;
        }
        if (getVideoDuration(protocolbytes) != getVideoDuration()){
            return true;
        }
        if (isCam_flip_state(protocolbytes) != isCam_flip_state()){
            return true;
        }
        if (isCam_mirror_state(protocolbytes) != isCam_mirror_state()){
            return true;
        }
        for (int i=0;i<6;i++){
            if (getIqItem(i,protocolbytes) != getIqItem(i)){
                return true;
            }
        }
        // getDuration() also refreshes the cached play durations from the stored frame.
        if (getDuration(protocolbytes) != getDuration()){
            return true;
        }
        if (getPreviewModel(protocolbytes) != getPreviewModel()){
            return true;
        }
        if (getWifiState(protocolbytes) != getWifiState()){
            return true;
        }
        return result;
    }
}
