package com.zenvono.pay.sdk

/**
 * Configuration handed to [PayLifecycle.attachConfig]; it carries no settings yet.
 */
class PayConfig
