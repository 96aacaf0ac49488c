/*
 * Callback that ForbiddenResultParse fetches for the current task and hands the decoded
 * forbidden-time settings.
 */
package com.solrorex.bowsdk.protocol_listener.mybottle;

import com.solrorex.bowsdk.common_listner.BaseCallback;
import com.solrorex.bowsdk.entity.mybottle.MyBottleForbiddenTimeModel;

public interface MyBottleForbiddenTimeModelListener extends BaseCallback {


    void readRemindInterval(MyBottleForbiddenTimeModel model);
}
