package bf;

import android.content.Context;

import com.radios.radiolib.utils.MyActionBroacast;

/**
 * The service actions the app's screens send to MyIntentService, beside the previous / next ones
 * of MyActionBroacast (same naming).
 */
public class ServiceActions extends MyActionBroacast {

    public ServiceActions(Context context) {
        super(context);
    }

    /**
     * The sender and MyIntentService must both take action names from these getters so the strings
     * match.
     */
    public String getShareAction() {
        return action("SHARE");
    }

    public String getReportAction() {
        return action("REPORT");
    }

    public String getStartAction() {
        return action("START");
    }

    public String getStopAction() {
        return action("STOP");
    }
}
