/*
 * Handles taps on quarter headlines in the BCL play-by-play view. It reads the tapped label's text
 * and either selects that period or clears the selection, then redraws.
 */
package de.sellebex.android.bbl.bcl;

import android.view.View;
import android.widget.TextView;

import de.sellebex.android.bbl.liveticker.LivetickerActivityInterface;
import de.sellebex.android.bbl.liveticker.PlayFragment;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.utils.Log;

public class BCLPlayFragment extends PlayFragment {
    /**
     * Handler if the user clicks on one of the quarter headlines in the play-by-play view
     * @param v
     */
    @Override
    public void switchPlayByPlayQuarter(View v)
    {
        if (getActivity() == null)
        {
            return;
        }
        // The hosting activity must implement LivetickerActivityInterface, otherwise this cast
        // throws.
        final GameDetails game = ((LivetickerActivityInterface) getActivity()).getGame();
        if (v == null || game == null)
        {
            return;
        }
        final String quarter = ((TextView) v).getText().toString();

        // A label for which the current game has period statistics becomes the selected quarter.
        // Any other label resets to no selection and clears the user-switch flag.
        if (game.getStatisticsPeriode(quarter) != null)
        {
            Log.d("example-common", "switchPlayByPlayQuarter --> " + quarter);
            playByPlaySelectedQuarter = quarter;
            userSwitchedQuarter = true;
            refresh();
        }
        else
        {
            userSwitchedQuarter = false;
            playByPlaySelectedQuarter = null;
            refresh();
        }
    }
}
