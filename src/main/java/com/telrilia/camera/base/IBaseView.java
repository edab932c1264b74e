/*
 * View contract for toasts and a loading indicator with timed close.
 */
package com.telrilia.camera.base;

public interface IBaseView {

    void showToast(String msg);

    void showLoading();

    void closeLoading();

    void timerCloseLoading(long timeOut);

}
