package stubs;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Stand-in for the payment app that answers the action com.torvetra.start_pay_action. It answers
 * every pay request unpaid: the reply broadcast com.torvetra.request_wxpay_result carries the
 * cancel code (-2). Only a test's own call (answerPaid) makes it pay, which it tells the backend
 * stand-in, and then it answers 0.
 */
public class PaymentApp {
    public static final String ACTION_PAY = "com.torvetra.start_pay_action";
    public static final String ACTION_RESULT = "com.torvetra.request_wxpay_result";
    private static boolean paid;

    /** A test's own call. */
    public static void answerPaid(boolean pay) {
        paid = pay;
    }

    /** Handles a pay request the app started, as Android would route it to this app. */
    @SuppressWarnings("unchecked")
    public static void handle(Context context, Intent request) {
        Map<String, String> params = (Map<String, String>) request.getSerializableExtra("parameter");
        int errCode = -2;
        if (paid && params != null) {
            Host.backend.markPaid(params.get("prepayid"));
            errCode = 0;
        }
        context.sendBroadcast(new Intent(ACTION_RESULT).putExtra("errCode", errCode));
    }
}
