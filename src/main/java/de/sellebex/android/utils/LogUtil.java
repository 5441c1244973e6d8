/*
 * Writes this process's logcat lines into a dated file in external app storage, clears logcat, and
 * offers the file through a share intent. sendLog calls extractLogToFile. If a file comes back, it
 * wraps the file in a FileProvider content Uri and puts the app name, version name and SDK level
 * in the subject.
 */
package de.sellebex.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import de.sellebex.android.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
	public static File extractLogToFile(Context context) {
		// Build the log file name
		Date lastModDate = new Date();
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
		// The name is the date as yyyy-MM-dd, a hyphen, the app name and ".log", so each day has
		// one file, replaced by every export on that day.
		String sendLogfilePrefix = formatter.format(lastModDate) + "-" + Application.getAppName() + ".log";

		// Get external dir
		File externalFilesDir = context.getExternalFilesDir(null);
		// Without external storage no file is made, and sendLog then does nothing.
		if (externalFilesDir == null) {
			return null;
		}

		File outputFile = new File(externalFilesDir.getAbsolutePath(), sendLogfilePrefix);

		// Delete the original log file if it exists
		if (outputFile.exists())
			outputFile.delete();

		// Dump the log lines of this process to the log file
		int pid = android.os.Process.myPid();
		Process process = null;
		String progs = "logcat -d -v threadtime *:*";

		try {
			// -d makes logcat print the current buffer and exit instead of following, so the read
			// loop below ends.
			process = Runtime.getRuntime().exec(progs);

			StringBuilder log = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					// A line is kept when the pid's digits appear anywhere in it, not only in the
					// pid column.
					if (line.contains(String.valueOf(pid))) {
						log.append(line).append("\n");
					}
				}
			}
			try (FileWriter out = new FileWriter(outputFile)) {
				out.write(log.toString());
			}
		} catch (IOException e) {
			// On an I/O error the message is shown as a toast, and the File is still returned even
			// if nothing was written.
			Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}

		// Clear the log
		try {
			// Clears the device log buffer after the dump so the next export starts fresh; the
			// call does not wait for the command to finish.
			Runtime.getRuntime().exec("logcat -c");
		} catch (IOException e) {
			Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
		}

		return outputFile;
	}

	public static void sendLog(final Context context) {
		final File outputFile = extractLogToFile(context);

		if (outputFile != null) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			sendIntent.setType("text/plain");

			// Stays empty if the package lookup fails, leaving a blank version in the subject.
			String versionName = "";
			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(Application.app_package_name, 0);
				versionName = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Log " + Application.getAppName() + " - " + versionName + " - SDK: " + Build.VERSION.SDK_INT);
			// shared as a content Uri through the manifest's FileProvider (file:// is refused)
			Uri uri = FileProvider.getUriForFile(context, Application.app_package_name + ".fileprovider", outputFile);

			ArrayList<Uri> uris = new ArrayList<>();
			uris.add(uri);
			sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

			// Started without a chooser; the receiving app gets the log through the Uri list added
			// above.
			context.startActivity(sendIntent);
		}
	}
}
