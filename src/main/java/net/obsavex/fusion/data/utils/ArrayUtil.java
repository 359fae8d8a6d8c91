/*
 * Splits a string array or list into consecutive chunks of at most limit elements, keeping their
 * order, and returns the chunks as arrays or lists. The three methods share one scheme. The number
 * of full chunks is length / limit, and the remainder forms one last, shorter chunk. A zero
 * remainder stops the loop, so no empty chunk is added.
 */
package net.obsavex.fusion.data.utils;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtil {

	/**
	 * 对字符串数组以指定大小进行分割，返回多组字符串数组
	 * @param datas
	 * @param limit
	 * @return 字符数组集合
	 */
	public static List<String[]> getArraysIntArray(String[] datas,int limit){
		List<String[]> chunks = new ArrayList<String[]>();
		if(datas==null){  
		   return chunks;   
		}
		int strLength = datas.length;   
		int arrLength = limit;
		// With 7 elements and limit 3 this gives 2 full chunks and a rest of 1, so the chunks are
		// [0..2], [3..5] and [6]; with 6 elements the rest is 0 and the loop breaks at i == 2. A
		// limit of 0 throws ArithmeticException here.
		int newArrNum = strLength / arrLength; 
		int newArrRest = strLength - newArrNum*arrLength;

		for (int i=0; i<=newArrNum; i++){
		    if (i == newArrNum) { arrLength = newArrRest;}
		    if (arrLength == 0){break;} 
		    String[] chunk = new String[arrLength];
		    for(int j = 0; j < arrLength; j++) {
		      	chunk[j] = datas[j + i*limit];
		    }
		  chunks.add(chunk);  
		}
		return chunks;
	}
	
	public static List<List<String>> getListsIntArray(String[] datas,int limit){
		List<List<String>> chunks = new ArrayList<List<String>>();
		if(datas==null){  
		   return chunks;   
		}
		int strLength = datas.length;   
		int arrLength = limit;
		int newArrNum = strLength / arrLength; 
		int newArrRest = strLength - newArrNum*arrLength;

		for (int i=0; i<=newArrNum; i++){
		    if (i == newArrNum) { arrLength = newArrRest;}
		    if (arrLength == 0){break;} 
		    List<String> chunk = new ArrayList<String>();
		    for(int j = 0; j < arrLength; j++) {
		      	chunk.add(datas[j + i*limit]);
		    }
		  chunks.add(chunk);  
		}
		return chunks;
	}
	
	public static List<List<String>> getListsIntList(List<String> datas,int limit){
		List<List<String>> chunks = new ArrayList<List<String>>();
		// A null or empty list returns the empty result before any division takes place.
		if(datas!=null&&datas.size()>0){  
			int strLength = datas.size();   
			int arrLength = limit;
			int newArrNum = strLength / arrLength; 
			int newArrRest = strLength - newArrNum*arrLength;

			for (int i=0; i<=newArrNum; i++){
			    if (i == newArrNum) { arrLength = newArrRest;}
			    if (arrLength == 0){break;} 
			    List<String> chunk = new ArrayList<String>();
			    for(int j = 0; j < arrLength; j++) {
			      	chunk.add(datas.get(j + i*limit));
			    }
			  chunks.add(chunk);  
			}
		}
		return chunks;
	}

}
