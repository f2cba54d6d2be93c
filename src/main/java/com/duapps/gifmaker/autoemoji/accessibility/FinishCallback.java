/*
 * Closes a step chain and reports the outcome to the step controller. On success it closes the
 * manager's flow and signals completion. On failure it also closes the flow, sends a back action
 * when the picker state is 1 or 2, and then reports a failure reason.
 */
package com.duapps.gifmaker.autoemoji.accessibility;

import com.daldato.accessibility.ChainCallback;
import com.duapps.gifmaker.autoemoji.appmanager.StepCallback;

class FinishCallback implements ChainCallback {
    final WhatsAppManager service;
    final StepCallback controller;

    FinishCallback(WhatsAppManager manager, StepCallback stepCallback)
    {
        service = manager;
        controller = stepCallback;
    }

    @Override
    public void onDone()
    {
        // The flow is closed before the controller hears the result, in both the success and the
        // failure path.
        service.flow.onDone();
        controller.onFinished();
    }

    @Override
    public void onFailed()
    {
        service.flow.onDone();
        if ((service.pickerState == 1) || (service.pickerState == 2)) {
            // global action 1: back
            service.service.performGlobalAction(1);
        }
        // A reason recorded on the manager earlier wins over the generic "InterruptedExplicit"
        // fallback.
        if (service.failReason != null)
        {
            controller.onFailed(service.failReason);
            return;
        }
        controller.onFailed("InterruptedExplicit");
    }
}
