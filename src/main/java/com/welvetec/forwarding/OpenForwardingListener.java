/*
 * Receives the SIM operator code and dials the operator's code that turns on forwarding to the
 * stored number. Codes that do not start with 4600 are ignored. An on report (300400) follows 1000
 * ms later: through TelecomOpenNotifier for 46003, or through OpenSuccessNotifier for the other
 * codes when a slot above 0 was chosen.
 */
package com.welvetec.forwarding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.welvetec.SimOperatorListener;

final class OpenForwardingListener implements SimOperatorListener {
    final CallForwardingManager manager;
    /**
     * The target number, non-empty because enableForwarding checks it. It is inserted into the URI
     * as given, without encoding.
     */
    private final String number;
    private final Context context;

    OpenForwardingListener(CallForwardingManager callForwardingManager, String number, Context context) {
        this.manager = callForwardingManager;
        this.number = number;
        this.context = context;
    }

    @Override
    public final void onSimOperator(String simOperator, int slotID, boolean isAlertDialog) {
        Log.v("FORWARDING_TAG", "OPEN_OPERATOR:" + simOperator);
        if (simOperator.startsWith("4600")) {
            boolean result = false;
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isAlertDialog) {
                for (String simSlotExtra : CallForwardingManager.simSlotExtras) {
                    intent.putExtra(simSlotExtra, slotID);
                }
            }
            if (simOperator.equals("46001")) {
                // 中国联通:46001 中国移动:46000,46002 中国电信:46003
                Log.v("FORWARDING_TAG", "OPERATOR:联通");
                // With number 12345 this dials tel:**21*12345%23, where the trailing %23 is an
                // encoded '#'.
                intent.setData(Uri.parse("tel:**21*" + number + "%23"));
                result = true;
            } else if (simOperator.equals("46000") || simOperator.equals("46002")) {
                Log.v("FORWARDING_TAG", "OPERATOR:移动");
                intent.setData(Uri.parse("tel:*21*" + number + "%23"));
                result = true;
            } else if (simOperator.equals("46003")) {
                Log.v("FORWARDING_TAG", "OPERATOR:电信");
                // 46003 uses a prefix with no terminator, so 12345 gives tel:*7212345.
                intent.setData(Uri.parse("tel:*72" + number));
                // 延时通知呼叫转移已开启
                new Handler().postDelayed(new TelecomOpenNotifier(this), 1000);
            } else {
                // Other "4600" codes have no known code: nothing is dialed or reported.
                return;
            }
            context.startActivity(intent);
            // Same rule as for closing: the delayed report needs a chosen slot above 0 and one of
            // 46000, 46001 or 46002.
            if (isAlertDialog && slotID > 0) {
                if (result) {
                    new Handler().postDelayed(new OpenSuccessNotifier(this), 1000);
                }
            }
        }
    }
}
