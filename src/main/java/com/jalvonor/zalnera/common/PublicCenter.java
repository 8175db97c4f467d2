/*
 * Holds process-wide navigation state. A lazily created instance keeps the current tab, channel
 * id, selected Program, home list and per-channel lists. Static fields carry the paging counters
 * and the video being played. Most instance methods go through the static pcr, so getInstance must
 * have run before them.
 */
package com.jalvonor.zalnera.common;

import com.jalvonor.zalnera.common.model.Program;
import com.jalvonor.zalnera.common.model.Video;
import com.jalvonor.zalnera.util.P;

import java.util.ArrayList;
import java.util.HashMap;

public class PublicCenter {
 private static PublicCenter pcr;
 private int mTabid=0;
 /**
  * Set by ListDetailAdapter's worker to the page it last fetched.
  */
 public static int page=1;
 public static int count=1;
 public static int vpage=1;
 public static Video cPlayVideo=null;
 public static int mTypeid=1;
 
 private int mChannelId;
 private Program mCurrentSelectedProgram;
 private HashMap<String,ArrayList<Program>> mChannelList=new HashMap<String,ArrayList<Program>>();
 private ArrayList<?> mHomeList;
 /**
  * Creates and logs the instance on the first call, then returns that same one.
  */
 public  static  PublicCenter getInstance()
 {
	 if(pcr==null)
	 {
		 pcr=new PublicCenter();
		 P.i("PublicCenter","getInstance new PublicCenter()"+pcr.toString());
	 }
	 return pcr;
 }
 
 public void setmHomeList(ArrayList<?> _list)
 {
	 PublicCenter.pcr.mHomeList=_list;
 }
 
 
 public ArrayList<Program> getChannelList(int channelid)
 {
	 // Lists are keyed by the id as a decimal string, so channel 5 is stored under "5". Returns
	 // null when no list is stored for the id, or when the map was replaced with null.
	 if(PublicCenter.pcr.mChannelList!=null)
		 return PublicCenter.pcr.mChannelList.get(String.valueOf(channelid));
	 else 
		 return null;
 }
 
 public void setChannelList(int channelid,ArrayList<Program> _list)
 {	 
	 // A second put for the same id replaces the earlier list.
	 PublicCenter.pcr.mChannelList.put(String.valueOf(channelid), _list);
 }

public void setCurrentProgram(Program _pro)
{
	PublicCenter.pcr.mCurrentSelectedProgram=_pro;
}
public Program getCurrentProgram()
{
	return PublicCenter.pcr.mCurrentSelectedProgram;
}
public void setCurrentTabid(int _id)
{
	PublicCenter.pcr.mTabid=_id;
}
public int getCurrentTabid()
{
	return PublicCenter.pcr.mTabid;
}
public void setChannelId(int channelid)
{
	P.i("PublicCenter","setChannelId():"+"channelid="+channelid);
	PublicCenter.pcr.mChannelId=channelid;
	}
public int getChannelId()
{P.i("PublicCenter","getChannelId():"+"pcr.mChannelId="+PublicCenter.pcr.mChannelId);
return PublicCenter.pcr.mChannelId;}


public ArrayList<?> getmHomeList() {
	return mHomeList;
}


public HashMap<String, ArrayList<Program>> getmChannelList() {
	return mChannelList;
}


/**
 * Replaces the whole map; later channel reads and writes use the new one.
 */
public void setmChannelList(
		HashMap<String, ArrayList<Program>> mChannelList) {
	this.mChannelList = mChannelList;
}


}
