/*
 * Builds request XML in a single StringBuffer. appendStartCallName opens a root named
 * callName_option with an Option element holding callName, the tag helpers add content,
 * appendEndCallName closes the root, and toString returns the text. Values are appended without
 * XML escaping, so they must already be well-formed. generateXmlList separately turns delimited
 * rows into repeated parent elements.
 */
package com.garlevel.omniforms.xmlviewerapi;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class IFormInputXml
{
  StringBuffer inputXml = new StringBuffer();
  
  public IFormInputXml() {}
  
  /**
   * For example, ("WMConnect", "Input") appends an XML declaration, then
   * "<WMConnect_Input><Option>WMConnect</Option>".
   */
  public void appendStartCallName(String callName, String strOption) {
    this.inputXml.append("<?xml version=\"1.0\"?><");
    this.inputXml.append(callName);
    this.inputXml.append("_");
    this.inputXml.append(strOption);
    this.inputXml.append("><Option>");
    this.inputXml.append(callName);
    this.inputXml.append("</Option>");
  }
  
  public void appendEndCallName(String callName, String strOption)
  {
    this.inputXml.append("</");
    this.inputXml.append(callName);
    this.inputXml.append("_");
    this.inputXml.append(strOption);
    this.inputXml.append(">");
  }
  
  /**
   * A null value emits nothing, not even an empty element, while an empty string emits
   * "<tag></tag>".
   */
  public void appendTagAndValue(String tagName, String tagValue)
  {
    if (tagValue != null) {
      this.inputXml.append("<");
      this.inputXml.append(tagName);
      this.inputXml.append(">");
      this.inputXml.append(tagValue);
      this.inputXml.append("</");
      this.inputXml.append(tagName);
      this.inputXml.append(">");
    }
  }
  
  public void appendXML(String strXML)
  {
    this.inputXml.append(strXML);
  }
  
  public void appendTagAndValue(String partialXml)
  {
    if (partialXml != null) {
      this.inputXml.append(partialXml);
    }
  }
  
  public void appendTagStart(String strTagName)
  {
    this.inputXml.append("<");
    this.inputXml.append(strTagName);
    this.inputXml.append(">");
  }
  
  public void appendTagEnd(String strTagName)
  {
    this.inputXml.append("</");
    this.inputXml.append(strTagName);
    this.inputXml.append(">");
  }
  
  /**
   * Discards everything appended so far.
   */
  public void setXml(String strXml)
  {
    this.inputXml = new StringBuffer(strXml);
  }
  
  public String toString()
  {
    return this.inputXml.toString();
  }
  
  /**
   * Tag names in strTagVal and rows in strActualVal are split on SEPERATOR1, and the fields of
   * each row on SEPERATOR2, both read from the bundle; a missing key throws
   * MissingResourceException. Fields are matched to tags by position.
   */
  public static String generateXmlList(String strParentTag, String strTagVal, String strActualVal, ResourceBundle genRSB) throws Exception { StringBuffer returnXml = new StringBuffer();
    int nCount = 0;
    String separator1 = genRSB.getString("SEPERATOR1");
    String separator2 = genRSB.getString("SEPERATOR2");
    // StringTokenizer treats each character of the separator as a delimiter and skips empty
    // tokens, so consecutive separators among the tag names create no empty names.
    StringTokenizer tokens = new StringTokenizer(strTagVal, separator1);
    String[] strTagList = new String[tokens.countTokens()];
    nCount = 0;
    while (tokens.hasMoreTokens()) {
      strTagList[(nCount++)] = tokens.nextToken();
    }
    
    tokens = new StringTokenizer(strActualVal, separator1);
    // Empty rows between SEPERATOR1 characters are skipped by the tokenizer and produce no parent
    // element.
    while (tokens.hasMoreTokens()) {
      String tempVal = tokens.nextToken();
      // An empty field emits no tag but keeps its position, so "1,,2" puts 2 under C. A row with
      // more fields than tags throws ArrayIndexOutOfBoundsException.
      StringTokenizer actualToken = new StringTokenizer(tempVal, separator2, true);
      nCount = 0;
      int nField = 0;
      returnXml.append("<");
      returnXml.append(strParentTag);
      returnXml.append(">");
      
      while (actualToken.hasMoreTokens()) {
        String fieldVal = actualToken.nextToken();
        // Each returned delimiter advances the field index, so a field after n delimiters takes
        // tag n; for example, a row starting with the separator puts its first value under the
        // second tag.
        if (separator2.indexOf(fieldVal.charAt(0)) >= 0) {
          nField++;
          continue;
        }
        nCount = nField;
        returnXml.append("<");
        returnXml.append(strTagList[nCount]);
        returnXml.append(">");
        returnXml.append(fieldVal);
        returnXml.append("</");
        returnXml.append(strTagList[nCount]);
        returnXml.append(">");
        nCount++;
      }
      returnXml.append("</");
      returnXml.append(strParentTag);
      returnXml.append(">");
    }
    return returnXml.toString();
  }
}
