package de.sellebex.android.bbl.liveticker;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.sellebex.android.bbl.R;
import de.sellebex.android.fragment.BasicFragment;
import de.sellebex.android.utils.Log;

/**
 * Base for the liveticker tab fragments. Subclasses supply refresh and showData, and this class
 * provides shared table-building and number-parsing helpers.
 */
public abstract class LivetickerFragment extends BasicFragment {

    /**
     * As data can be automatically updated when this fragment is applied it will be refreshed onResume
     */
    @Override
    public void onResume() {
        // super.onResume runs first so the fragment is fully resumed before refresh redraws its
        // views.
        super.onResume();
        refresh();
    }

    @Override
    protected void init() {
        // nothing to do by default
    }

    /**
     * Adds offensive and defensive rebounds given as text, with null or blank counting as 0. A
     * total of 0 returns "" so the cell stays empty: "3" and "" give "3", while "0" and "0" give
     * "". Non-numeric text throws NumberFormatException, unlike getIntegerResult.
     */
    protected String getTotalRebounds(String rebOffensive, String rebDefensive) {
        int result = 0;
        int off = 0;
        int def = 0;
        if (rebOffensive != null && rebOffensive.trim().length() > 0) {
            off = Integer.valueOf(rebOffensive);
        }
        if (rebDefensive != null && rebDefensive.trim().length() > 0) {
            def = Integer.valueOf(rebDefensive);
        }
        result = off + def;
        if (result == 0) {
            return "";
        }
        return Integer.valueOf(result).toString();
    }

    /**
     * It returns the longest word in a team name. This can be used in the table
     * columns in order to prevent trimmed team names during autoresize
     *
     * @param string A team name
     * @return The longest word in this name
     */
    protected String longestWordInTeamName(String string) {
        if (string == null) {
            return "";
        }
        // Splits on single spaces, and ties keep the earlier word. "Alba Berlin" gives "Berlin",
        // and an empty name gives "".
        String[] words = string.split(" ");
        String bestWord = words[0];
        for (String word : words) {
            if (word.length() > bestWord.length()) {
                bestWord = word;
            }
        }
        return bestWord;
    }

    /**
     * This method measures the individual colspans of the table cells. In order to DISABLE this feature
     * you have to pass 0 instead of a proper colspan. If the table cell contains more than one word
     * (separated by a space character) every word will measured independent from each other in order to
     * allow further text wrapping in the cell.
     *
     * @param matrix   The text values contained in each cell of the table. Should include the header cells, too.
     * @param colSpans The number of columns each cell should span
     * @return The maximum number of spans needed in order to draw all the text values without wrapping.
     */
    protected int measureMaxSpans(String[][] matrix, int[] colSpans) {
        // Nothing can be measured without an attached context, so 0 is returned.
        if (getContext() == null) return 0;
        // create a TextView with the same (css) properties as in table creation process
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(1);
        tv.setSingleLine(true);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // fill table with words and measure widths
        int actualMaxSpan = 0;
        for (String[] actualRow : matrix) {
            for (int i = 0; i < actualRow.length; i++) {
                // colSpans is indexed by column, not by row. A span of 0 skips that column, so its
                // text never counts and no division by it happens.
                if (colSpans[i] > 0) {
                    String value = actualRow[i];
                    if (value != null && value.contains(" ")) {
                        String[] subValues = value.split(" ");
                        // measure every word separately in order to allow wrapping in that cell
                        for (String subValue : subValues) {
                            tv.setText(subValue);
                            // actually measure !!
                            tv.measure(0, 0);
                            // Width per spanned column, using integer division: 121 px over a span
                            // of 2 gives 60.
                            if (actualMaxSpan < tv.getMeasuredWidth() / colSpans[i]) {
                                actualMaxSpan = tv.getMeasuredWidth() / colSpans[i];
                            }
                        }
                    } else {
                        tv.setText(value);
                        // actually measure !!
                        tv.measure(0, 0);
                        if (actualMaxSpan < tv.getMeasuredWidth() / colSpans[i]) {
                            actualMaxSpan = tv.getMeasuredWidth() / colSpans[i];
                        }
                    }
                }
            }
        }
        // Screen width divided by the widest per-column width gives how many such columns fit. For
        // example, 1080 px / 60 gives 18.
        if (actualMaxSpan == 0) return 0;
        int maxSpan = getContext().getResources().getDisplayMetrics().widthPixels / actualMaxSpan;
        Log.d("sellebex-common", "MaxSpan: " + maxSpan);
        return maxSpan;
    }

    protected TextView buildTextView(String text) {
        // Returns null while detached from a context.
        if (getContext() == null) return null;

        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setWidth(0);
        tv.setTextColor(getContext().getResources().getColor(R.color.CD_TEXTCOLOR));

        return tv;
    }

    protected TableRow makeTableRow() {
        return makeTableRow(1);
    }

    /**
     * linespan multiplies both top and bottom padding, so a value of 2 doubles the row's vertical
     * padding.
     */
    protected TableRow makeTableRow(int linespan) {
        TableRow row = new TableRow(getContext());
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        row.setVerticalGravity(Gravity.CENTER);
        row.setLayoutParams(params);
        row.setPadding(0, row.getResources().getDimensionPixelSize(R.dimen.table_padding_top) * linespan, 0, row.getResources().getDimensionPixelSize(R.dimen.table_padding_bottom) * linespan);
        return row;
    }

    /**
     * True when the first value is at least the second. Empty or unparsable values count as 0, so
     * two blanks compare as true.
     */
    protected boolean compareIntegerResults(String one, String two) {
        int a = getIntegerResult(one);
        int b = getIntegerResult(two);
        return a >= b;
    }

    /**
     * Null, blank or non-numeric text yields 0, and bad values are logged instead of thrown.
     * parseInt does not trim, so " 5" also yields 0.
     */
    protected int getIntegerResult(String one) {
        int a = 0;
        if (one != null && !"".equals(one.trim())) {
            try {
                a = Integer.parseInt(one);
            } catch (NumberFormatException nfe) {
                Log.e("Liveticker", "Numberformatexception for: " + one);
            }
        }
        return a;
    }

    /**
     * Only null or "" is replaced by "0". Whitespace-only text is returned unchanged.
     */
    protected String stringOrNull(String string) {
        String newString = "0";
        if (string != null && !"".equals(string)) {
            newString = string;
        }
        return newString;
    }

    protected int getHeaderBackGroundColor() {
        // Returns 0 while detached from a context.
        if (getContext() == null) return 0;
        return getContext().getResources().getColor(R.color.White);
    }

    protected int getHeaderTextColor() {
        if (getContext() == null) return 0;
        return getContext().getResources().getColor(R.color.CD_COLOR_SECTION_TEXT);
    }

    protected float getHeaderTextSize() {
        return 16;
    }

    /**
     * Each subclass defines the order and meaning of the views it receives.
     */
    public abstract void showData(View... data);

}
