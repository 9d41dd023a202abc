/*
 * Receives the SIM operator code from SimCardUtils and dials that operator's code to cancel call
 * forwarding. Only codes starting with 4600 go further. 46000, 46001, 46002 and 46003 each get
 * their own dial URI, and off reports are posted 1000 ms later through TelecomCloseNotifier or
 * CloseSuccessNotifier.
 */
package com.welvetec.forwarding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.welvetec.SimOperatorListener;

final class CloseForwardingListener implements SimOperatorListener {
    final CallForwardingManager manager;
    private final Context context;

    CloseForwardingListener(CallForwardingManager callForwardingManager, Context context) {
        this.manager = callForwardingManager;
        this.context = context;
    }

    @Override
    public final void onSimOperator(String simOperator, int slotID, boolean isAlertDialog) {
        Log.v("FORWARDING_TAG", "CLOSE_OPERATOR:" + simOperator);
        // The 000000 that SimCardUtils returns for a SIM that is not ready fails this test, so
        // nothing is dialed.
        if (simOperator.startsWith("4600")) {
            boolean result = false;
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // isAlertDialog is true only on the dual-SIM paths of SimCardUtils; only then does
            // every slot key carry slotID.
            if (isAlertDialog) {
                for (String simSlotExtra : CallForwardingManager.simSlotExtras) {
                    intent.putExtra(simSlotExtra, slotID);
                }
            }
            if (simOperator.equals("46001")) {
                // 中国联通:46001 中国移动:46000,46002 中国电信:46003
                intent.setData(Uri.parse("tel:%23%2321%23"));
                result = true;
            } else if (simOperator.equals("46000") || simOperator.equals("46002")) {
                // %23 is the encoded '#'; a bare '#' would be read by Uri.parse as the start of a
                // fragment.
                intent.setData(Uri.parse("tel:%2321%23"));
                result = true;
            } else if (simOperator.equals("46003")) {
                // Unlike the other codes, the 46003 off report is posted before dialing and for
                // any slot.
                intent.setData(Uri.parse("tel:*720"));
                // 延时通知呼叫转移已关闭
                new Handler().postDelayed(new TelecomCloseNotifier(this), 1000);
            } else {
                // Other "4600" codes have no known code: nothing is dialed or reported.
                return;
            }
            context.startActivity(intent);
            // For 46000, 46001 and 46002, a delayed off report is sent only when a slot above 0
            // was chosen. For slot 0 or a single SIM, only the indicator callback reports the
            // change.
            if (isAlertDialog && slotID > 0) {
                if (result) {
                    new Handler().postDelayed(new CloseSuccessNotifier(this), 1000);
                }
            }
        }
    }
}
