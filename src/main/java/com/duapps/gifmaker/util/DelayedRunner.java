/*
 * Counts a DelayedTask down in 200 ms ticks on a background thread. Unless it is cancelled during
 * a tick, it then posts the task to the UI thread through CallbackForwarder.
 */
package com.duapps.gifmaker.util;

import com.briromex.base.concurrent.DelayedTaskHelper;

class DelayedRunner implements Runnable {
    final DelayedTask owner;

    DelayedRunner(DelayedTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        //kind of a spin loop with sleep
        while (owner.remaining > 0) {
            // remaining is read again on each pass, so a restart during the loop makes the wait
            // longer. cancel is noticed only after a tick.
            owner.tick();
            if (owner.cancelled)
                return;
        }
        DelayedTaskHelper.runOnUiThread(new CallbackForwarder(this));
    }
}
