/*
 * Keeps the event names already sent, so that callers can send some events only once. The list is
 * loaded from PnSP as a JSON string array when the lazily created singleton is first built. It is
 * kept in memory and written back as JSON each time trackedEvent adds a name. trackedEvent is both
 * the check and the record: a false result means the caller should send the event, and the event
 * is now marked. clearTrackedList empties only the in-memory list.
 */
package com.pn.sdk.thirdHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;

import java.util.ArrayList;
import java.util.List;

/**
 * 已统计事件帮助类
 */
public class PnEventHelper {
    private static final String TAG ="PnSDK EventHelper";
    private static volatile PnEventHelper instance;
    /**
     * Raw list of recorded event names. It is null only after clearTrackedList, and trackedEvent
     * recreates it.
     */
    private List trackedEnventList;
    /**
     * Preference key holding the JSON array of recorded names.
     */
    private String EVENT_TRACKED = "envent_tracked";

    private PnEventHelper(){
        PnLog.v(TAG,"**--EventHelper()--**");
        // A missing key yields an empty string, which Gson parses to null. A parse failure is also
        // mapped to null, so both cases end up as a new empty list below.
        String trackedEnventStr = (String) PnSP.get(EVENT_TRACKED,"");
        PnLog.d(TAG,"EventHelper()>> SP getTrackedEnvent: "+trackedEnventStr);
        try {
            trackedEnventList = new Gson().fromJson(trackedEnventStr, new TypeToken<List<String>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            trackedEnventList = null;
            PnLog.e(TAG,"保存已统计事件的json串转换成List时发生异常！");
        }
        if (trackedEnventList!=null && trackedEnventList.size()>0){
            PnLog.d(TAG,"EventHelper()>> SP getTrackedEnventList size "+trackedEnventList.size());
        }else {
            trackedEnventList = new ArrayList<String>();
            PnLog.d(TAG,"EventHelper()>> "+"SP trackedEnventList is null , 实例化trackedEnventList ");
        }
    }

    public static PnEventHelper getInstance(){
        PnLog.v(TAG,"EventHelper getInstance");
        // Double-checked locking on the volatile field, so concurrent first calls build only one
        // instance.
        if (instance == null){
            synchronized (PnEventHelper.class){
                if(instance == null){
                    instance = new PnEventHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the name is already recorded, so the caller skips sending it; otherwise it
     * records and saves the name and returns false. For example, the first call with
     * fb_mobile_rate adds it and returns false, and the second returns true. Names containing dup
     * always return false and are never recorded, so they are sent every time. eventName must not
     * be null.
     */
    public boolean trackedEvent(String eventName){
        PnLog.v(TAG,"**--check hasTrack()--**");
        if (!eventName.isEmpty()){
            if (eventName.contains("dup")){
                PnLog.d(TAG,"eventName contains dup , return false");
                return false;
            }
        }
        // indexOf compares with equals, so matching is exact and case-sensitive.
        if (trackedEnventList!=null && trackedEnventList.indexOf(eventName)!=-1){
            PnLog.d(TAG,"已统计，取消执行跟踪事件："+eventName);
            return true;
        }else {
            PnLog.d(TAG,"trackedEnventList add eventName: "+eventName);
            // 列表可能已被clearTrackedList置空
            if (trackedEnventList == null){
                trackedEnventList = new ArrayList<String>();
            }
            trackedEnventList.add(eventName);
            saveTrackedEnventToSP();
            return false;
        }
    }


    /**
     * Serializes the whole list to JSON and stores it under EVENT_TRACKED. An empty list writes
     * nothing and leaves the previous stored value. If serialization fails, an empty string is
     * stored, which the constructor reads back as an empty list.
     */
    private void saveTrackedEnventToSP(){
        PnLog.v(TAG,"**--saveTrackedEnventToSP()--**");
        if (trackedEnventList==null ||trackedEnventList.size()==0){
            PnLog.d(TAG,"saveTrackedEnventToSP()>> "+"trackedEnventList is null, return");
            return;
        }
        String trackedStri = "";
        String trackedEventStr = null;
        try {
            trackedEventStr = new Gson().toJson(trackedEnventList);
        } catch (Exception e) {
            e.printStackTrace();
            PnLog.e(TAG,"保存已统计事件的List对象转换成json串时发生异常");
        }
        try {
            if (trackedEventStr!=null) {
                trackedStri = trackedEventStr;
                PnLog.d(TAG,"saveTrackedEnventToSP()>> trakedEventStr: "+trackedStri);
            }else {
                PnLog.d(TAG,"saveTrackedEnventToSP()>> "+"trakedEventList to Object faild! ");
            }
        }catch (Exception e){
            PnLog.d(TAG,"saveTrackedEnventToSP()>> "+"trakedEventList to String faild! ");
        }
        PnLog.i(TAG,"saveTrackedEnventToSP()>> sp save trackedEventStr: "+trackedStri);
        PnSP.put(EVENT_TRACKED, trackedStri);
    }

    /**
     * Drops only the in-memory list; the stored JSON is unchanged. The next trackedEvent that adds
     * a name overwrites the stored value with only the new entries. A new process with no such
     * call reloads the old list.
     */
    public void clearTrackedList(){
        PnLog.v(TAG,"**--clearTrackedList()--**");
        if (trackedEnventList!=null && trackedEnventList.size()>0){
            PnLog.d(TAG,"clearTrackedList()");
            trackedEnventList.clear();
            trackedEnventList=null;
        }
    }
}
