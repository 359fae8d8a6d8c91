/*
 * Builds response maps with the keys code, msg, count and data, as a Layui table expects; the
 * two-argument form sets code 0 and an empty msg.
 */
package net.obsavex.fusion.data.utils;

import java.util.HashMap;
import java.util.List;

public class LayuiUtils  extends HashMap<String,Object>{

	  
	/**
	 * 返回多元组数据
	 */
	public static LayuiUtils data(Integer count,List<?> data){
		LayuiUtils r = new LayuiUtils();
		r.put("code",0);
		r.put("msg","");
		r.put("count", count);
		r.put("data", data);
		return r;
	}
	
	public static LayuiUtils data(Integer code,String message,Integer count,List<?> data){
		LayuiUtils r = new LayuiUtils();
		r.put("code",code);
		r.put("msg",message);
		r.put("count", count);
		r.put("data", data);
		return r;
	}

}
