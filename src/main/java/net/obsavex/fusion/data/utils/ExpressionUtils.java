/*
 * Evaluates rule expressions written with [name] placeholders as SpEL, and tells whether a rule
 * uses a given data element in a checking function. evalExpression rewrites the text in steps
 * before parsing. It drops an autoCalculate target, registers the ExpFunctions methods and
 * prefixes their names with '#'. It then binds the caller's values as variables and replaces each
 * [key] with its variable.
 */
package net.obsavex.fusion.data.utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.expression.ExpressionParser;
import org.springframework.expression.ParseException;
import org.springframework.expression.spel.SpelCompilerMode;
import org.springframework.expression.spel.SpelEvaluationException;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.SimpleEvaluationContext;

public class ExpressionUtils {


    /**
     * Functions whose argument lists checkElementDataString searches for an element id.
     */
    public static String[]  FUNCTION_NAMES=  new String[] {"contains","consistent","similarity"};
    /**
     * Suffixes that count as a use of an element when they follow its id directly.
     */
    public static String[]  FUNCTION_NAMES_END_WITH=  new String[] {".length",".contains("};
    
    
    /**
     * 检查数据元检查表达式中是否使用了校验函数<br>
     * @param expression
     * @param elementConceptId
     * @return
     */
    public static boolean checkElementDataString(String expression,String elementConceptId ) {
        for (String function : FUNCTION_NAMES) {
            // Matches name(args) at a word boundary. Every call of each function is examined, and
            // args end at the first ')'.
            Pattern pattern = Pattern.compile("\\b"+function +"\\s*\\(([^)]*)\\)");
            Matcher matcher = pattern.matcher(expression);
            while (matcher.find() ) { //规则中使用了校验函数，且参数中包含该数据元
                if(matcher.group(1).contains(elementConceptId)) return true;
            } 
        }
        // An id written directly before .length or .contains( also counts, so "x.length>3" with id
        // x returns true.
        for (String function : FUNCTION_NAMES_END_WITH) {
             if(expression.indexOf(elementConceptId+function)>=0) return true;
        }
        
        return false;    
    }
    
    
    
    public static Object evalExpression(String ruleType,String leftVariable,String expression,Map<String,Object> variables) throws ParseException,SpelEvaluationException,ArithmeticException {
        // For autoCalculate rules the text begins with its target, so "[a]=sum([b],[c])" becomes
        // "sum([b],[c])" and only the right side is evaluated.
        if(ruleType!=null && ruleType.equals("autoCalculate")) 
            expression=expression.replace("["+leftVariable+"]=","");// 自动计算
        SpelParserConfiguration config = new SpelParserConfiguration(SpelCompilerMode.IMMEDIATE, null);
        ExpressionParser parser = new SpelExpressionParser(config);
        // The context allows read-only property access plus instance method calls. Functions reach
        // it only as Method objects stored as variables, which #name(...) then invokes.
        SimpleEvaluationContext context = SimpleEvaluationContext.forReadOnlyDataBinding().withInstanceMethods().build();
        
        try {
        	context.setVariable("sum", ExpFunctions.class.getDeclaredMethod("sum", BigDecimal[].class));
        	context.setVariable("average", ExpFunctions.class.getDeclaredMethod("average", BigDecimal[].class));
        	context.setVariable("nullAble", ExpFunctions.class.getDeclaredMethod("nullAble", String.class,Integer.class));
        	context.setVariable("contains", ExpFunctions.class.getDeclaredMethod("contains", String.class,String[].class));
        	context.setVariable("consistent", ExpFunctions.class.getDeclaredMethod("consistent", String[].class));
        	context.setVariable("similarity", ExpFunctions.class.getDeclaredMethod("similarity", String.class,String.class));
        	
        	// A '#' prefix goes before each of these words where it stands alone and opens a call,
        	// so the same word inside a variable name such as [a_sum] is left as it is.
        	expression=expression.replaceAll("\\bsum(?=\\s*\\()", "#sum"); 
        	expression=expression.replaceAll("\\baverage(?=\\s*\\()", "#average"); 
        	expression=expression.replaceAll("\\bnullAble(?=\\s*\\()", "#nullAble");
        	// contains is prefixed only when ".contains" appears nowhere, which keeps String
        	// method calls intact. In that case a standalone contains( call in the same text also
        	// stays without '#'.
        	if(expression.indexOf("contains")>=0&&expression.indexOf(".contains")<0)
        	    expression=expression.replaceAll("\\bcontains(?=\\s*\\()", "#contains");
        	expression=expression.replaceAll("\\bconsistent(?=\\s*\\()", "#consistent");
        	expression=expression.replaceAll("\\bsimilarity(?=\\s*\\()", "#similarity");

		} catch (NoSuchMethodException e) {
			// If a method lookup fails, the remaining registrations and all the prefixing in this
			// block are skipped, and evaluation continues.
			e.printStackTrace();
		}
        
        for (String  key : variables.keySet()) {
        	// ':' and '-' become '_' to form a valid SpEL variable name, so key "org:id-1" is
        	// bound as #org_id_1 and [org:id-1] is rewritten to match.
        	String varName=key.replace(":","_").replace("-","_");
        	context.setVariable(varName,variables.get(key));
        	expression=expression.replace("["+key+"]", "#"+varName);
        }
        Object value=null;
        try {
            value = parser.parseExpression(expression).getValue( context );  
        }catch (SpelEvaluationException e) {
           throw e;
        }catch (ArithmeticException e) {
            throw e;
        }catch (IllegalArgumentException e) {
            throw e;
        } 
        return value;
    }
    
    /**
     * @param args
     */
    public static void main(String[] args) {
        
    	// Sample run: evaluates sum([b]) with b = 3 and prints the result.
    	Map<String,Object> test=new HashMap();
        test.put("b", 3);
        test.put("c", 3);
        test.put("a", 6);
        Object a=ExpressionUtils.evalExpression(null,"a","sum([b])", test);
        
        System.out.println(a);
    }

}
