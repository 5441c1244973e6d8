/*
 * Builds and shows AlertDialogs with either one neutral button or an OK/cancel pair, and can tint
 * the title and the platform's title dividers. A positive color argument is read as a color
 * resource id. The title is then wrapped in an HTML font tag carrying that color as a six-digit
 * hex string from colorToHex. After show(), the dividers are looked up by their framework id names
 * and given the same color. Both dialog methods run these steps in the same order.
 */
package de.sellebex.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

public class DialogUtil {
	/**
	 * Passes a listener that does nothing, so the neutral button only dismisses the dialog.
	 */
	public static void showMessageDialog(Context context, String titel, String message, int color, String ok_title) {
		showMessageDialog(context, titel, message, color, ok_title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	public static void showMessageDialog(Context context, String title, String message, int color, String ok_title, DialogInterface.OnClickListener onClickListener) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		int iColor = 0;
		// Only values above zero are treated as a resource id; zero or a negative value leaves the
		// title plain and skips all tinting below.
		if (color > 0) {
			iColor = context.getResources().getColor(color);
			// The title is rendered through Html.fromHtml, so it is parsed as HTML rather than
			// shown as literal text.
			dialog.setTitle(Html.fromHtml("<font color='" + colorToHex(iColor) + "'>" + title + "</font>"));
		} else {
			dialog.setTitle(title);
		}

		if (message != null) {
			dialog.setMessage(message);
		}

		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, ok_title, onClickListener);
		// The divider views exist only once show() has built the dialog's content, so the tinting
		// below must come after this call.
		dialog.show();

		if (color > 0) {
			// getIdentifier returns 0 when the platform has no such id; findViewById then finds
			// nothing, and the null checks skip the tint.
			int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");

			View divider = dialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(iColor);
			}

			// The top divider is tinted only when no message body was set.
			if (message == null) {
				int dividerTopId = context.getResources().getIdentifier("titleDividerTop", "id", "android");
				View dividerTop = dialog.findViewById(dividerTopId);
				if (dividerTop != null) {
					dividerTop.setBackgroundColor(iColor);
				}
			}
		}
	}

	public static void showQuestionDialog(Context context, String title, String message, int color, String ok_title, String cancel_title, DialogInterface.OnClickListener onOkListener, DialogInterface.OnClickListener onCancelListener) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();

		int iColor = 0;
		if (color > 0) {
			iColor = context.getResources().getColor(color);
			dialog.setTitle(Html.fromHtml("<font color='" + colorToHex(iColor) + "'>" + title + "</font>"));
		} else {
			dialog.setTitle(title);
		}

		if (message != null) {
			dialog.setMessage(message);
		}

		// Null listeners are replaced with ones that do nothing, so either button still dismisses
		// the dialog without a caller-supplied handler.
		if (onOkListener == null) {
			onOkListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			};
		}

		if (onCancelListener == null) {
			onCancelListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			};
		}

		dialog.setButton(AlertDialog.BUTTON_POSITIVE, ok_title, onOkListener);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancel_title, onCancelListener);
		dialog.show();

		if (color > 0) {
			int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");

			View divider = dialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(iColor);
			}

			if (message == null) {
				int dividerTopId = context.getResources().getIdentifier("titleDividerTop", "id", "android");
				View dividerTop = dialog.findViewById(dividerTopId);
				if (dividerTop != null) {
					dividerTop.setBackgroundColor(iColor);
				}
			}
		}
	}

	public static String colorToHex(int color) {
		// Masks off the alpha byte and pads to six uppercase hex digits, e.g. 0xFF3366CC becomes
		// "#3366CC" and 0xFF0000AA becomes "#0000AA".
		return String.format("#%06X", 0xFFFFFF & color);
	}
}
