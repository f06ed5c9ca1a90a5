package dto;

import devicecontrol.ActionType;
import devicecontrol.ProfileType;

import java.util.Date;

/**
 * One profile log: what was done to which profile, when, on which client.
 */
public final class ProfileLogEntry {
    public final long profileId;
    public final ActionType action;
    public final long status;
    public final Date date;
    public final String comment;
    public final ClientInfoDto client;
    public final ProfileInfoDto profile;
    public final ProfileType profileType;

    /**
     * status is a StatusLevel value; the entry is dated when it is made. An action code that no
     * ActionType has reads as NONE.
     */
    public ProfileLogEntry(long profileId, long actionCode, long status, String comment, ClientInfoDto client,
            ProfileInfoDto profile, ProfileType profileType) {
        ActionType action = ActionType.NONE;
        for (ActionType each : ActionType.values()) {
            if (each.value == actionCode) {
                action = each;
            }
        }
        this.profileId = profileId;
        this.action = action;
        this.status = status;
        this.date = new Date();
        this.comment = comment;
        this.client = client;
        this.profile = profile;
        this.profileType = profileType;
    }
}
