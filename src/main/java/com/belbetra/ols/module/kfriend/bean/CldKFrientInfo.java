/*
 * Holds a server reply carrying a list of K-friend records plus an encrypt field, and can turn
 * itself back into JSON with Gson; each record is a plain holder for one user's profile, growth
 * and login values.
 */
package com.belbetra.ols.module.kfriend.bean;

import com.google.gson.Gson;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

public class CldKFrientInfo extends ProtBase{
	public List<KFriendInfo> data;
	public String encrypt;
	
    /**
     * Serializes the whole object, data list included; any exception is printed and yields an
     * empty string instead of being thrown.
     */
    public String toJsonString() {
        try {
            Gson gson = new Gson();
            return gson.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    public static class KFriendInfo{
    	public List<String> citylist;
    	public String kfimg;
    	public String badgeimg;
    	public String navimg;
    	public int firstusedate;
    	public int travaldistance;
    	public String gradename;
    	public int growthday;
    	public int nextneedday;
    	public int loginday;
    	public String loginflag;
    	public String signinflag;
    	public int vipgrade;
    	public int integral;
    	public int kuid;
    	public int growthlevel;
    	public int nextneedlevel;
    	public String navage;
    	public int isstarcertif;
    }
}
