/*
 * Declares three callback interfaces, each with one method, used to report a login result, an
 * alarm status and whether loading finished.
 */
package com.calrotor.gbr.rf;

import com.calrotor.gbr.itm.AlarmResult;
import com.calrotor.gbr.itm.NetResult;

public interface rfInterface {

    interface OnLoginListener {

        void onLogin(NetResult result);
    }

    interface OnStatusListener {

        void onStatus(AlarmResult alarmResult);
    }

    interface OnLoadedListener {

        void onLoaded(Boolean loaded);
    }
}
