package com.belnenex.cokecloud

import android.os.Bundle
import unnamed.ActivityCallbacks

class MainActivity : TauriActivity() {

    private companion object {
        var callbacksRegistered = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, so this activity's own creation is reported too.
        if (!callbacksRegistered) {
            application.registerActivityLifecycleCallbacks(ActivityCallbacks())
            callbacksRegistered = true
        }
        super.onCreate(savedInstanceState)
    }
}
