/*
 * Splits a string on a whole delimiter string rather than on single delimiter characters. It
 * returns an empty token between adjacent delimiters instead of skipping it. A cursor moves
 * forward as nextToken, restString or skipTokens consume text, while hasMoreTokens and countTokens
 * only read from it. setSourceString resets the cursor for new text and keeps the delimiter.
 */
package com.garlevel.omniforms.util;

import java.util.StringTokenizer;

/**
 * @see          This class is used Tokeninze a string when string is Empty
 */
public class NGStringTokenizer
{
    /**
     * Index where the next token starts. It stays between 0 and maxPosition, and equals
     * maxPosition when no tokens remain.
     */
    private int currentPosition = 0;
    private int newPosition = -1;
    private int maxPosition;
    private String str;
    private String delimiters;
    
    public NGStringTokenizer(String str, String delim)
    {
        this.str = str;
        maxPosition = str.length();
	delimiters=delim;
    }

    public String nextToken() 
    {
        String toReturn = "";
        if(currentPosition == maxPosition) 
        {
            toReturn = "";
        }
        else 
        {        
            newPosition = str.indexOf(delimiters, currentPosition);            
            if(newPosition == -1) 
            {
                toReturn = str.substring(currentPosition);
                // Adding maxPosition to -1 lands on the last index, and adding the delimiter
                // length below moves the cursor to the end.
                newPosition += maxPosition;
            }
            else if(newPosition == currentPosition) 
            {
                toReturn = "";
            }
            else  if(newPosition > currentPosition) 
            {
                toReturn = str.substring(currentPosition, newPosition);            
            }
            // For "a;;b" with ";", successive calls return "a", "", "b". A trailing delimiter, as
            // in "a;", yields no final empty token because the cursor reaches the end.
            currentPosition = Math.min(newPosition + delimiters.length(), maxPosition);
        }
        return toReturn;
    } // end nextToken()
    
    public String restString() 
    {
        String toReturn = "";
        if(currentPosition == maxPosition) 
        {
            toReturn = "";
        }
        else
        {
            toReturn = str.substring(currentPosition);
            currentPosition = maxPosition;        
        }
        return toReturn;
    }
    
    
    
    public int countTokens()
    {
        if(currentPosition == maxPosition)
        {
            return 0;
        }
        // Counts the same way nextToken advances, so "a;;b" counts 3.
        int count = 0;
        int pos = currentPosition;
        while(pos < maxPosition)
        {
            int idx = str.indexOf(delimiters, pos);
            count++;
            if(idx == -1)
            {
                break;
            }
            pos = idx + delimiters.length();
        }
        return count;
    }//end of function countTokens.
    
    public void setSourceString(String pSource)
    {
        currentPosition = 0;
        newPosition = -1;
        str = pSource;
        maxPosition = pSource.length();
    }
    
    public boolean hasMoreTokens() 
    {
        if(currentPosition == maxPosition) 
        {
            return false;
        }
        // From a cursor short of the end, indexOf returns -1 or an index at or after the cursor.
        // So this returns true whenever any text remains.
        int iNextIndex = str.indexOf(delimiters, currentPosition);
        if(iNextIndex == -1) 
        {
            return true;
        }
        if(iNextIndex == currentPosition) 
        {
            return true;
        }
        if(iNextIndex > currentPosition) 
        {
            return true;
        }
        return false;
    } // end hasMoreTokens()
    
    /**
     * Iterations beyond the remaining tokens do nothing.
     */
    public void skipTokens(int pCount)
    {
        for(int iIndex=0; iIndex < pCount; iIndex++)
        {
            if(hasMoreTokens())
            {
                nextToken();
            }
        }
    }//end of function skipTokens.
    
    
} // end NGStringTokenizer
