/*
 * Parses a property-list dictionary whose "contests" list holds contest and participant data,
 * turning each item into a Contest and its ContestParticipant rows. Participants are written
 * through their own GenericEntityPM inside one transaction that starts by deleting every stored
 * participant. Each participant is saved before its contest, which goes through the pm passed in
 * by the caller. Missing participant texts fall back to other fields, so display code always has a
 * value.
 */
package de.sellebex.android.bbl.contest;

import de.sellebex.android.Application;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.generic.GenericPListHandler;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class ContestHandler extends GenericPListHandler {


    @Override
    protected void parse(HashMap<String, Object> rootDict, GenericPMInterface pm, String[] params) {
        //persist all objects
        ArrayList<HashMap<String, Object>> contests = (ArrayList<HashMap<String, Object>>)rootDict.get("contests");

        Iterator<HashMap<String, Object>> contestListIterator = contests.iterator();

        // A separate persistence manager is opened for participants, using the shared DB manager
        // and the ContestParticipant descriptor.
        GenericPMInterface participantHandler = new GenericEntityPM(Application.getDBManager(), ContestParticipant.getInstance());
        participantHandler.beginTransaction();
        // Clearing all participants first means the stored set reflects only this payload once the
        // transaction ends.
        participantHandler.deleteAll();

        while (contestListIterator.hasNext()) {
            HashMap<String, Object> item = contestListIterator.next();

            Contest contest = new Contest();

            HashMap<String, Object> contestAttributes = ((HashMap<String, Object>)item.get("contest"));
            contest.uuid = (String)contestAttributes.get("uuid");
            contest.title = (String)contestAttributes.get("title");
            contest.valid_from = (Date)contestAttributes.get("valid_from");
            // The payload key "valid_till" feeds the valid_to field that occurNow checks.
            contest.valid_to = (Date)contestAttributes.get("valid_till");
            contest.message_timestamp = (Date)contestAttributes.get("message_timestamp");
            contest.message_text = (String)contestAttributes.get("message_text");
            String android_message_text = (String)contestAttributes.get("message_text_android");
            // An Android-specific message text replaces the generic one only when it is non-empty.
            if (android_message_text != null && android_message_text.length() > 0) {
                contest.message_text = android_message_text;
            }
            contest.message_title = (String)contestAttributes.get("message_title");
            contest.prefetchImageString = (String)contestAttributes.get("prefetchImage");


            ArrayList<HashMap<String, Object>> contestParticipants = (ArrayList<HashMap<String, Object>>)item.get("contest-participant");
            Iterator<HashMap<String, Object>> participantListIterator = contestParticipants.iterator();

            while (participantListIterator.hasNext()) {
                HashMap<String, Object> paricipantAttributes = participantListIterator.next();

                ContestParticipant participant = new ContestParticipant();
                participant.section = (String)paricipantAttributes.get("section");
                participant.sectionId = (String)paricipantAttributes.get("sectionId");
                participant.title = (String)paricipantAttributes.get("title");
                participant.text = (String)paricipantAttributes.get("text");
                participant.imageLink = (String)paricipantAttributes.get("imageLink");

                participant.contentURL = (String)paricipantAttributes.get("contentLink");
                participant.beaconUuid = (String)paricipantAttributes.get("beaconUuid");
                participant.beaconMajor = (String)paricipantAttributes.get("beaconMajor");
                participant.beaconMinor = (String)paricipantAttributes.get("beaconMinor");
                participant.notificationText = (String)paricipantAttributes.get("notificationText");
                if (participant.notificationText == null || participant.notificationText.length() == 0) {
                    // Without a notification text, a German default is built from the title
                    // ("<title> wurde als besucht markiert").
                    participant.notificationText = participant.title + " wurde als besucht markiert";
                }
                participant.completedText = (String)paricipantAttributes.get("completedText");
                if (participant.completedText == null || participant.completedText.length() == 0) {
                    // The completed text, title and image each fall back to their normal
                    // counterparts when missing or empty.
                    participant.completedText = participant.text;
                }
                participant.completedTitle = (String)paricipantAttributes.get("completedTitle");
                if (participant.completedTitle == null || participant.completedTitle.length() == 0) {
                    participant.completedTitle = participant.title;
                }
                participant.completedImageLink = (String)paricipantAttributes.get("completedImageLink");
                if (participant.completedImageLink == null || participant.completedImageLink.length() == 0) {
                    participant.completedImageLink = participant.imageLink;
                }
                participant.showCheckmarkString = (String)paricipantAttributes.get("showCheckmarkString");
                participant.requiredProximity = (String)paricipantAttributes.get("requiredProximity");
                if (paricipantAttributes.containsKey("requiredDistance")) {
                    // The distance arrives as a Long and is narrowed to int; it is left unset when
                    // the key is absent.
                    participant.requiredDistance = ((Long)paricipantAttributes.get("requiredDistance")).intValue();
                }
                // Links the participant to its contest through the contest uuid.
                participant.contestUuid = contest.uuid;
                // The participant id is the beacon uuid, major and minor concatenated; for example
                // uuid "U", major "1" and minor "2" give "U12".
                participant.paricipantUuid = participant.beaconUuid + participant.beaconMajor + participant.beaconMinor;
                participant.checkmarkColor = (String)paricipantAttributes.get("checkmarkColor");
                participantHandler.saveItem(participant);
            }
            // The contest is saved through the caller's pm after all its participants.
            pm.saveItem(contest);
        }
        try {
            participantHandler.setTransactionSuccessful(false);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // endTransaction closes the participant transaction opened before the loop, after the
        // success call above.
        participantHandler.endTransaction();

    }
}
