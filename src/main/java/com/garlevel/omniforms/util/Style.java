/*
 * Holds CSS properties as map entries and converts between them and an inline "name:value;" style
 * string. setStyle replaces the contents by parsing such a string with NGStringTokenizer. getStyle
 * rebuilds the string in the map's iteration order, which need not match the parsed order.
 */
package com.garlevel.omniforms.util;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * @see         Entity class for Style.
 */
public class Style<K,V> extends HashMap<K, V>
{
    public String getStyle()
    {
        Set<Map.Entry<K, V>> objEntrySet = entrySet();
        if(objEntrySet.isEmpty())
        {
            // An empty map gives null rather than "".
            return null;
        }
        StringBuilder sbStyle = new StringBuilder(256);
        for(Map.Entry<K, V> objEntry: objEntrySet)
        {
            sbStyle.append(objEntry.getKey()).append(":").append(objEntry.getValue()).append(";");
        }        
        return sbStyle.toString();
    }//end of function getStyle.
    
    public void setStyle(String pStyle)
    {
        entrySet().clear();
        String strImportant = "!important";  
        NGStringTokenizer tokenizer = new NGStringTokenizer(pStyle, ";");
        while(tokenizer.hasMoreTokens())
        {
            String property = tokenizer.nextToken();
            NGStringTokenizer innerTokenizer = new NGStringTokenizer(property, ":");
            // Only the text between the first and second ":" becomes the value, so "a:b:c" stores
            // "b". A piece without ":" stores "", and an empty piece between ";;" stores "" under
            // key "". Keys and values are not trimmed.
            String propKey = innerTokenizer.nextToken();
            String propValue = innerTokenizer.nextToken();            
            // "!important" is removed in any letter case, so "color: red !important" stores " red
            // ".
            if(propValue.toLowerCase().contains(strImportant.toLowerCase())){
                propValue= propValue.replaceAll("(?i)" + Pattern.quote(strImportant), "");               
            }
            
            AbstractMap.SimpleImmutableEntry<K,V> entry = new AbstractMap.SimpleImmutableEntry(propKey, propValue);
            put(entry.getKey(), entry.getValue());
        }
    }//end of function setStyle.
    
    
    public String get(String pKey, boolean isTrimPx) 
    {
        if(isTrimPx)
        {
            // A missing key yields the text "null". With isTrimPx, "12px" returns "12".
            String valObject= String.valueOf(super.get(pKey));
            if(valObject.endsWith("px")){
                return valObject.substring(0,valObject.indexOf("px"));   
            }else{
                return valObject;       
            }
        }else{
           return String.valueOf(super.get(pKey)); 
        }
    }//end of function get
}//end of class
