package de.sellebex.android.bbl.liveticker.data;

import de.sellebex.android.bbl.R;

/**
 * Extra detail of an action: G game (with END), P personal, U unsportsmanlike, T technical,
 * D defensive (rebound) or disqualifying (foul), O offensive. text is the label resource, 0 for
 * none; the rebound meaning of D is resolved in PlayByPlayAction.
 */
public enum AdditionalInfoCode {
    G(0),
    P(R.string.AdditionalInfoCode_P),
    U(R.string.AdditionalInfoCode_U),
    T(R.string.AdditionalInfoCode_T),
    D(R.string.AdditionalInfoCode_D),
    O(R.string.AdditionalInfoCode_O),
    NONE(0);

    final int text;

    AdditionalInfoCode(int text) {
        this.text = text;
    }

    /**
     * Never null: unknown, blank or null codes give NONE.
     */
    public static AdditionalInfoCode getAdditionalInfoCode(String code) {
        for (AdditionalInfoCode info : values()) {
            if (info.name().equals(code)) {
                return info;
            }
        }
        return NONE;
    }
}
