/*
 * Runs a 60-second countdown on a button that ticks once per second. Each tick disables the button
 * and shows the whole seconds left in grey on a wait background. When the countdown ends, the
 * button gets back its localized label, becomes clickable, and switches to white text on a green
 * background. The context is used only to look up the drawables.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.zenvono.pay.ZenvoNoPaySDK;

public class ButtonCountDownTimer extends CountDownTimer {
  private Button button;
  private Context context;

  public ButtonCountDownTimer( Context context, Button button) {
    super(60000L, 1000L);
    this.context = context;
    this.button = button;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    LogUtil.e("TimeCount", "onTick");
    button.setClickable(false);
    // Integer division drops the fraction, so 42500 ms left shows as 42s.
    button.setText(millisUntilFinished / 1000L + "s");
    button.setTextColor(Color.parseColor("#999999"));
    button.setBackgroundResource(ResourceUtil.getDrawableId(context, "bg_btn_time_wait"));
  }

  @Override
  public void onFinish() {
    LogUtil.e("TimeCount", "onFinish");
    button.setText(ZenvoNoPaySDK.getString("anfan_get_auth_code"));
    button.setClickable(true);
    button.setTextColor(Color.parseColor("#ffffff"));
    button.setBackgroundResource(ResourceUtil.getDrawableId(context, "bg_btn_green"));
    cancel();
  }
}
