/*
 * Names one buddy group by id and name; the buddies list is created on the first setBuddies call,
 * so getBuddies returns null until then.
 */
package kraken.userdata;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友分组信息
 *
 */
public class BuddyList {
  String id;
  String name;
  List<Buddy> buddies;

  public BuddyList(String idString,String name) {
    this.name = name;
    this.id = idString;
  }

  public String getID(){
    return id;
  }
  
  public List<Buddy> getBuddies() {
    return buddies;
  }

  public void setBuddies(Buddy b) {
    if (buddies == null) {
      buddies = new ArrayList<Buddy>();
    }
    buddies.add(b);
  }
}
