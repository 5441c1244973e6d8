/*
 * Wraps the bubble entries of one play-by-play action as a chart data set with an empty label. It
 * is coloured by whether the action's result equals SUCCESS, draws no value labels and keeps raw
 * bubble sizes without normalisation. The action is stored in a final field.
 */
package de.sellebex.android.bbl.liveticker;

import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.liveticker.data.ActionResultCode;
import de.sellebex.android.bbl.liveticker.data.PlayByPlayAction;

import java.util.List;

class ShotChartDataSet extends BubbleDataSet {
    final PlayByPlayAction action;

    public ShotChartDataSet(List<BubbleEntry> yVals, PlayByPlayAction action) {
        super(yVals, "");
        if (action.result.equals(ActionResultCode.SUCCESS)) {
            setColor(Application.res.getColor(R.color.CD_TEXTCOLOR_HIGHLIGHTED));
        } else {
            setColor(Application.res.getColor(R.color.CD_COLOR_FIVE));
        }
        setHighlightCircleWidth(4f);
        setNormalizeSizeEnabled(false);
        setDrawValues(false);
        this.action = action;
    }
}
