/*
 * Finds the SIM operator code (MCC plus MNC) for call forwarding and hands it to a
 * SimOperatorListener, together with a slot index and a dual-SIM flag. The path depends on flags
 * in the package's _SIM_CONFIG preferences. Without isSingle, the default TelephonyManager is
 * read. With isSingle and both simcard flags set, the user picks a SIM from a dialog when the
 * context is an Activity; otherwise the slot saved in select_sim_card is used. Per-slot codes come
 * from TelephonyManager methods found by reflection, and 000000 is returned whenever a SIM is not
 * ready or the lookup fails.
 */
package com.welvetec.forwarding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvetec.SimOperatorListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SimCardUtils {

    /**
     * 根据用户选着自动选着查询sim卡的mcc和mnc
     * @param context      为Activity时双卡双用会弹出SIM卡选择框
     * @param listener     不允许null
     */
    public static void queryOperator(final Context context, final SimOperatorListener listener) {
        // isSingleSimMode returns true when the isSingle flag is set, and that case takes the
        // dual-SIM branch below. Without the flag, the device is handled as single-SIM with slot
        // 0.
        if (!SimCardUtils.isSingleSimMode(context)) {
            // 单卡
            if (listener != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // A SIM that is not ready passes 000000, which the forwarding listeners ignore
                // because it does not start with 4600.
                listener.onSimOperator(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY
                                ? telephonyManager.getSimOperator() : "000000", 0, false);
            }
            Log.v("FORWARDING_TAG", "单卡");
        } else {
            SharedPreferences config = context.getSharedPreferences(
                    context.getPackageName() + "_SIM_CONFIG", Context.MODE_WORLD_READABLE);
            // The chooser appears only when both simcard_1 and simcard_2 are true. If either is
            // false, the saved select_sim_card slot is used instead.
            if ((config.getBoolean("simcard_1", false) && config.getBoolean("simcard_2", false))) {
                Log.v("FORWARDING_TAG", "双卡双用");
                String simOperator1 = SimCardUtils.getSimOperatorForSlot(context, 0);
                // An unrecognised code, including 000000, leaves the name empty, so that item
                // shows only its prefix.
                String operatorName1 = "";
                if (simOperator1.equals("46001")) { // 中国联通:46001 中国移动:46000,46002 中国电信:46003
                    operatorName1 = "联通";

                } else if (simOperator1.equals("46000") || simOperator1.equals("46002")) {
                    operatorName1 = "移动";
                } else if (simOperator1.equals("46003")) {
                    operatorName1 = "电信";
                }
                String simOperator2 = SimCardUtils.getSimOperatorForSlot(context, 1);
                String operatorName2 = "";
                if (simOperator2.equals("46001")) { // 中国联通:46001 中国移动:46000,46002 中国电信:46003
                    operatorName2 = "联通";

                } else if (simOperator2.equals("46000") || simOperator2.equals("46002")) {
                    operatorName2 = "移动";
                } else if (simOperator2.equals("46003")) {
                    operatorName2 = "电信";
                }
                String items[] = new String[]{"SIM卡1:" + operatorName1, "SIM卡2:" + operatorName2};
                // A dialog needs an Activity context. Otherwise slot 0 is used without asking,
                // still flagged as dual-SIM.
                if (context instanceof Activity) {
                    new AlertDialog.Builder(context)
                            .setTitle("请选择要操作的SIM卡")
                            .setItems(items, new SimSelectionListener(config, listener, context))
                            .setPositiveButton("关闭", null).create().show();
                } else {
                    listener.onSimOperator(SimCardUtils.getSimOperatorForSlot(context, 0), 0, true);
                }
            } else {
                Log.v("FORWARDING_TAG", "双卡单用");
                if (listener != null) {
                    // select_sim_card is stored as a string and parsed twice, once for the lookup
                    // and once for slotID. It defaults to 0, and a non-numeric value throws
                    // NumberFormatException.
                    listener.onSimOperator(SimCardUtils.getSimOperatorForSlot(context,
                                    Integer.parseInt(config.getString("select_sim_card", "0"))),
                            Integer.parseInt(config.getString("select_sim_card", "0")), true);
                }
            }
        }
    }

    public static boolean isSingleSimMode(Context context) {
        SharedPreferences config = context.getSharedPreferences(
                context.getPackageName() + "_SIM_CONFIG", Context.MODE_WORLD_READABLE);
        if (config.getBoolean("isSingle", false)) {
            // 双卡单或双用
            return true;
        }
        return false;
    }

    /**
     * getSimStateGemini and getSimOperatorGemini are looked up by name at run time. Where they do
     * not exist, NoSuchMethodException leads to the 000000 return.
     */
    static String getSimOperatorForSlot(Context context, int simSlot) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = "000000";
        try {
            Method slotMethod = TelephonyManager.class.getMethod("getSimStateGemini",
                    new Class[]{Integer.TYPE});
            Object simState = slotMethod.invoke(telephonyManager, new Object[]{new Integer(simSlot)});
            // invoke returns a boxed value, so its text is compared with the text of
            // SIM_STATE_READY: a ready state of 5 matches "5".
            if (simState.toString().equals(String.valueOf(TelephonyManager.SIM_STATE_READY))) {
                slotMethod = TelephonyManager.class.getMethod("getSimOperatorGemini",
                        new Class[]{Integer.TYPE});
                Object slotOperator = slotMethod.invoke(telephonyManager, new Object[]{new Integer(simSlot)});
                return slotOperator.toString();
            }
        } catch (SecurityException | NoSuchMethodException | IllegalArgumentException
                | IllegalAccessException e) {
            return simOperator;
        } catch (InvocationTargetException e) {}
        return simOperator;
    }
}
