package de.sellebex.android.bbl.liveticker;

import de.sellebex.android.bbl.liveticker.data.GameDetails;

/**
 * Interface for activity used by sub-fragment to notify them of changed game and team data
 */
public interface LivetickerActivityInterface {
    public GameDetails getGame();

    public String getGuestTeamName();

    public String getHomeTeamName();

    public String getHomeTeamId();

    public String getGuestTeamId();

    /**
     * True while the empty placeholder replaces the details.
     */
    public boolean isEmptyViewShown();

    public boolean isBcl();
    /**
     * May return null before any game id is known.
     */
    public String getGameId();
}
