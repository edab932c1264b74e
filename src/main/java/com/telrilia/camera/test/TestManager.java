/*
 * Hands out a fixed script of TestBean steps in a repeating loop. On its first call, getInstance
 * builds the shared static list through initOpers and then creates the instance. Each execute call
 * returns the step at currentProgress and advances the index. After the last step it wraps back to
 * the first, so callers can poll it forever. Step order and delays are set entirely in initOpers.
 */
package com.telrilia.camera.test;

import com.telrilia.camera.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TestManager {

    private static TestManager _instance;
    /**
     * Static and shared by all callers. It stays null until the first getInstance call fills it.
     */
    static List<TestBean> opers = null;
    TestBean current = null;
    /**
     * Index of the step the next execute call will return.
     */
    int currentProgress = 0;
    private static final String TAG = "TestManager";

    public static TestManager getInstance() {
        // initOpers runs only on first creation, so opers is filled before any instance can call
        // execute.
        if (_instance == null) {
            initOpers();
            _instance = new TestManager();
        }
        return _instance;
    }

    public TestBean execute() {
        // Wraps around. With the 14 steps below, returning index 13 leaves progress at 14, and 14
        // > 13 resets it to 0.
        if (currentProgress > opers.size()-1) {
            currentProgress = 0;
        }
        // current keeps the last step returned.
        current = opers.get(currentProgress);
        LogUtils.d(TAG,"准备执行 "+currentProgress+" 总 "+opers.size()+" "+current);
        currentProgress++;
        return current;
    }


    /**
     * Clears and refills the list in place. Calling it again rebuilds the same 14 steps but does
     * not reset any instance's currentProgress.
     */
    static void initOpers() {
        if (opers == null) {
            opers = new ArrayList<TestBean>();
        }
        opers.clear();
        TestBean bean = new TestBean();
        bean.setOper(TestConst.OPER_GO_BACKPLAY);
        bean.setDeley(5 * 1000);
        // The description is derived from the delay. Here 5000 / 1000 = 5 gives "5秒后进回放".
        bean.setDesc(bean.getDeley() / 1000 + "秒后进回放");
        opers.add(bean);

        bean = new TestBean();
        bean.setOper(TestConst.OPER_FINISH);
        bean.setDeley(3 * 1000);
        bean.setDesc(bean.getDeley() / 1000 + "秒后退出当前页");
        opers.add(bean);

        bean = new TestBean();
        bean.setOper(TestConst.OPER_TAKE);
        bean.setDeley(3 * 1000);
        bean.setDesc(bean.getDeley() / 1000 + "秒后拍照");
        opers.add(bean);

        bean = new TestBean();
        bean.setOper(TestConst.OPER_LOCK);
        bean.setDeley(3 * 1000);
        bean.setDesc(bean.getDeley() / 1000 + "秒后加锁");
        opers.add(bean);

        bean = new TestBean();
        bean.setOper(TestConst.OPER_GO_BACKPLAY);
        bean.setDeley(3 * 1000);
        bean.setDesc(bean.getDeley() / 1000 + "秒后进回放");
        opers.add(bean);

        bean = new TestBean();
        bean.setOper(TestConst.OPER_PLAY_VIDEO_NOR);
        bean.setDeley(3 * 1000);
        bean.setDesc(bean.getDeley() / 1000 + "秒后查看第一个正常视频");
        opers.add(bean);

        bean = new TestBean();
        bean.setOper(TestConst.OPER_FINISH);
        bean.setDeley(3 * 1000);
        bean.setDesc(bean.getDeley() / 1000 + "秒后退出当前页");
        opers.add(bean);

        bean = new TestBean();
        bean.setOper(TestConst.OPER_PLAY_VIDEO_LOCK);
        bean.setDeley(3 * 1000);
        bean.setDesc(bean.getDeley() / 1000 + "秒后查看第一个加锁视频");
        opers.add(bean);

        bean = new TestBean();
        bean.setOper(TestConst.OPER_FINISH);
        bean.setDeley(3 * 1000);
        bean.setDesc(bean.getDeley() / 1000 + "秒后退出当前页");
        opers.add(bean);

        bean = new TestBean();
        bean.setOper(TestConst.OPER_PLAY_PHOTO);
        bean.setDeley(3 * 1000);
        bean.setDesc(bean.getDeley() / 1000 + "秒后查看第一张照片");
        opers.add(bean);

        bean = new TestBean();
        bean.setOper(TestConst.OPER_FINISH);
        bean.setDeley(3 * 1000);
        bean.setDesc(bean.getDeley() / 1000 + "秒后退出当前页");
        opers.add(bean);

        // A second finish step in a row, so two pages are exited before moving to settings.
        bean = new TestBean();
        bean.setOper(TestConst.OPER_FINISH);
        bean.setDeley(3 * 1000);
        bean.setDesc(bean.getDeley() / 1000 + "秒后退出当前页");
        opers.add(bean);


        // The settings step and the final finish step use 5000 ms instead of 3000.
        bean = new TestBean();
        bean.setOper(TestConst.OPER_GO_SETTING);
        bean.setDeley(5 * 1000);
        bean.setDesc(bean.getDeley() / 1000 + "秒后去设置");
        opers.add(bean);

        bean = new TestBean();
        bean.setOper(TestConst.OPER_FINISH);
        bean.setDeley(5 * 1000);
        bean.setDesc(bean.getDeley() / 1000 + "秒后退出当前页");
        opers.add(bean);

    }
}
