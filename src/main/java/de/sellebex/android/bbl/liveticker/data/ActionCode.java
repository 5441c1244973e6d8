package de.sellebex.android.bbl.liveticker.data;

import de.sellebex.android.bbl.R;

/**
 * Kind of a play-by-play action. The BBL feed sends the constant name as code. text is the label
 * resource, 0 for NONE.
 */
public enum ActionCode {
    START(R.string.PlayByPlayActionCode_START),
    END(R.string.PlayByPlayActionCode_END),
    NONE(0),
    JB(R.string.PlayByPlayActionCode_JB),
    FOUL(R.string.PlayByPlayActionCode_FOUL),
    CFOUL(R.string.PlayByPlayActionCode_CFOUL),
    RFOUL(R.string.PlayByPlayActionCode_RFOUL),
    TIMEO(R.string.PlayByPlayActionCode_TIMEO),
    P2(R.string.PlayByPlayActionCode_P2),
    P3(R.string.PlayByPlayActionCode_P3),
    FT(R.string.PlayByPlayActionCode_FT),
    REB(R.string.PlayByPlayActionCode_REB),
    TREB(R.string.PlayByPlayActionCode_TREB),
    ST(R.string.PlayByPlayActionCode_ST),
    ASS(R.string.PlayByPlayActionCode_ASS),
    BS(R.string.PlayByPlayActionCode_BS),
    TO(R.string.PlayByPlayActionCode_TO),
    TTO(R.string.PlayByPlayActionCode_TTO),
    IN(R.string.PlayByPlayActionCode_IN),
    OUT(R.string.PlayByPlayActionCode_OUT);

    final int text;

    ActionCode(int text) {
        this.text = text;
    }

    /**
     * Never null: unknown, blank or null codes give NONE.
     */
    public static ActionCode getActionCode(String code) {
        for (ActionCode actionCode : values()) {
            if (actionCode.name().equals(code)) {
                return actionCode;
            }
        }
        return NONE;
    }
}
