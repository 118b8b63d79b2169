/*
 * Gson-mapped contents of a rule file: a version, a name and a list of rules. readRomConf parses a
 * file from the app's assets. analyzeRomList keeps the rules whose features match this device.
 * addExtraRomList merges the matching rules of a second file into an existing list.
 */
package com.elrebex.callshow.accessibility.protect.rom;

import android.content.Context;

import com.elrebex.callshow.BaseApplication;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 机型兼容信息
 */
public class RomConf implements Serializable {
	public String version;//配置文件版本
	public String name;//配置文件信息
	public List<Rom> roms;//机型列表,多个

	@Override
	public String toString() {
		return "RomConf [version=" + version + ", name=" + name + "]";
	}

	/**
	 * 读取机型配置文件信息
	 */
	public static RomConf readRomConf(Context context,String filePath) {
		Gson gson = new Gson();
		InputStreamReader isr = null;
		RomConf conf = null;

		// Returns null when the asset can't be opened or read; the reader is closed in finally
		// either way.
		try {
			isr = new InputStreamReader(context.getAssets().open(filePath));
			conf = gson.fromJson(isr, RomConf.class);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return conf;
	}


    public String getDebugInfo(){
        return new Gson().toJson(this);
    }


	/**
	 * 分析机型信息,通过逻辑运算得到该手机匹配的机型信息,多个
	 */
	public ArrayList<Rom> analyzeRomList(){
		ArrayList<Rom> myRomList = new ArrayList<>();

		for (Rom item : roms){
			// A rule with no logical value is treated as "and", and a value other than "and" or
			// "or" never matches. With "and", an empty feature list matches, and the loop stops at
			// the first failure, so later features keep their previous march value.
			if (item.logical == null || item.logical.equals("and")){

				boolean marchFlag = true;
				for (Feature feature : item.feature){
					if (!feature.featureMarch()){
						marchFlag = false;
						break;
					}
				}
				if (marchFlag){
					myRomList.add(item);
				}
			}else if(item.logical.equals("or")){

				for (Feature feature : item.feature){
					if (feature.featureMarch()){
						myRomList.add(item);
						break;
					}
				}
			}
		}
		return myRomList;
	}

	/**
	 * 将兼容机型的通用配置文件移除一部分(去除重名配置,自定义配置覆盖默认配置)
	 */
	public static void addExtraRomList(List<Rom> outSiderRomList,String path) {

		RomConf extraConf = readRomConf(BaseApplication.getDefaultApplication(),path);

		if (extraConf != null){
			ArrayList<Rom> myRomList = extraConf.analyzeRomList();
            Iterator<Rom> it1 = outSiderRomList.iterator();
            while (it1.hasNext()){
                Rom item = it1.next();
                for (Rom extraReader : myRomList){
                    // Names are compared exactly, and only extra rules that match this device
                    // replace a base rule. Example: base [A, B] and matched extra [B, C] give [A,
                    // B from extra, C].
                    if (extraReader.name.equals(item.name)){
						it1.remove();
						break;
					}
                }
            }
			outSiderRomList.addAll(myRomList);
		}
	}

}
