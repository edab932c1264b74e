/*
 * Builds the rows of the camera settings screen and runs the commands those rows trigger. setData
 * hands in a JSON menu from the device. xmlToList turns each menu entry into a CommCapability with
 * its current value and option lists, then addList appends rows that exist only on the phone side;
 * when the result holds fewer than two rows, getCapabilityList builds a fixed default list
 * instead. getSetingList orders the rows by section and fills in header, icon, checked flag and
 * row type through the key switches in customList, getHead, getIcon and getType. Taps come back
 * through showChoiseDialog, switchToggle and the dialog helpers, which call setParam or
 * switchParam; these run CmdManager commands or preference writes on a new thread and report
 * through ResultIface as key#value. capabilityList is the shared state, cleared and refilled in
 * place by every build.
 */
package com.telrilia.camera.presenter;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.telrilia.camera.Confecting;
import com.telrilia.camera.R;
import com.telrilia.camera.appupgrade.DownloadApkBean;
import com.telrilia.camera.appupgrade.UpgradeManager;
import com.telrilia.camera.base.BasePresenter;
import com.telrilia.camera.bean.CameraStateBean;
import com.telrilia.camera.bean.CommCapability;
import com.telrilia.camera.iface.DevInfo;
import com.telrilia.camera.iface.ResultIface;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.util.CameraStateUtil;
import com.telrilia.camera.utils.HIDevUtil;
import com.telrilia.camera.utils.LogUtils;
import com.telrilia.camera.utils.SharedPreferencesUtil;
import com.telrilia.camera.view.activity.ActivitySettingsAdaption;
import com.telrilia.camera.view.activity.DebugActivity;
import com.telrilia.camera.view.activity.TuXiaoTuActivity;
import com.telrilia.camera.view.customview.DialogHintTheme;
import com.telrilia.camera.view.customview.HotSpotSetting;
import com.telrilia.camera.view.customview.InstallPackagesPermissionDialog;
import com.telrilia.camera.view.h264.Utils;
import com.telrilia.camera.view.iface.ISettingView;
import com.huiying.cameramjpeg.UvcCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置适配类 : 用途:1,把传入的适配数据解析后设置到自己的列表上
 * 2.根据自己列表上的标志,调用相应的控制相机模块完成操作
 */
public class SettingAdaptionPresenter extends BasePresenter<ISettingView, ActivitySettingsAdaption> {
    private static final int MINUTE_1 = 1;
    private static final int MINUTE_3 = 3;
    private static final int MINUTE_5 = 5;
    //设置项
    private final String TAG = "SettingAdaptionPresenter";
    /**
     * Raw device menu as passed to setData; xmlToList reads only the "menu" array of its first
     * object.
     */
    private JSONArray setItemXml = null ;
    /**
     * Shared row list, created lazily and then reused. xmlToList and getDefultCapabilityList clear
     * it at their start, so a reference handed out earlier sees the rebuilt contents.
     */
    private ArrayList<CommCapability> capabilityList;
    public static final int TYPE_LOW_FPS_REC = 0;
    public static final int TYPE_LOW_V_PRO = 1;
    public static final int TYPE_VOLUME = 2;
    public static final int TYPE_GSENSOR = 3;
    public static final int TYPE_PARK_MONITOR = 4;
    private DevInfo mDeviceAttr;
    /**
     * Created the first time checkPermissionAndInstall needs it and reused afterwards; its
     * listener is replaced on every show, so it acts for the latest install type.
     */
    private InstallPackagesPermissionDialog mInstallPackagesPermissionDialog;

    /**
     * getView(), getActivity() and the mActivity field used throughout come from BasePresenter
     * through this call.
     */
    public SettingAdaptionPresenter(ISettingView view, ActivitySettingsAdaption activity) {
        super(view, activity);
    }

    /**
     * Call this before getCapabilityList if the device menu should be used. A null array leaves
     * capabilityList as it was, and the list's size then decides whether the default list is
     * returned.
     */
    public void setData(JSONArray setItemXml,DevInfo mDeviceAttr) {
        LogUtils.e(TAG,"xmlToList  "+setItemXml);
        this.setItemXml = setItemXml;
        this.mDeviceAttr = mDeviceAttr;
        xmlToList();
    }

    /**
     * Each menu entry needs "id" and "title"; "item" may be an array of options, a single option
     * object, or absent. Example:
     * {"id":"Rec_Split_Time","title":"..","item":{"id":"1","content":".."}} is wrapped into a
     * one-element array, so it still becomes a choice row with one entry.
     */
    private void xmlToList(){

        if (setItemXml == null){
            LogUtils.e(TAG,"xmlToList setItemXml == null");
            return;
        }
        if (capabilityList == null){
            capabilityList = new ArrayList<>();
        }
        // Clearing rather than replacing keeps the same list object for callers that already hold
        // it; rows from an earlier build are dropped.
        capabilityList.clear();

        JSONArray jsonArray = null;
        try {
            // Any JSONException from here on is caught at the bottom and ends the build. Causes
            // include a missing "menu", a missing "id" or "title", or an option without "id" or
            // "content". Rows added so far stay in the list, and addList is skipped.
            jsonArray = setItemXml.getJSONObject(0).getJSONArray("menu");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String title = jsonObject.getString("title");
                StringBuilder log = new StringBuilder();
                CommCapability commCapability = new CommCapability();
                log.append("778899 id "+id+" title "+title+"\n");
                //选择类型设置项
                JSONArray item = null;
                try {
                    // Tries "item" as an array first. If it is an object or missing, getJSONArray
                    // throws, and item stays null for the fallback below.
                    item = jsonObject.getJSONArray("item");
                }catch (JSONException exception){
                    log.append("item不是数组\n");
                }
                if (item == null){
                    item = new JSONArray();
                    // A single "item" object is wrapped into a new array. With no "item" at all,
                    // the row becomes type 3 with no entries, and item is reset to null so the
                    // click branch below is taken.
                    try {
                        JSONObject itemObject = jsonObject.getJSONObject("item");
                        item.put(itemObject);
                    }catch (JSONException exception){
                        commCapability.setType(3);
                        item = null;
                        log.append("不存在item标签\n");
                    }
                }
                commCapability.setKey(id);
                // The device's own title is passed as the last argument to
                // HIDevUtil.getTranslateTitle together with the key.
                commCapability.setTitle(HIDevUtil.getTranslateTitle(id,getActivity(),title));
                if (item != null ){
                    log.append("添加item "+item);
                    String[] rawEntries = new String[item.length()];
                    String[] rawEntryValues = new String[item.length()];
                    // The current value comes from CmdManager's camera state through getValue;
                    // keys not handled there yield an empty string.
                    String value = getValue(id);
                    commCapability.setValue(value);
                    // Entries hold display texts and entryValues the raw option ids at the same
                    // index. showChoiseDialog relies on this pairing to map a tapped position back
                    // to a value.
                    for (int j = 0; j < item.length(); j++) {
                        String entrieValue = item.getJSONObject(j).getString("id");
                        String entrieSummary = item.getJSONObject(j).getString("content");
                        if (entrieValue == null )break;;
                        rawEntries[j] = HIDevUtil.getTranslateEntrie(id,entrieValue,getActivity(),entrieSummary);
                        rawEntryValues[j] = entrieValue ;
                    }
                    // The note becomes the display text of the option whose id equals the current
                    // value. Each non-matching option writes the raw value, and a later match
                    // overwrites it and stops the loop. Example: values ["1","3","5"] with current
                    // "3" gives entry 1's text, while current "2" leaves "2". An empty item array
                    // sets no note.
                    for (int j = 0; j < rawEntryValues.length; j++) {
                        if (rawEntryValues[j].equals(value)){
                            commCapability.setNoteValue(rawEntries[j]);
                            break;
                        }else {
                            commCapability.setNoteValue(value);
                        }
                    }
                    commCapability.setEntries(rawEntries);
                    commCapability.setEntryValues(rawEntryValues);
                    // Rows with options get a change listener; rows without options get a click
                    // listener in the else branch.
                    commCapability.setSetChangeListener(true);

                }else {
                    commCapability.setSetOnClickListener(true);
                }
                LogUtils.d(TAG,log.toString());
                // customList runs before the row is added, so the action type and dialog texts are
                // in place for the first render.
                customList(commCapability);
                capabilityList.add(commCapability);
            }
            // Phone-side rows are appended only after every menu entry has parsed.
            addList();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends the rows the app owns after the device rows: about_app, debug_info, adas_back_play,
     * edog_back_play and edog_toggle, about_ar, and speed_unit_switch. Both callers clear the list
     * first, so these rows appear once per build.
     */
    private void addList(){

        /*--以下是安卓端自己添加的--------------------------------------------------------*/

        //增加应用版本信息
        CommCapability commCapability = new CommCapability();
        commCapability.setKey("about_app");
        commCapability.setTitle(getActivity().getString(R.string.set_about_app));
        commCapability.setType(3);
        commCapability.setSetOnClickListener(true);
        // customList below assigns the same action type 11 again, so the two assignments agree.
        commCapability.setActionType(11);
        customList(commCapability);
        capabilityList.add(commCapability);

        //开发者选项
        CommCapability commCapability_2 = new CommCapability();
        commCapability_2.setKey("debug_info");
        commCapability_2.setTitle(getActivity().getString(R.string.developer_options));
        commCapability_2.setType(3);
        commCapability_2.setSetOnClickListener(true);
        commCapability_2.setActionType(12);
        customList(commCapability_2);
        capabilityList.add(commCapability_2);

        //后台告警播报 (adas)
        CommCapability commCapability1 = new CommCapability();
        commCapability1.setKey("adas_back_play");
        commCapability1.setTitle(getActivity().getString(R.string.adas_back_play));
        commCapability1.setType(1);
        commCapability1.setValue(getValue(commCapability1.getKey()));
        // Toggle rows read "1" or "0" from preferences via getValue, and isChecked turns "1" into
        // a checked switch.
        commCapability1.setChecked(isChecked(commCapability1));
        commCapability1.setSetOnClickListener(true);
        customList(commCapability1);
        capabilityList.add(commCapability1);

        //电子狗 (edog)，可配置隐藏
        if (!Confecting.isHideEdog()){
            CommCapability commCapabilityEdog = new CommCapability();
            commCapabilityEdog.setKey("edog_back_play");
            commCapabilityEdog.setTitle(getActivity().getString(R.string.edog_back_play));
            commCapabilityEdog.setType(1);
            commCapabilityEdog.setSetOnClickListener(true);
            commCapabilityEdog.setValue(getValue(commCapabilityEdog.getKey()));
            commCapabilityEdog.setChecked(isChecked(commCapabilityEdog));
            customList(commCapabilityEdog);
            capabilityList.add(commCapabilityEdog);

            CommCapability commCapabilityEdogSwitch = new CommCapability();
            commCapabilityEdogSwitch.setKey("edog_toggle");
            commCapabilityEdogSwitch.setTitle(getActivity().getString(R.string.edog));
            commCapabilityEdogSwitch.setType(1);
            commCapabilityEdogSwitch.setSetOnClickListener(true);
            commCapabilityEdogSwitch.setValue(getValue(commCapabilityEdogSwitch.getKey()));
            commCapabilityEdogSwitch.setChecked(isChecked(commCapabilityEdogSwitch));
            customList(commCapabilityEdogSwitch);
            capabilityList.add(commCapabilityEdogSwitch);
        }

        //高德ar选项
        if(Utils.isSupperGDAR(mActivity)) {
            CommCapability commCapability_ar = new CommCapability();
            commCapability_ar.setKey("about_ar");
            commCapability_ar.setTitle(getActivity().getString(R.string.set_about_ar));
            commCapability_ar.setType(3);
            commCapability_ar.setSetOnClickListener(true);
            customList(commCapability_ar);
            capabilityList.add(commCapability_ar);
        }

        //速度单位
        String state = SharedPreferencesUtil.getSpeedUnit(getActivity());
        CommCapability speedSwitchCmd = new CommCapability();
        speedSwitchCmd.setKey("speed_unit_switch");
        speedSwitchCmd.setTitle(getActivity().getString(R.string.set_speed_unit));
        speedSwitchCmd.setType(0);
        speedSwitchCmd.setValue(state);
        speedSwitchCmd.setNoteValue(HIDevUtil.getTranslateEntrie("speed_unit_switch", state, getActivity(), state));
        // Two fixed options at index 0 and 1. Picking one sends "0" or "1" through
        // showChoiseDialog to setParam.
        String[] rawEntries = {"км/ч", "mph"};
        String[] rawEntryValues = {"0", "1"};
        speedSwitchCmd.setEntries(rawEntries);
        speedSwitchCmd.setEntryValues(rawEntryValues);
        speedSwitchCmd.setSetOnClickListener(true);
        customList(speedSwitchCmd);
        capabilityList.add(speedSwitchCmd);

    }

    public ArrayList<CommCapability> getCapabilityList() {
        // A list with fewer than two rows, including one never built, counts as not built, and the
        // default list replaces it. A device menu whose parsing failed after zero or one row ends
        // up here.
        if (capabilityList !=null && capabilityList.size() >= 2){
            return capabilityList;
        }
        return getDefultCapabilityList();
    }

    public ArrayList<CommCapability> getDefultCapabilityList() {
        // Rebuilds capabilityList in place with fixed device keys plus addList's rows. The fixed
        // rows carry no entries or values, so getType later makes MEDIAMODE and Rec_Split_Time
        // type 3, and AUDIO, FLIP and MIRROR type 1.
        LogUtils.d(TAG,"获取默认设置列表");
        if (capabilityList == null){
            capabilityList = new ArrayList<>();
        }
        capabilityList.clear();


        // Returns null after the list has already been cleared, so without an attached activity
        // the shared list stays empty and callers receive null.
        if (getActivity() == null ){
            return null;
        }

        //视频分辨率 (MEDIAMODE)
        CommCapability mediaMode = new CommCapability();
        mediaMode.setKey("MEDIAMODE");
        mediaMode.setTitle(getActivity().getString(R.string.video_resolution));
        mediaMode.setSetChangeListener(true);
        capabilityList.add(mediaMode);

        //  Format Sd Card (format)
        CommCapability format = new CommCapability();
        format.setKey("format");
        format.setTitle(getActivity().getString(R.string.format_sd_card));
        format.setType(3);
        format.setSetOnClickListener(true);
        capabilityList.add(format);

        //录音选项 (AUDIO)
        CommCapability audio = new CommCapability();
        audio.setKey("AUDIO");
        audio.setTitle(getActivity().getString(R.string.audio_codec));
        audio.setSetChangeListener(true);
        capabilityList.add(audio);

        //视频分段循环录制 (Rec_Split_Time)
        CommCapability videoDuration = new CommCapability();
        videoDuration.setKey("Rec_Split_Time");
        videoDuration.setTitle(getActivity().getString(R.string.split_time));
        videoDuration.setSetChangeListener(true);
        capabilityList.add(videoDuration);

        //屏幕翻转 (FLIP)
        CommCapability flipState = new CommCapability();
        flipState.setKey("FLIP");
        flipState.setTitle(getActivity().getString(R.string.flip_state));
        flipState.setSetChangeListener(true);
        capabilityList.add(flipState);

        //前后镜像 (MIRROR)
        CommCapability mirror = new CommCapability();
        mirror.setKey("MIRROR");
        mirror.setTitle(getActivity().getString(R.string.mirror));
        mirror.setSetChangeListener(true);
        capabilityList.add(mirror);

        //关于相机 (getdeviceattr.cgi?)
        CommCapability about_camera = new CommCapability();
        about_camera.setKey("getdeviceattr.cgi?");
        about_camera.setTitle(getActivity().getString(R.string.about_camera));
        about_camera.setType(3);
        about_camera.setSetOnClickListener(true);
        capabilityList.add(about_camera);

        /*--以下是安卓端自己添加的--------------------------------------------------------*/

        addList();

        // customList runs again over every row. For addList's rows this repeats the same
        // assignments; for the fixed rows it sets codes such as 2 for format and 4 for
        // getdeviceattr.cgi?.
        for (CommCapability commCapability : capabilityList) {
            customList(commCapability);
        }
        return capabilityList;
    }

    /*
    获取设置项
     */
    public CommCapability getCommCapability(String key) {
        // Linear search returning the first row whose key equals the argument; null when no list
        // has been built or no key matches.
        if (capabilityList == null) return null ;
        for (CommCapability commCapability : capabilityList) {
            if (commCapability.getKey().equals(key)){
                return commCapability;
            }
        }
        return null;
    }
    
    /*
    定制满足适配中 的列表
     */
    private void customList(CommCapability commCapability){
        // The key decides the action type code, section-bottom flag, dialog texts and summary.
        // Rows with keys not listed here are left as they are.
        switch (commCapability.getKey()){
            case "format":
                // Formatting gets action type 2, closes its section, and carries the warning title
                // and confirmation text for its dialog.
                commCapability.setActionType(2);
                commCapability.setGroupBottom(true);
                commCapability.setDialogTitle(getActivity().getString(R.string.warning));
                commCapability.setDialogContent(getActivity().getString(R.string.format_the_sd_card_tip));
                break;
            case "MIRROR":
                commCapability.setGroupBottom(true);
                break;
            case "GSR_PARKING":
            case "LOW_POWER_PROTECT":
                // The parking row and the low-voltage row share the same power-supply summary.
                commCapability.setSummary(getActivity().getString(R.string.tips_fuse_box_power));
                break;
            case "LOW_FPS_REC":
                commCapability.setGroupBottom(true);
                break;
            case "reset.cgi?":
                commCapability.setActionType(3);
                commCapability.setDialogTitle(getActivity().getString(R.string.warning));
                commCapability.setDialogContent(getActivity().getString(R.string.restore_settings));
                break;
            case "getdeviceattr.cgi?":
                commCapability.setActionType(4);
                break;
            case "ENC_PAYLOAD_TYPE":
                //音视频压缩方式
                commCapability.setActionType(5);
                break;
            case "ANTIFLICKER":
                commCapability.setActionType(6);
                break;
            case "getwifissid.cgi?":
                commCapability.setActionType(8);
                break;
            case "getwifi.cgi?":
                commCapability.setActionType(17);
                break;
            case "devlog":
                commCapability.setActionType(9);
                break;
            case "about_app":
                commCapability.setActionType(11);
                break;
            case "debug_info":
                commCapability.setActionType(12);
                break;
            case "about_ar":
                commCapability.setActionType(13);
                break;
            case "edog_toggle":
                commCapability.setActionType(14);
                break;
            case "edog_back_play":
                commCapability.setActionType(15);
                break;
            case "adas_back_play":
                commCapability.setActionType(16);
                break;
            case "speed_unit_switch":
                commCapability.setActionType(18);
                break;
        }
    }

    /**
     * Orders rows by section. The outer loop walks the six header string ids in display order, and
     * the inner loop picks rows whose getHead matches. Each row therefore lands in exactly one
     * section, and keys getHead does not map, such as speed_unit_switch, go last under
     * R.string.unknow.
     */
    public List<CommCapability> getSetingList(){
        List<CommCapability> setingList_ = new ArrayList<>();
        int[] headList = {R.string.set_adapter_title_img,R.string.set_adapter_title_dev
                ,R.string.set_adapter_auxiliary,R.string.set_adapter_title_about
                ,R.string.set_adapter_title_system_manager,R.string.unknow
        };
        for (int j = 0; j < headList.length; j++) {
            final int i = j;
            // getCapabilityList is called on each of the six passes; when it falls back to the
            // defaults, every call rebuilds them with new row objects.
            for (CommCapability commCapability : getCapabilityList()) {
                if (getHead(commCapability.getKey()) == headList[i]){
                    // Header, icon, checked flag and type are recomputed here and override what
                    // the builders set. For example, the speed-unit row has two entries, so
                    // getType gives it 0.
                    commCapability.setHead(getHead(commCapability.getKey()));
                    commCapability.setIcon(getIcon(commCapability.getKey()));
                    commCapability.setChecked(isChecked(commCapability));
                    commCapability.setType(getType(commCapability));
                    setingList_.add(commCapability);
                    LogUtils.d(ActivitySettingsAdaption.class.getSimpleName(),"解析 出设置项 "+commCapability);
                }
            }
        }
        return  setingList_;
    }

    public int getHead(String key){
        // Maps a key to a section header string id. Several device keys share a header, and any
        // other key falls to R.string.unknow.
        switch (key){
            case "MEDIAMODE":
                return R.string.set_adapter_title_img;
            case "GSR_SENSITIVITY":
                return R.string.set_adapter_title_dev;
            case "AUDIO":
                return R.string.set_adapter_title_dev;
            case "Rec_Split_Time":
                return R.string.set_adapter_title_img;
            case "FLIP":
                return R.string.set_adapter_title_img;
            case "format":
                return R.string.set_adapter_title_dev;
            case "reset.cgi?":
                return R.string.set_adapter_title_dev;
            case "getdeviceattr.cgi?":
                return R.string.set_adapter_title_about;
            case "ANTIFLICKER":
                return R.string.set_adapter_title_img;
            case "WIFI":
                return R.string.set_adapter_title_dev;
            case "getwifi.cgi?":
                return R.string.set_adapter_title_dev;
            case "VOLUME":
                return R.string.set_adapter_title_dev;
            case "MIRROR":
                return R.string.set_adapter_title_img;
            case "adas_back_play":
                return R.string.set_adapter_auxiliary;
            case "edog_toggle":
                return R.string.set_adapter_auxiliary;
            case "edog_back_play":
                return R.string.set_adapter_auxiliary;
            case "about_ar":
                return R.string.set_adapter_title_about;
            case "debug_info":
                return R.string.set_adapter_title_system_manager;
            case "about_app":
                return R.string.set_adapter_title_about;
            default:
                return R.string.unknow;
        }
    }

    public int getIcon(String key){
        // Maps a key to a mipmap icon, with a generic icon for unlisted keys. Unlike getHead, it
        // also covers speed_unit_switch.
        switch (key){
            case "MEDIAMODE":
                return R.mipmap.synmoon_icon_item_resolving;
            case "GSR_SENSITIVITY":
                return R.mipmap.synmoon_icon_item_gsensor;
            case "AUDIO":
                return R.mipmap.synmoon_icon_item_frequency;
            case "Rec_Split_Time":
                return R.mipmap.synmoon_icon_item_durtion;
            case "FLIP":
                return R.mipmap.synmoon_icon_item_overturn;
            case "format":
                return R.mipmap.synmoon_icon_item_formatting;
            case "reset.cgi?":
                return R.mipmap.synmoon_icon_item_reset;
            case "ANTIFLICKER":
                return R.mipmap.synmoon_icon_item_antiflicker;
            case "WIFI":
                return R.mipmap.synmoon_icon_item_wifi_switch;
            case "getwifi.cgi?":
                return R.mipmap.synmoon_icon_item_modify_wifi;
            case "MIRROR":
                return R.mipmap.synmoon_icon_item_mirror;
            case "VOLUME":
                return R.mipmap.synmoon_icon_item_volume;
            case "getdeviceattr.cgi?":
                return R.mipmap.synmoon_icon_item_about;
            case "adas_back_play":
                return R.mipmap.adas_backplay;
            case "edog_toggle":
                return R.mipmap.synmoon_icon_item_edog;
            case "edog_back_play":
                return R.mipmap.edog_backplay;
            case "about_ar":
                return R.mipmap.synmoon_icon_item_ar;
            case "debug_info":
                return R.mipmap.developer;
            case "about_app":
                return R.mipmap.synmoon_icon_item_about_app;
            case "speed_unit_switch":
                return R.mipmap.synmoon_icon_item_unit_switch;
            default:
                return R.mipmap.synmoon_icon_item_unknow;
        }
    }

    public int getType(CommCapability commCapability){
        // Type 1 is forced for the listed on/off keys. Other keys get 0 when they have at least
        // one entry and 3 otherwise; for example, a device VOLUME row with options gives 0, and
        // format with no entries gives 3.
        switch (commCapability.getKey()){
            case "adas_back_play":
            case "edog_toggle":
            case "edog_back_play":
            case "MIRROR":
            case "FLIP":
            case "WIFI":
            case "AUDIO":
                return 1;
            default:
                if (commCapability.getEntries() != null && commCapability.getEntries().length > 0){
                    return 0;
                }else {
                    return 3;
                }
        }
    }

    public String getValue(String key) {
        String value = "";
        // The camera state is read once. Its fields become strings by appending "", so a stored
        // flip state of 1 reads as "1".
        CameraStateBean s = CmdManager.getInstance().getCurrentState();
        switch (key){
            case "MEDIAMODE":
                return s.getVideoResolving()+"";
            case "AUDIO":
                return s.getCam_mute_state() +"";
            case "Rec_Split_Time":
                return s.getVideoDuration() +"";
            case "FLIP":
                return s.getCam_flip_state() +"";
            case "MIRROR":
                return s.getCam_mirror_state() +"";
            case "WIFI":
                return s.getWifiState() +"";
            case "adas_back_play":
                // Preference flags map true to "1" and false to "0", matching isChecked.
                return SharedPreferencesUtil.getAdasBackPlay(mActivity) ? "1" : "0";
            case "edog_toggle":
                return SharedPreferencesUtil.getEdogSettingBtnToggle(mActivity) ? "1" : "0";
            case "edog_back_play":
                return SharedPreferencesUtil.getEdogBackPlay(mActivity) ? "1" : "0";
            case "GSR_SENSITIVITY":
                return s.getGsenserState() + "";
        }
        // Keys not handled here return the empty string, which isChecked treats as unchecked.
        return value;
    }

    public boolean isChecked(CommCapability commCapability) {
        // Only the exact string "1" counts as checked; null, "" and any other value such as "0" or
        // "2" give false.
        return commCapability.getValue() != null && !commCapability.getValue().equals("") && commCapability.getValue().equals("1");
    }

    /**
     * 应用版本
     */
    public void aboutApp(Context context) {
        // Shows the app version; its button runs the install-permission check before the app
        // update check.
        String msg = ridToString(R.string.app_version);
        String check = ridToString(R.string.check_new_version);
        new DialogHintTheme(context).builder()
                .setTitle(ridToString(R.string.dialog_format_title_prompt))
                .setMsg(msg + CameraStateUtil.getAppVersionName(mActivity))
                .setNegativeButton(check, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkPermissionAndInstall(UpgradeManager.TYPE_APP);
                    }
                }).show();
    }

    /**
     * On Android 8.0 and later this opens the unknown-sources permission page for this package.
     * Earlier versions open the general security settings instead.
     */
    private void startAppSettings() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        } else {
            intent.setAction(android.provider.Settings.ACTION_SECURITY_SETTINGS);
        }
        mActivity.startActivity(intent);
    }

    /**
     * 检查更新并安装
     * @param type 0 安装app 1 安装固件 2 安装高德
     */
    private void installApp(int type){
        // A download already in progress blocks a new check, and the user sees the current
        // download state instead.
        if (UpgradeManager.currentApkInfo.getState() == DownloadApkBean.DOWNLOADING){
            getView().showToast(UpgradeManager.getInstance().toStateString(mActivity));
            LogUtils.e(ActivitySettingsAdaption.class.getName(),"固件升级 正在下载，退出");
            return;
        }
        // Without a network, no check starts and a toast says so.
        if (!CameraStateUtil.isNetworkAvalible(getActivity())){
            LogUtils.e(ActivitySettingsAdaption.class.getName(),"固件升级 无网络，退出");
            getView().showToast(getActivity().getString(R.string.no_network));
            return;
        }
        // The check runs on a new thread. showLoading is called from that thread before the check,
        // and the loading view is not closed in this method.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getView().showLoading();
                // A type other than the three UpgradeManager constants starts no check.
                switch (type){
                    case UpgradeManager.TYPE_APP:
                        UpgradeManager.getInstance().checkAppUpdate();
                        break;
                    case UpgradeManager.TYPE_DEV:
                        UpgradeManager.getInstance().checkDevUpdate();
                        break;
                    case UpgradeManager.TYPE_AR:
                        UpgradeManager.getInstance().checkGDArUpdate();
                        break;
                }
            }
        }).start();
    }

    /**
     * 设备版本 (固件升级)
     */
    public void aboutDevice(Context context){
        // The version is read when the dialog opens. The button starts a firmware check only when
        // UvcCamera is initialised and CmdManager reports upgrade support; otherwise a toast names
        // the failed condition. This path calls installApp directly, without
        // checkPermissionAndInstall.
        String version = CmdManager.getInstance().getDeviceVersion();
        String msg = ridToString(R.string.dev_version);
        String check = ridToString(R.string.check_new_version);
        new DialogHintTheme(context).builder()
                .setTitle(ridToString(R.string.dialog_format_title_prompt))
                .setMsg(msg + version)
                .setNegativeButton(check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UvcCamera.getInstance().isInit()){
                            boolean supportsDevUpgrade = CmdManager.getInstance().isSupperDevUpgrade();
                            if (supportsDevUpgrade){
                                installApp(UpgradeManager.TYPE_DEV);
                            }else {
                                getView().showToast(mActivity.getString(R.string.no_update));
                                LogUtils.e(ActivitySettingsAdaption.class.getName(),"固件升级 不支持固件更新");
                            }
                        }else {
                            getView().showToast(mActivity.getString(R.string.undetected_device));
                            LogUtils.e(ActivitySettingsAdaption.class.getName(),"固件升级 未检测到设备");
                        }

                    }
                }).show();
    }

    /**
     * AR 相关 (aboutar)
     */
    public void ar(Context context){
        String gd_version = null;
        String msg = null;
        String right = null;
        // Looks up an installed app by a fixed package name. A null result switches the message
        // and button to a not-installed download prompt; otherwise the installed versionName is
        // shown. Both cases share the same button action.
        HashMap<String, Object> map = Utils.getAppInfo(mActivity, "com.autonavi.amapauto");
        if (map == null){
            msg = ridToString(R.string.gd_not_installed);
            right = ridToString(R.string.click_download);
        }else {
            gd_version = (String) map.get("versionName");
            msg = ridToString(R.string.gdar_version) + gd_version;
            right = ridToString(R.string.check_new_version);
        }
        new DialogHintTheme(context).builder()
                .setTitle(ridToString(R.string.dialog_format_title_prompt))
                .setMsg(msg)
                .setNegativeButton(right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPermissionAndInstall(UpgradeManager.TYPE_AR);
                    }
                }).show();
    }

    /**
     * 开发者选项
     */
    public void goDebugActivity(){
        Intent intent = new Intent(getActivity(),DebugActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 用户反馈 (图小兔)
     */
    public void goUserFeedbackActivity(){
        Intent intent = new Intent(getActivity(),TuXiaoTuActivity.class);
        getActivity().startActivity(intent);
    }

    private void checkPermissionAndInstall(int type) {
        // The install permission exists only from Android 8.0. Below that, or when permission is
        // already granted, the check starts at once. Without permission, a dialog offers the
        // settings page, and cancelling still runs installApp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(mActivity.getPackageManager().canRequestPackageInstalls()){
                installApp(type);
            }else {
                if (mInstallPackagesPermissionDialog == null) {
                    mInstallPackagesPermissionDialog = new InstallPackagesPermissionDialog(mActivity);
                }
                mInstallPackagesPermissionDialog.show();
                // The listener is set after show and replaced each time, so the callbacks capture
                // the current type.
                mInstallPackagesPermissionDialog.setOnFloatWindonsClickLinteners(new InstallPackagesPermissionDialog.OnFloatWindonsClickLinteners() {
                    @Override
                    public void onOk(View view) {
                        startAppSettings();
                    }

                    @Override
                    public void onCancel(View view) {
                        installApp(type);
                    }
                });
            }
        }else{
            installApp(type);
        }
    }

    /**
     * 网络 --> wifi
     */
    public void showWifiInfoDialog() {
        // A new HotSpotSetting fragment is created on each call and shown through the platform
        // FragmentManager under the tag "wifiDialog".
        HotSpotSetting ad = new HotSpotSetting();
        FragmentManager fm = mActivity.getFragmentManager();
        ad.show(fm, "wifiDialog");
    }

    /**
     * 格式化TF卡
     */
    public void showFormatTFDialog() {
        // The confirm action sits on the negative button; the positive button is cancel and has no
        // listener.
        new DialogHintTheme(getActivity()).builder()
                .setTitle(ridToString(R.string.dialog_format_title_prompt))
                .setMsg(ridToString(R.string.dialog_format_msg_content))
                .setNegativeButton(ridToString(R.string.dialog_btn_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        formatTF();
                    }
                }).setPositiveButton(ridToString(R.string.dialog_btn_cancel), null).show();
    }

    /**
     * 恢复出厂设置
     */
    public void showResetDialog() {
        new DialogHintTheme(getActivity()).builder()
                .setTitle(ridToString(R.string.dialog_format_title_prompt))
                .setMsg(ridToString(R.string.restore_settings))
                .setNegativeButton(ridToString(R.string.dialog_btn_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reset();
                    }
                }).setPositiveButton(ridToString(R.string.dialog_btn_cancel), null).show();
    }

    /*
    * Wifi热点
    * */
    public void wifiHotSpot(boolean checked){
        // Checked sends 0 and unchecked sends 1 to wifiHotSpotSwitch on a new thread; the
        // command's result is not read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CmdManager.getInstance().wifiHotSpotSwitch(checked?0:1);
            }
        }).start();
    }

    /*
    * 编辑设置项 (mirror)
    * */
    public void mirror(boolean checked) {
        // Sent on a new thread with no result reported back; flipOver below works the same way.
        new Thread(new Runnable() {
            @Override
            public void run() {

                CmdManager.getInstance().mirror(checked);

            }
        }).start();
    }

    /*
    * 编辑设置项 (flip)
    * */
    public void flipOver(boolean checked) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CmdManager.getInstance().flipOver(checked);
            }
        }).start();
    }

    /*
        录音开关 (AUDIO)，没有TF卡时不可用
     */
    public boolean soundRecord(boolean checked) {
        // Sound recording needs a card in the camera. Without one, a toast is shown and false is
        // returned with no command sent. True is returned as soon as the thread starts, before
        // recSound finishes, so it does not confirm the change.
        if (!CmdManager.getInstance().getCurrentState().isCam_sd_state()){
            getView().showToast(ridToString(R.string.please_insert_tf_card));
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CmdManager.getInstance().recSound(checked);
            }
        }).start();
        return true;
    }

    /* ===================================== 设置项界面 点击调用项 ==============================================================*/


    /**
     * 格式化TF卡 实现
     */
    private void formatTF() {

        // The loading view is shown on the calling thread. The format runs on a new thread, which
        // then shows the success or failure toast and closes the loading view.
        getView().showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean formatTf = CmdManager.getInstance().formatTf();

                getView().showToast(formatTf ? ridToString(R.string.format_successfully) : ridToString(R.string.format_failed));

                getView().closeLoading();
            }
        }).start();
    }

    /**
     * 恢复出厂设置 实现
     */
    private void reset() {

        // Same pattern as formatTF, using the reset command and the set-success or set-fail texts.
        getView().showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean reset_ = CmdManager.getInstance().reset();

                getView().showToast(reset_ ? ridToString(R.string.set_success) : ridToString(R.string.set_fail));

                getView().closeLoading();

            }
        }).start();
    }


    private boolean isNetworkAvalible(Context activity) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as any entry from getAllNetworkInfo is CONNECTED. A missing
        // service, a null array or no connected entry gives false.
        if (connectivity == null) {
            return false;
        }

        NetworkInfo[] info = connectivity.getAllNetworkInfo();

        if (info == null)
            return false;

        for (int i = 0; i < info.length; i++) {

            if (info[i].getState() == NetworkInfo.State.CONNECTED) { //判断网络连接状态
                return true;
            }
        }

        return false;
    }

    public void showChoiseDialog(CommCapability commCapability, ResultIface iface) {

        // Lists the row's entries in a platform dialog. The tapped index picks the raw value at
        // the same index in entryValues, which is parsed as an int and passed to setParam with the
        // row key. Example: entries for one and three minutes with values ["1","3"]; tapping index
        // 1 calls setParam(key, 3, iface).
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        /**
         * 设置内容区域为简单列表项
         */
        builder.setItems(commCapability.getEntries(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (commCapability.getEntryValues() == null){
                    LogUtils.write(TAG,"EntryValues() == null  commCapability "+commCapability);
                    return;
                }
                // Stops when the values array is shorter than the tapped index.
                if (commCapability.getEntryValues().length < which){
                    LogUtils.write(TAG,"EntryValues().length < which which:"+which+"  commCapability "+commCapability);
                    return;
                }
                String s = commCapability.getEntryValues()[which];
                // A value that is not a number is logged, and setParam still runs with -1.
                int id = -1;
                try {
                    id = Integer.parseInt(s);
                }catch (NumberFormatException e){
                    LogUtils.write(TAG,"设置的值转换数字错误 valueStr "+s+" commCapability "+commCapability);
                }
                setParam(commCapability.getKey(), id,iface);
            }
        });
        builder.show();
    }


    /**
     * 开关设置项
     * @param commCapability
     * @param checked
     * @param iface
     */
    public void switchToggle(CommCapability commCapability, boolean checked, ResultIface iface) {
        // Checked becomes 0 and unchecked 1 before switchParam. For example, checked true reaches
        // FLIP as on 0 and is sent as flipOver(false).
        switchParam(commCapability.getKey(),checked?0:1,iface);
    }



    /* ===================================== 参数控制 ==============================================================*/


    public void setParam(String key,int id,ResultIface iface){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread. result starts true and each CmdManager call replaces it;
                // unknown keys give false. speed_unit_switch keeps true, since setSpeed's return
                // is not read.
                boolean result = true;
                switch (key){

                    case "Rec_Split_Time":
                        result = CmdManager.getInstance().setVideoDuration(id);
                        break;
                    case "MEDIAMODE":
                        //设置视频分辨率
                        result = CmdManager.getInstance().setVideoResolving(id);
                        break;
                    case "GSR_SENSITIVITY":
                        result = CmdManager.getInstance().setGseneorLever(id) ;
                        break;
                    case "VOLUME":
                        result = CmdManager.getInstance().setVolume(id);
                        break;
                    case "LOW_POWER_PROTECT":
                        result = CmdManager.getInstance().setLowVoltageProtection(id);
                        break;
                    case "LOW_FPS_REC":
                        result = CmdManager.getInstance().setTimelapse_video_recording(id);
                        break;
                    case "GSR_PARKING":
                        result = CmdManager.getInstance().setParkingMonitoring(id);
                        break;
                    case "speed_unit_switch":
                        // The option id is translated into unit text and saved to preferences as
                        // that text. It is sent to the camera as " -- " plus the unit, with "км/ч"
                        // replaced by "km/h" only in the command. For example, "км/ч" is saved as
                        // is and sent as " -- km/h".
                        String unit = HIDevUtil.getTranslateEntrie("speed_unit_switch",id+"", getActivity(), id+"");
                        SharedPreferencesUtil.setSpeedUnit(getActivity(),unit);
                        if (unit.contains("км/ч")){
                            unit = unit.replace("км/ч","km/h");
                        }
                        CmdManager.getInstance().setSpeed(" -- "+unit);
                        break;
                    default:
                        result = false;
                        break;
                }
                // iface may be null. The callback runs on the worker thread with code 0 and text
                // key#id, e.g. "Rec_Split_Time#3".
                if (iface != null) iface.result(result, 0, key + "#" + id);
            }
        }).start();
    }



    public void switchParam(String key, int on,ResultIface iface){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reports like setParam, with key#on. WIFI sends 0 when on is 1 and 1 when on is
                // 0; FLIP, MIRROR and AUDIO send true only when on is 1.
                boolean result = true;
                switch (key){
                    case "WIFI":
                        result = CmdManager.getInstance().wifiHotSpotSwitch(on == 1 ? 0 : 1);
                        break;
                    case "FLIP":
                        result = CmdManager.getInstance().flipOver(on == 1);
                        break;
                    case "MIRROR":
                        //前后镜像
                        result = CmdManager.getInstance().mirror(on == 1);
                        break;
                    case "AUDIO":
                        result = CmdManager.getInstance().recSound(on == 1);
                        break;
                    case "edog_toggle":
                        // The three preference keys store true when on is 0, meaning the switch
                        // was checked. They report false to iface whatever the write does.
                        boolean isShow = on == 0;
                        SharedPreferencesUtil.setEdogSettingBtnToggle((Context) mActivity, isShow);
                        result = false;
                        break;
                    case "edog_back_play":
                        boolean back = on == 0;
                        LogUtils.d(TAG,"设置电子狗后台播放 "+back);
                        SharedPreferencesUtil.setEdogBackPlay((Context) mActivity, back);
                        result = false;
                        break;
                    case "adas_back_play":
                        boolean back_ = on == 0;
                        SharedPreferencesUtil.setAdasBackPlay((Context) mActivity, back_);
                        result = false;
                        break;
                    default:
                        result = false;
                        break;
                }
                if (iface != null) iface.result(result, 0, key + "#" + on);
            }
        }).start();

    }

    /**
     * 获取显示字符串
     * @param id
     * @return
     */
    private String ridToString(int id) {
        // Resolves resources through the attached activity, so it needs one.
        return getActivity().getString(id);
    }

    @Override
    public void onResume() {
        // Only forwards to BasePresenter.
        super.onResume();
    }
}
