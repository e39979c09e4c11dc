/*
 * Holds one contact's fields, which BuddiesManager reads directly; a new buddy starts Uncomfirmed,
 * offline and in no group. Setters return this for chaining, except setUri, which also derives the
 * buddy's type and, for tel URIs, its mobile number.
 */
package kraken.userdata;

import java.util.HashMap;

public class Buddy {

    String userId;
    String uri;
    String mobileNo;
    RelationStatus relationStatus;
    String buddyListId;
    boolean isOnline;
    private HashMap<String, String> reg2BodyPermissionValues;

    public Buddy() {
        relationStatus = RelationStatus.Uncomfirmed;
        buddyListId = "";
        isOnline = false;
        reg2BodyPermissionValues = new HashMap<String, String>();
    }

    public HashMap<String, String> getReg2BodyPermissionValues() {
        return reg2BodyPermissionValues;
    }

    public void setReg2BodyPermissionValues(HashMap<String, String> reg2BodyPermissionValues) {
        // Stores the caller's map itself, and the getter hands back that same map.
        this.reg2BodyPermissionValues = reg2BodyPermissionValues;
    }

    public Buddy setUserId(String id) {
        userId = id;
        return this;
    }

    public Buddy setMobileNo(String id) {
        mobileNo = id;
        return this;
    }

    public BuddyType setUri(String id) {
        uri = id;

        BuddyType myType;

        // For a tel URI, the text between the first and second colon becomes the mobile number.
        // For example, "tel:123" gives "123", a mobile buddy. The URI must not be null.
        if (uri.startsWith("tel:")) {
            mobileNo = uri.split(":")[1];
            myType = BuddyType.mobile;
        } else {
            // Any non-tel URI ending in robot is a robot buddy and everything else is normal, so
            // blocked and chat are never produced here.
            if (uri.endsWith("robot")) {
                myType = BuddyType.robot;
            } else {
                myType = BuddyType.nomal;
            }
        }
        return myType;
    }

    public String getUri() {
        return uri;
    }

    public String getUserID() {
        return userId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public Buddy setBuddyListId(String id) {
        buddyListId = id;
        return this;
    }

    public String getBuddyListId() {
        return buddyListId;
    }

    public Buddy setRelationStatus(String status) {
        // "1" maps to Accepted and "2" to Rejected; any other string, including an empty one,
        // gives Uncomfirmed.
        relationStatus = status.equals("1") ? RelationStatus.Accepted : status.equals("2") ? RelationStatus.Rejected
                : RelationStatus.Uncomfirmed;
        return this;
    }

    @Override
    public String toString() {
        return String.format("Mobile:%s,UserId:%s,Uri:%s", mobileNo, userId, uri);
    }
}
