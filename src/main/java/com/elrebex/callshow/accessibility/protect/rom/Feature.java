/*
 * One device test inside a ROM rule: a property key, a configured value and a condition word,
 * filled by Gson from a rule file. featureMarch reads the device's value for the key from Build
 * fields or a system property and lower-cases both sides. It compares them by the condition,
 * records the outcome in march and keeps the value it read in phoneValue.
 */
package com.elrebex.callshow.accessibility.protect.rom;

import android.os.Build;
import android.util.Log;

import com.elrebex.callshow.accessibility.protect.Helper;

import java.io.Serializable;
import java.util.Locale;

/**
 * 描述一个rom可能有多个特征，单个特征用该类来描述
 */
public class Feature implements Serializable {

	public static final int CONDITION_ANY 	  = 1;
	public static final int CONDITION_LEFT 	  = 2;
	public static final int CONDITION_RIGHT 	  = 3;
	public static final int CONDITION_EQUAL 	  = 4;

	public static final int CONDITION_GE    = 5;//大于或等于

	public static final int CONDITION_LT    = 6;//小于

	public static final int CONDITION_GT    = 7;//大于

	public static final int CONDITION_INTENT    = 8;

	/**
	 * Result of the last featureMarch call; false until it runs.
	 */
	public boolean march = false;


	public String key;
	public String value;
	public String condition;
	public String phoneValue;

	/**
	 * 项目特征数据
	 */
	public String getDebugInfo(){
		return "Feature [key=" + key + ", value=" + value + ", condition="
				+ condition + ", phoneValue=" + getKeyValue(key).toLowerCase() + "march=" +String.valueOf(march)+"]"+"\r";
	}


	/**
	 * 该规则用来判断该特征匹配不匹配
	 */
	public boolean featureMarch(){
		//将所有参数变成小写
		boolean marchRet = false;
		try {
			String key = this.key.toLowerCase(Locale.ENGLISH);
			String value = this.value.toLowerCase(Locale.ENGLISH);
			// Any failure in this block, such as a null key, value or condition, lands in the
			// catch and leaves the feature unmatched.
			this.phoneValue = getKeyValue(key).toLowerCase();
			Log.i("Feature", "key=" + key + ", value=" + value + ", phoneValue=" + this.phoneValue);
			// An unknown key yields an empty value here, which never matches whatever the
			// condition.
			if (phoneValue.isEmpty()){
				return false;
			}

			// The condition word is not lower-cased, so it must be given in lower case; an
			// unrecognised word maps to 0 and, like "intent", matches none of the branches below.
			int conditionInt = getCondition(condition);
			// "any" matches if the device value starts with, ends with or equals the configured
			// value; "left" only if it starts with it, "right" only if it ends with it, "equal"
			// only if it equals it. For example, "mi" with "any" matches both "mi 8" and "redmi".
			if (conditionInt == CONDITION_ANY) {
				if (phoneValue.startsWith(value) || phoneValue.endsWith(value) || phoneValue.equals(value)) {
					marchRet = true;
				}
			} else if (conditionInt == CONDITION_LEFT) {
				marchRet = phoneValue.startsWith(value);
			} else if (conditionInt == CONDITION_RIGHT) {
				marchRet = phoneValue.endsWith(value);
			} else if (conditionInt == CONDITION_EQUAL) {
				marchRet = phoneValue.equals(value);
			} else if (conditionInt == CONDITION_GE) {

				// ge accepts a compareVersionCode result of 0 or 1, lt only -1 and gt only 1, so
				// any other result matches none of them.
				int compareResult = Helper.compareVersionCode(phoneValue, value);
				if (compareResult == 0 || compareResult == 1) {
					marchRet = true;
				}
			} else if (conditionInt == CONDITION_LT) {
				if (Helper.compareVersionCode(phoneValue, value) == -1) {
					marchRet = true;
				}
			} else if (conditionInt == CONDITION_GT) {
				if (Helper.compareVersionCode(phoneValue, value) == 1) {
					marchRet = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		this.march = marchRet;
		return marchRet;
	}

	/**
	 * Expects a lower-case key: a key starting with "ro." is read as a system property through
	 * Helper, the named keys come from android.os.Build, and anything else yields an empty string.
	 */
	private static String getKeyValue(String key){
		 if (key.equals("display")) {
			return Build.DISPLAY;
		}else if(key.equals("device")) {
			 return Build.DEVICE;
		 }else if(key.equals("manufacturer")) {
			 return Build.MANUFACTURER;
		 }else if(key.equals("product")) {
			 return Build.PRODUCT;
		 }else if(key.equals("model")) {
			 return Build.MODEL;
		 }else if(key.equals("sdk")) {
			 return String.valueOf(Build.VERSION.SDK_INT);
		 }else if(key.equals("brand")) {
			 return Build.BRAND;

		 }else if(key.startsWith("ro.")){
			return Helper.getPropertyByName(key);
			
		 }else {
			return "";
		 }
	}

	private static int getCondition(String condition){
		 if (condition.equals("any")) {
			return CONDITION_ANY;
		}else if(condition.equals("left")){
			return CONDITION_LEFT;
		}else if(condition.equals("right")){
			return CONDITION_RIGHT;
		}else if(condition.equals("equal")){
			return CONDITION_EQUAL;
		}else if(condition.equals("ge")){
			return CONDITION_GE;
		}else if(condition.equals("lt") || condition.equals("less") || condition.equals("lesserthan")){
			return CONDITION_LT;
		}else if(condition.equals("intent")){
			return CONDITION_INTENT;
		}else if(condition.equals("gt") || condition.equals("greaterthan")){
			return CONDITION_GT;
		}else {
			return 0;
		}
	}


	/**
	 * One-line summary of the Build fields, independent of any configured feature.
	 */
	public static String takeSnapshot(){
		return "device info \n -display:" + Build.DISPLAY
				+ "-device:" + Build.DEVICE
				+ "-manufacturer:" + Build.MANUFACTURER
				+ "-product:" + Build.PRODUCT
				+ "-model:" + Build.MODEL
				+ "-sdk:" + Build.VERSION.SDK_INT
				+ "-brand:" + Build.BRAND;
	}



}
