/*
 * Builds and checks time-bound signatures. sc joins two fixed strings, the calendar's year, month,
 * day of year, hour and minute, and a payload, then passes the result to MD5.md5. The getters sign
 * with the current minute. The verifiers rebuild the signatures for the five minutes from two
 * before to two after now and accept any of them. The senior pair makes parameters canonical: keys
 * are sorted, each key is followed by its value, and the string is URL-encoded as UTF-8.
 * getSeniorSignature(json) and SeniorVerification(map) must therefore produce the same string for
 * a signature to match.
 */
package com.zenvovan.util;

import com.zenvovan.util.coding.MD5;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Signature {
	
	/**
	 * 根据Nick生成签名
	 * @param nick 签名中需要加密的字符串
	 */
	public static String getSignature(String nick){
		 Calendar calendar=new GregorianCalendar();
		 return sc(calendar,nick);
	}
	/**
	 * 验证一个签名是否为指定时间某个nick加密得到的签名
	 * @param signature 签名参数
	 * @param nick 需要验证的Nick
	 * @return 是否正确
	 */
	public static boolean verification(String signature,String nick){
		        HashSet<String> sis=new HashSet<String>();
		        Calendar calendar=new GregorianCalendar();
				Date now=calendar.getTime();
				int min=calendar.get(Calendar.MINUTE);
				// Calendar is lenient by default, so out-of-range minutes roll over. For example,
				// at 10:59 with i=2 the minute is set to 61, which becomes 11:01, so the hour in
				// the signature moves as well.
				for(int i=-2;i<3;i++){
					calendar.setTime(now);
					calendar.set(Calendar.MINUTE, min+i);
					sis.add(sc(calendar, nick));
				}
				// Collecting the five signatures in a set lets one lookup cover the whole window.
				return sis.contains(signature);
	}
	/**
	 * 以一定的规则加密内容
	 * @param calendar 时间戳
	 * @param nick  要加密的内容
	 * @return 返回结果
	 */
	public static String sc(Calendar calendar,String nick){
		 String miyao="";
				 miyao+="(SALT_PLACEHOLDER_1)";
				 miyao+="(SALT_PLACEHOLDER_2)";
				 // Calendar.MONTH is zero-based, so January contributes 0. Signer and verifier
				 // both read it the same way.
				 miyao+="(YEAR="+calendar.get(Calendar.YEAR)+")";
				 miyao+="(MONTH="+calendar.get(Calendar.MONTH)+")";
				 miyao+="(DAY_OF_YEAR="+calendar.get(Calendar.DAY_OF_YEAR)+")";
				 miyao+="(HOUR_OF_DAY="+calendar.get(Calendar.HOUR_OF_DAY)+")";
				 miyao+="(MINUTE"+calendar.get(Calendar.MINUTE)+")";
				 miyao+="(Nick"+nick+")";
				 miyao=MD5.md5(miyao);
		return miyao;
	}
	
	//高级签名，参数为一个包含所有参数的json
	
	/**
	 * 根据一个Json字符串加密一个签名
	 * <br>require：json内容不能包含信息seniorSignature
	 * @param json 加密内容字符串，json格式,例如{'name':'小明','age':18} 
	 * @throws Exception
	 */
	public static String getSeniorSignature(String json) throws Exception{
		JSONObject js=new JSONObject(json);
		Iterator<String> it=js.keys();
		List<String> list=new ArrayList<String>();
		while(it.hasNext()){
			list.add(it.next());
		}
		// Sorting the keys makes the string independent of the key order in the JSON.
		Collections.sort(list);
		String pa="";
		for(String string :list)
		pa+=string+js.getString(string);
		System.out.print("参与加密＝"+pa);
		pa=URLEncoder.encode(pa, "utf-8");
		Calendar calendar=new GregorianCalendar();
		return sc(calendar, pa);
	}
	
	/**
	 * 高级签名认证，传入一个Map，map中包含：<br>
	 * callback:跨域回调信息<br>
	 * seniorSignature:加密后的签名<br>
	 *
	 * @return 是否验证成功，成功为true
	 */
	public static boolean SeniorVerification(Map<String, String[]> m){
		Set<String> keyWords=new HashSet<String>();
		keyWords.add("callback");
		keyWords.add("seniorSignature");
		// These names never enter the signed string, so a callback or the signature itself can
		// travel with the parameters.
		keyWords.add("signature");
		String seniorSignature="";
		Set<String> keys=m.keySet();
		List<String> list=new ArrayList<String>();
		list.addAll(keys);
		Collections.sort(list);
		String pa="";
		// Example: {b:["2"], a:["1","3"], callback:["f"]} yields "a1,3b2"; repeated values are
		// joined with commas after the first.
		for(String str:list){
			if("seniorSignature".equals(str))
				seniorSignature=m.get(str)[0];
			if(!keyWords.contains(str))
				{
				pa+=str;
				String vs[]=m.get(str);
				for(int i=0;i<vs.length;i++){
					if(i==0){pa+=vs[0];
					System.out.print(pa);
					}
					else
						pa+=","+vs[i];	
				}
				}
		}
		try {
			pa=URLEncoder.encode(pa, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
			  HashSet<String> sis=new HashSet<String>();
		        Calendar calendar=new GregorianCalendar();
				Date now=calendar.getTime();
				int min=calendar.get(Calendar.MINUTE);
				for(int i=-2;i<3;i++){
					calendar.setTime(now);
					calendar.set(Calendar.MINUTE, min+i);
					sis.add(sc(calendar, pa));
				}
				// A missing or empty seniorSignature always fails, even if the computed set would
				// contain an empty entry.
				if(!"".equals(seniorSignature)&&sis.contains(seniorSignature))
					return true;
				else {
					System.out.print("验证失败 \n");
					System.out.print("验证字符串＝"+pa+"\n");
					return false;
				}
	}

}
