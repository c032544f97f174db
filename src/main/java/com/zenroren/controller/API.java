/*
 * Reads fields of a server JSON reply: success is true only when the integer "code" equals 1, and
 * message and data default to an empty string. Keys that are missing or unreadable are logged, not
 * thrown.
 */
package com.zenroren.controller;

import org.json.JSONObject;

public class API {
	public static boolean success(JSONObject jsonObject) {
		boolean success=false;
		try {
			int code = jsonObject.getInt("code");
			if (code == 1) {
				success=true;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return success;
	}
	
	public static String rMessage(JSONObject jsonObject){
		String message="";
		try {
			message=jsonObject.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}
	
	public static String getData(JSONObject jsonObject){
		String data="";
		try {
			data=jsonObject.getString("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
