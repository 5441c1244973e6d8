/*
 * Presents a single button in the screen list that opens the fragment for a given content type. A
 * click on the list row and a tap on the button both go to Function.onFunctionObjectClick with the
 * current foreground activity, this entry's view, the content type and the arguments bundle.
 */
package de.sellebex.android.bbl.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;

public class ButtonEntry extends ScreenEntry {
    final ContentType type;
    Bundle arguments;
    public ButtonEntry(Context ctx, String section, String text, ContentType type) {
        super(ctx);
        this.section = section;
        this.text = text;
        this.layoutId = R.layout.button_entry;
        this.function = Function.FRAGMENT;
        // The content type's enum name is the parameter for the FRAGMENT function.
        this.param = type.name();
        this.type = type;
    }

    @Override
    public void onListItemClick(Activity activity, ListView l, View view, int position, long id) {
        // Uses the application's foreground activity rather than the activity passed in.
        Function.onFunctionObjectClick(BBLApplication.foregroundActivity.get(),this.view,this.type,this.arguments);
    }

    @Override
    public void fillLayout() {
        // Needs the view to be bound already; the listener is set on each fill.
        Button button = this.view.findViewById(R.id.buttonentry_button);
        button.setText(this.text);
        this.view.findViewById(R.id.buttonentry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Function.onFunctionObjectClick(BBLApplication.foregroundActivity.get(),ButtonEntry.this.view,ButtonEntry.this.type ,ButtonEntry.this.arguments);
            }
        });
    }
}
