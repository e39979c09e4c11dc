/*
 * Tracks the uris of joined groups and, in a separate set, of undecided groups, plus the uri of
 * the group this user created. Neither set is synchronized, and clear empties only the joined set.
 */
package kraken.userdata;

import java.util.HashSet;
import java.util.Iterator;

public class GroupManager {
	private  HashSet<String> groupsHashSet=new HashSet<String>();
	
	private String myselfCreatedGroupUri=null;
	private HashSet<String> undicidedGroups=new HashSet<String>();
	
	public void addGroup(String groupUri){
		groupsHashSet.add(groupUri);
	}
	
	public void addUndecided(String groupUri){
		undicidedGroups.add(groupUri);
	}
	
	public boolean isUndecided(String groupUri){
		return undicidedGroups.contains(groupUri);
	}
	
	public void removeGroup(String groupUri){
		groupsHashSet.remove(groupUri);
	}
	
	public boolean contain(String groupUri){
		return groupsHashSet.contains(groupUri);
	}
	
	public int size(){return groupsHashSet.size();}
	
	/**
	 * Returns the set's own iterator, so adding or removing groups while iterating throws
	 * ConcurrentModificationException.
	 */
	public Iterator<String> getIterator(){return groupsHashSet.iterator(); }
	
	/** 清空群列表，待定群列表不清空 */
  public void clear() {
    groupsHashSet.clear();
  }

	/**
	 * Returns the previous uri, which is null on the first call.
	 */
	public String setMyselfCreatedGroupUri(String ownGroupUri) {
	    String oldone=myselfCreatedGroupUri;
	    myselfCreatedGroupUri=ownGroupUri;
	    return oldone;
	}

	public String getMyselfCreatedGroupUri() {
      return myselfCreatedGroupUri;
	}
	
}
