/*
 * Callbacks the game implements to learn SDK outcomes: init and login results, binding, user
 * change, logout, real-name registration, and payment success, failure, pending or cancel, with
 * order ids where they exist.
 */
package com.zenvono.pay.inter;

/**
 * The game's listener for SDK results: init, login, account changes and payments.
 */
public interface ZenvoNoSDKListener {
    void onInitSuccess();

    void onInitFailure(String errInfo);

    void onLoginSuccess(String openid, String token);

    void onLoginFailure(String errInfo);

    void onLoginCancel();

    void onBindAccountSuccess(String msg);

    void onChangeUser();

    void onLogout();

    void onRealNameRegister(String msg);

    void onPaySuccess(String orderId, String payInfo);

    void onPayFailure(String orderId, String errorInfo);

    void onPayUnderway(String orderId);

    void onPayCancel();
}
