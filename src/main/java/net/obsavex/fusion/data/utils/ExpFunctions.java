/*
 * Static functions that ExpressionUtils registers for SpEL rule expressions: BigDecimal totals and
 * averages, a string length test, membership and equality tests, and character-based cosine
 * similarity.
 */
package net.obsavex.fusion.data.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.text.similarity.CosineSimilarity;

public class ExpFunctions {
    // 求和函数
    public static BigDecimal sum(BigDecimal... parameterValues) {
        // Starts from 0.0, which has scale 1, so sum(1, 2) gives 3.0 and no arguments give 0.0. A
        // null argument throws NullPointerException.
        BigDecimal total = BigDecimal.valueOf(0.0);
        for (BigDecimal dec: parameterValues) {
            total = total.add(dec);
        }
        return total;
    }
    // 求平均值函数
    public static BigDecimal average(BigDecimal... parameterValues) {
        BigDecimal total = BigDecimal.valueOf(0.0);
        for (BigDecimal dec: parameterValues) {
        	total = total.add(dec);
        }
        // Keeps 4 decimal places with rounding mode half-up, so averaging 1 and 2 gives
        // 1.5000. With no arguments this divides by zero and throws ArithmeticException.
        return total.divide(BigDecimal.valueOf(parameterValues.length),4,RoundingMode.HALF_UP);
      }
    //是否为空
    public static boolean nullAble(String target,Integer len) {
    	// True for null or when the length equals len, so nullAble("ab", 2) is true. A null len
    	// with a non-null target throws on unboxing.
    	if(target==null) return true;
    	if(target.length()==len) return true;
    	return false;
    }
    //包含
    public static boolean contains(String one,String...parameterValues) {
    	boolean flag=false;
    	// Case-insensitive test of whether one is among the rest; with no further arguments the
    	// result is false.
    	for (String dec: parameterValues) {
    		if(dec.equalsIgnoreCase(one)) {
    			flag=true;
    			break;
    		}
        }
      return flag;  
    }
    //值是否一致
    public static boolean consistent(String...parameterValues) {
    	boolean flag=true;
    	// Every value is compared with the first, ignoring case; no arguments at all throws
    	// ArrayIndexOutOfBoundsException.
    	String one=parameterValues[0];
    	for (String dec: parameterValues) {
    		if(!dec.equalsIgnoreCase(one)) {
    			flag=false;
    			break;
    		}
        }
      return flag;
    }
    
    //相似度计算
    public static double similarity(String str1,String str2) {
        CosineSimilarity similarity=new CosineSimilarity();
        // Each string becomes a map from single characters to their counts, so "aab" gives {a=2,
        // b=1}. The cosine of the two count vectors is returned.
        Map<CharSequence, Integer> charSequenceIntegerMap1 = Arrays.stream(str1.split("")).collect(Collectors.toMap(val -> val, val -> 1, Integer::sum));
        Map<CharSequence, Integer> charSequenceIntegerMap2 = Arrays.stream(str2.split("")).collect(Collectors.toMap(val -> val, val -> 1, Integer::sum));
        return similarity.cosineSimilarity(charSequenceIntegerMap1 , charSequenceIntegerMap2 );
    }
}
