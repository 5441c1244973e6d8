/*
 * Downloads transfer JSON with an ETag-aware GET and replaces the whole table with its contents.
 * Inside a transaction it first deletes every row. Then, for each object in the "team" array, it
 * saves one Transfer per entry in each transfer type's array. The transaction is marked successful
 * only after the whole loop runs without an escaping exception, and the finally block ends it and
 * closes db.
 */
package de.sellebex.android.bbl.transfers;

import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.generic.GenericETagParserHandler;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.utils.Connector;
import de.sellebex.android.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamTransfersHandler extends GenericETagParserHandler {

	@Override
	public boolean parse(String url, GenericPMInterface db, String[] whereArgs, DataStatusPM dsPM)
			throws Exception {
		// whereArgs are only logged; they change neither the request nor what is saved.
		if (whereArgs != null)
			for (String s : whereArgs) {
				Log.i(getClass().getSimpleName(), s);
			}

		try {
			try {
				String resultJSON = Connector.httpGetWithETAG(url, dsPM);

				// A null result ends the parse with false before the transaction starts or any row
				// is deleted.
				if (resultJSON == null) {
					return false;
				}

				db.beginTransaction();
				// Clearing first means the table afterwards holds only what this response
				// contains.
				db.deleteAll();

				final JSONObject resultHash = new JSONObject(resultJSON);
				final JSONArray jsonArray = resultHash.getJSONArray("team");
				for (int i = 0; i < jsonArray.length(); i++) {
					final JSONObject object = jsonArray.getJSONObject(i);

					// Team objects without "@attributes" are skipped, since teamId and teamName
					// come from there; a missing "name" becomes "-".
					if (object.has("@attributes")) {
						JSONObject attributes = object.getJSONObject("@attributes");
						final String teamId = attributes.getString("id");
						final String teamName = attributes.optString("name", "-");

						TransferType[] types = TransferType.values();
						for (int j = 0; j < types.length; j++) {
							TransferType type = types[j];
							if (object.has(type.getJsonName())) {
								// A failure in one type's array is logged and skipped; entries
								// from it that were already saved stay, and other types and teams
								// go on.
								try {
									JSONArray transferArray = object.getJSONArray(type.getJsonName());
									for (int k = 0; k < transferArray.length(); k++) {
										JSONObject transferObject = transferArray.getJSONObject(k);
										Transfer t = new Transfer(transferObject, type, teamId, teamName);
										db.saveItem(t);
									}
								} catch (Exception ex) {
									Log.e("Transfer", "Exception for " + type.getJsonName()
											+ " for Team " + teamId);
								}
							}
						}
					}
				}

			} catch (Exception e) {
				// Parse errors are printed and thrown on without marking the
				// transaction.
				e.printStackTrace();
				throw e;
			}

			// Reached only when parsing finished without an escaping exception; the inherited
			// cancel flag is passed along.
			db.setTransactionSuccessful(cancel);
			return true;
		} finally {
			// Errors while ending or closing are only logged, so they do not replace the method's
			// result or its exception.
			try {
				db.endTransaction();
				db.close();
			} catch (Exception e) {
				Log.e(getClass().getName(), String.valueOf(e.getMessage()));
			}
		}
	}
}
