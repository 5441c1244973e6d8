package de.sellebex.android.bbl.liveticker.data;

/**
 * Outcome of a shot. The BBL feed code "+" or "1" means made, "-" or "0" missed.
 */
public enum ActionResultCode {
    SUCCESS, FAIL, NONE;

    /**
     * Never null: any other code, blank or null gives NONE.
     */
    public static ActionResultCode getActionResult(String code) {
        if ("+".equals(code) || "1".equals(code)) {
            return SUCCESS;
        }
        if ("-".equals(code) || "0".equals(code)) {
            return FAIL;
        }
        return NONE;
    }
}
