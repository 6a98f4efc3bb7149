package app.intent;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimOperatorProvider {

    public String getSimOperator(Context context) {
        // "phone" is the value of Context.TELEPHONY_SERVICE. Returns the service provider name
        // read from the SIM.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        return telephonyManager.getSimOperatorName();
    }
}
