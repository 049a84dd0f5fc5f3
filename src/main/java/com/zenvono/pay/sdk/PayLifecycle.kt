/*
 * Declares what a payment SDK implementation must provide: attaching configuration, setup,
 * listener registration, starting a payment, and application and activity lifecycle hooks.
 */
package com.zenvono.pay.sdk

import android.app.Activity
import android.app.Application
import com.zenvono.pay.inter.ZenvoNoSDKListener

/**
 * Contract for the SDK implementation.
 */
interface PayLifecycle {

    fun attachConfig(activity: Activity, config: PayConfig)

    fun setup(activity: Activity)

    fun setListener(activity: Activity, listener: ZenvoNoSDKListener)

    /**
     * Order, product and customer details are passed as plain strings, and the amount as an Int.
     */
    fun startPayment(
        activity: Activity,
        orderNo: String,
        productName: String,
        money: Int,
        productInfo: String,
        customerInfo: String
    )

    fun initApplication(app: Application)

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)
}
