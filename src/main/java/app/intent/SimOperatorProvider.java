package app.intent;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimOperatorProvider {

    public String getSimOperator(Context context) {
        // Returns the service provider name read from the SIM.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }
}
