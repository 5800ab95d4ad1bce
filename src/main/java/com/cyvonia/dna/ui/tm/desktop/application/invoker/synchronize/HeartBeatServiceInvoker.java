/*
 * Sends the session and entry as a non-exclusive heart-beat request. If a Timer has been set and
 * the reply is non-empty, the timer is cancelled; a null or empty reply leaves it running.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize;

import com.cyvonia.dna.ui.platform.channel.Response;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.UIServiceInvoker;

import java.util.Timer;

public class HeartBeatServiceInvoker extends UIServiceInvoker {

    private Timer timer;

    public HeartBeatServiceInvoker(String sessionId, String entryName) {
        super(sessionId, entryName);
    }

    @Override
    public void processResponse(Response response) throws Exception {
        String rep = response.getResponseAsString();
        if (rep != null && rep.length() > 0 && timer != null) {
            try {
                // Anything thrown by cancel is caught and ignored, so response handling always
                // completes.
                timer.cancel();
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public String getServiceId() {
        return "heart-beat";
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }
}
