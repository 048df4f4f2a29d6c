/*
 * Converts database date, date-time and duration strings into display strings, adds minutes to
 * formatted date-times, unpacks zipped text, and loads the "ifgen" and "iferror" resource bundles.
 * Loading the class runs setOAStrAppPath once through the static block. That call fills the shared
 * static configuration locator and the application path, which the getters and setters expose.
 * dateDBtoLocal takes month names from the "ifgen" bundle through loadrsb, and shortdateDBtoLocal
 * builds on dateDBtoLocal by dropping its time part. Every method is static, and the only state
 * kept between calls is the two bundle maps, the locator and the path.
 */
package com.garlevel.omniforms.util;

import com.garlevel.omni.jts.ofweb.util.OFConfigurationLocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/*This class holds general utility functions
 */
public class IFormUtility
{
    /**
     * Filled by loadrsb for "ifgen" and keyed by the locale's toString(). Each load replaces the
     * earlier entry for that locale, and writers lock on the map itself.
     */
    private static HashMap wdgenRSBMap = new HashMap();
    /**
     * Filled by loadrsb for "iferror" in the same way: keyed by the locale's toString(), with each
     * load replacing that locale's entry under a lock on this map.
     */
    private static HashMap wderrorRSBMap = new HashMap();
    /**
     * Holds the configured application path. It is "" until a usable value is read, and it ends
     * with File.separator whenever it is non-empty.
     */
    private static String strOAApplicationPath = "";
    /**
     * Set by setOAStrAppPath before the path is read. It stays null if obtaining the reference
     * throws.
     */
    private static OFConfigurationLocator config;

    /**
     * Runs once when the class is initialized, so the path is in place before any static method of
     * the class can run.
     */
    static
    {
        setOAStrAppPath();
    }

    //Read OA_Config variable 
    public static void setOAStrAppPath()
    {
        // Any exception, including one from obtaining the locator, is swallowed. The path then
        // keeps its previous value, which is "" on first load.
        try
        {
            setConfig(OFConfigurationLocator.getReference());
            setStrOAApplicationPath(getConfig().getPath("OA_Config_Location"));
            
            // A missing value, or the literal text "null" in any letter case, resets the path to
            // "".
            if((getStrOAApplicationPath() != null) && (!getStrOAApplicationPath().equalsIgnoreCase("null")))
            {
                setStrOAApplicationPath(getStrOAApplicationPath().trim());
                // Appends the platform separator only to a non-empty path that lacks it. For
                // example, "conf" becomes "conf/" where the separator is "/". An all-blank value
                // trims to "" and stays empty.
                if(!strOAApplicationPath.endsWith(File.separator) && getStrOAApplicationPath().length() != 0)
                    setStrOAApplicationPath(getStrOAApplicationPath() + File.separator);
            }
            else
                setStrOAApplicationPath("");
        }
        catch(Exception objException)
        {
        }
            
    }

    /**
      * This function converts Date in the format acceptable to DB to locale specific format at display end.
      * 
      */
    public static String dateDBtoLocal(String strDbDate, String strDateFor, String strDateSep)
    {
        ResourceBundle rsb;
        // Null or empty input returns "" without looking at the pattern.
        if(strDbDate != null && !strDbDate.equals(""))
        {
            // A "-" or "/" found after the first character of the pattern overrides the separator
            // argument, with "-" taking precedence. Otherwise strDateSep is used as given.
            if(strDateFor.indexOf("-") > 0)
                strDateSep = "-";
            else if(strDateFor.indexOf("/") > 0)
                strDateSep = "/";
            // Any exception in this block returns the input unchanged, for example a missing
            // bundle key, a non-numeric part or a substring index outside the string.
            try
            {
                rsb = loadrsb("ifgen",Locale.getDefault());
                // The input is read as year-month-day split on "-". The year is before the first
                // "-", the month is between the first and last "-", and the day is after the last.
                int nBegIndex = strDbDate.indexOf("-");
                String strYear = strDbDate.substring(0,strDbDate.indexOf("-"));
                String strMonth = strDbDate.substring(nBegIndex+1,strDbDate.lastIndexOf("-"));

                String strDay = "";
                String strTime = "";
                // A space starts the time part, and any fraction after "." is dropped. A date with
                // no time gets "00:00:00".
                if(strDbDate.indexOf(" ") != -1)
                {
                    strDay = strDbDate.substring(strDbDate.lastIndexOf("-")+1,strDbDate.indexOf(" "));
                    String strtimetemp = strDbDate.substring(strDbDate.indexOf(" ")+1,strDbDate.length());
                    int index = strtimetemp.indexOf(".");
                    if(index != -1)
                        strtimetemp = strtimetemp.substring(0,strtimetemp.indexOf("."));
                    strTime = strtimetemp.trim();
                }
                else
                {
                    strDay = strDbDate.substring(strDbDate.lastIndexOf("-")+1,strDbDate.length());
                    strTime = "00:00:00";

                }
                String strtemp1 = "";
                String strtemp2 = "";
                String strtemp3 = "";
                String strResult = "";
                // The pattern is split the same way on its separator into three tokens, compared
                // case-insensitively. A token that matches none of the branches below leaves its
                // slot empty.
                String strChar1 = strDateFor.substring(0,strDateFor.indexOf(strDateSep));
                String strChar2 = strDateFor.substring(strDateFor.indexOf(strDateSep)+1,strDateFor.lastIndexOf(strDateSep));
                String strChar3 = strDateFor.substring(strDateFor.lastIndexOf(strDateSep)+1,strDateFor.length());
                strChar1 = strChar1.toUpperCase();
                strChar2 = strChar2.toUpperCase();
                strChar3 = strChar3.toUpperCase();
                // The first slot accepts day, month or year tokens. A single "D" or "M" with a
                // value below 10 keeps only the second character, so "07" becomes "7". A
                // one-character part such as "7" throws here, and the input is returned.
                if(strChar1.equalsIgnoreCase("D") || strChar1.equalsIgnoreCase("DD"))
                {
                    int tempDay = Integer.parseInt(strDay);
                    if(strChar1.equalsIgnoreCase("D") && tempDay < 10)
                        strtemp1 = strDay.substring(1,2);
                    else
                        strtemp1 = strDay;
                }
                else if(strChar1.equalsIgnoreCase("M") || strChar1.equalsIgnoreCase("MM"))
                {
                    int tempMon = Integer.parseInt(strMonth);
                    if(strChar1.equalsIgnoreCase("M") && tempMon < 10)
                        strtemp1 = strMonth.substring(1,2);
                    else
                        strtemp1 = strMonth;
                }
                else if(strChar1.equalsIgnoreCase("YY") || strChar1.equalsIgnoreCase("YYYY"))
                {
                    // YY keeps everything after the first two year characters, so a four-digit
                    // year yields its last two digits.
                    if(strChar1.equalsIgnoreCase("YY"))
                    {
                        strtemp1 = strYear.substring(2,strYear.length());
                    }
                    else
                    {
                        strtemp1 = strYear;
                    }
                }
                // The second slot accepts a day, MM or MMM. A single "M" is not handled here and
                // leaves the slot empty.
                if(strChar2.equalsIgnoreCase("D") || strChar2.equalsIgnoreCase("DD"))
                {
                    int tempDay = Integer.parseInt(strDay);
                    if(strChar2.equalsIgnoreCase("D") && tempDay < 10)
                        strtemp2 = strDay.substring(1,2);
                    else
                        strtemp2 = strDay;
                }
                else if(strChar2.equalsIgnoreCase("MM") || strChar2.equalsIgnoreCase("MMM"))
                {
                    // MMM maps month numbers 1 to 12 to bundle keys, for example 4 to "APR1". Any
                    // other number leaves the slot empty.
                    if(strChar2.equalsIgnoreCase("MMM"))
                    {
                        switch(Integer.parseInt(strMonth))
                        {
                            case 1:

                                strtemp2 = rsb.getString("JAN1");
                                break;

                            case 2:

                                strtemp2 = rsb.getString("FEB1");
                                break;

                            case 3:

                                strtemp2 = rsb.getString("MAR1");
                                break;

                            case 4:

                                strtemp2 = rsb.getString("APR1");
                                break;

                            case 5:

                                strtemp2 = rsb.getString("MAY1");
                                break;

                            case 6:

                                strtemp2 = rsb.getString("JUN1");
                                break;

                            case 7:

                                strtemp2 = rsb.getString("JUL1");
                                break;

                            case 8:

                                strtemp2 = rsb.getString("AUG1");
                                break;

                            case 9:

                                strtemp2 = rsb.getString("SEP1");
                                break;

                            case 10:

                                strtemp2 = rsb.getString("OCT1");
                                break;

                            case 11:

                                strtemp2 = rsb.getString("NOV1");
                                break;

                            case 12:

                                strtemp2 = rsb.getString("DEC1");
                                break;
                        }
                    }
                    else                    
                    {
                        strtemp2 = strMonth;
                    }
                }
                // The third slot accepts only day and year tokens.
                if(strChar3.equalsIgnoreCase("D") || strChar3.equalsIgnoreCase("DD"))
                {
                    int tempDay = Integer.parseInt(strDay);
                    if(strChar3.equalsIgnoreCase("D") && tempDay < 10)
                        strtemp3 = strDay.substring(1,2);
                    else
                        strtemp3 = strDay;
                }
                else if(strChar3.equalsIgnoreCase("YY") || strChar3.equalsIgnoreCase("YYYY"))
                {
                    if(strChar3.equalsIgnoreCase("YY"))
                    {
                        strtemp3 = strYear.substring(2,strYear.length());
                    }
                    else
                    {
                        strtemp3 = strYear;
                    }
                }
                // The result is always the three slots joined by the separator, then a space and
                // the time. For example, pattern "DD/MM/YYYY" gives day/month/year followed by the
                // time.
                strResult = strtemp1 + strDateSep + strtemp2 + strDateSep + strtemp3 +" "+strTime;                
                 return strResult;
            }
            catch(Exception e)
            {
                return strDbDate;
            }
        }
        return "";
    }
    /**
     * Loads & base a resource bundle in hashmap.
     * The following expressions can be used to identify resource bundles:
     * ifgen
     * iferror
     * 
     * @param strRSBName String
     * @return ResourceBundle
     */
    public static ResourceBundle loadrsb(String strRSBName, Locale objLocale)
    {
        // Name matching ignores case, but the bundle is loaded under the lowercase base name.
        // ResourceBundle.getBundle throws MissingResourceException when no bundle is found for the
        // locale chain.
        if(strRSBName.equalsIgnoreCase("ifgen"))
        {
            ResourceBundle omnigenRSB = ResourceBundle.getBundle("ifgen", objLocale);
            synchronized(wdgenRSBMap) { wdgenRSBMap.put(objLocale.toString(),omnigenRSB); }
            return omnigenRSB;
        }
        else if(strRSBName.equalsIgnoreCase("iferror"))
        {
            ResourceBundle omnierrorRSB = ResourceBundle.getBundle("iferror", objLocale);
            synchronized(wderrorRSBMap) { wderrorRSBMap.put(objLocale.toString(),omnierrorRSB); }
            return omnierrorRSB;
        }
        // Any other name returns null and leaves both maps untouched.
        return null;
    }

    /**
     * Parses the date with a pattern built from sDateFormat plus a time part, adds the minutes,
     * and formats the result with the same pattern. A null date or pattern throws
     * NullPointerException at the trim or replace calls.
     */
    public static String addMinutesToDate(String date, int minutes, String sDateFormat)
    {
        date = date.trim();
  
        // A date without a space is taken as midnight, so it matches the time part appended to the
        // pattern.
        if(date.indexOf(" ") == -1)
                date += " 00:00:00";
         
         // Upper-case Y and D become SimpleDateFormat's year and day letters, and lower-case m
         // becomes month. This runs before " HH:mm:ss" is appended, so the minute letters there
         // stay unchanged. For example, "DD/mm/YYYY" becomes "dd/MM/yyyy HH:mm:ss".
         sDateFormat = sDateFormat.replaceAll("Y", "y");
          sDateFormat = sDateFormat.replaceAll("D", "d");
           sDateFormat = sDateFormat.replaceAll("m", "M");
        
        
        sDateFormat += " HH:mm:ss";
        java.text.SimpleDateFormat formater = new java.text.SimpleDateFormat(sDateFormat);

        Date parsedDate=null;
        try
        {
            // Parsing and formatting use the default locale and time zone.
            parsedDate = formater.parse(date.toUpperCase().trim());
        
        }
        catch (ParseException ex)
        {
            // A date that does not match the format is returned as read above, without the
            // minutes added.
            return date;
        }

        // Date normalizes out-of-range fields, so adding 90 minutes to 10:45 gives 12:15, and
        // crossing midnight moves the day. Negative minutes go back in time. The output always
        // carries the time part.
        parsedDate.setMinutes(parsedDate.getMinutes() + minutes);
         return formater.format(parsedDate);
    }
    /**
     * This function returns date in the format from database to the format in
     * which date is used by the return string does not contains time field
     * @param strDbDate String
     * @param strDateFor String
     * @param strDateSep String
     * @return String
     */
    public static String shortdateDBtoLocal(String strDbDate, String strDateFor,
                                            String strDateSep)
    {
        // Cuts at the first space, which drops the time that dateDBtoLocal appends. When that
        // method returns its input after a failure, the input is cut the same way.
        String strResult = dateDBtoLocal(strDbDate, strDateFor, strDateSep);

        if(strResult.indexOf(" ") != -1)
            strResult = strResult.substring(0,strResult.indexOf(" "));
        return strResult;
    }

    /**
     * This function converts Duration in the format accepted by database to string displayed at user end.
     * @param strDbDuration java.lang.String
     * @return java.lang.String
     */
    public static String durationDBtoLocal(String strDbDuration)
    {
        // A null argument throws NullPointerException here, and an empty one is returned as is.
        if(strDbDuration.equals(""))
            return strDbDuration;

        StringBuilder strResult = new StringBuilder("");
        int iIndex;
        String strTmpDur = "";

        // The output is always six colon-separated numbers: years, months, days, hours, minutes
        // and seconds, each "0" when absent. Trace for "P1Y2M3DT4H5M6S": the first character is
        // dropped, then each designator's digits are taken in turn, giving "1:2:3:4:5:6".
        iIndex = strDbDuration.indexOf("P");
        if(iIndex != -1)
        {
            strTmpDur = strDbDuration.substring(1);
            int nTimeIndex;

            iIndex = strTmpDur.indexOf("Y");
            if(iIndex != -1)
            {
                strResult = new StringBuilder(strTmpDur.substring(0, iIndex) + ":");
                strTmpDur = strTmpDur.substring(iIndex + 1);
            }
            else
                strResult = new StringBuilder("0:");

            // M counts as months only when it comes before any T. In "PT30M" the M sits after T,
            // so months stay 0 and the result is "0:0:0:0:30:0".
            iIndex = strTmpDur.indexOf("M");
            nTimeIndex = strTmpDur.indexOf("T");
            if(iIndex != -1 && (nTimeIndex == -1 || iIndex < nTimeIndex))
            {
                strResult.append(strTmpDur.substring(0, iIndex) + ":");
                strTmpDur = strTmpDur.substring(iIndex + 1);
            }
            else
                strResult.append("0:");

            iIndex = strTmpDur.indexOf("D");
            if(iIndex != -1)
            {
                strResult.append(strTmpDur.substring(0, iIndex) + ":");
                strTmpDur = strTmpDur.substring(iIndex + 1);
            }
            else
                strResult.append("0:");            
        }
        else
        {
            // Without a P, the whole text is treated as the time part and the three date fields
            // are 0.
            strTmpDur = strDbDuration;
            strResult = new StringBuilder("0:0:0:");
        }
        iIndex = strTmpDur.indexOf("T");
        if(iIndex != -1)
        {
            // Drops the first character, which is taken to be the T.
            strTmpDur = strTmpDur.substring(1);
            iIndex = strTmpDur.indexOf("H");

            if(iIndex != -1)
            {
                strResult.append(strTmpDur.substring(0, iIndex) + ":");
                strTmpDur = strTmpDur.substring(iIndex + 1);
            }
            else
                strResult.append("0:");

            iIndex = strTmpDur.indexOf("M");
            if(iIndex != -1)
            {
                strResult.append(strTmpDur.substring(0, iIndex) + ":");
                strTmpDur = strTmpDur.substring(iIndex + 1);
            }
            else
                strResult.append("0:");

            iIndex = strTmpDur.indexOf("S");
            if(iIndex != -1)
            {
                strResult.append(strTmpDur.substring(0, iIndex));
            }
            else
                strResult.append("0");
        }
        else
            strResult.append("0:0:0");
        return strResult.toString();
    }
    
    /**
     * Encodes the string with strEncoding, reads it as a zip stream, and returns the first entry's
     * contents decoded with the same encoding. Later entries are ignored. An unknown encoding
     * throws UnsupportedEncodingException, which is an IOException.
     */
    public static String DeCompressData(String strInputXml,String strEncoding) throws IOException{
        ByteArrayInputStream binn = new ByteArrayInputStream(strInputXml.getBytes(strEncoding));
        ZipInputStream zipip = new ZipInputStream(binn);
        // When the stream yields no entry, the input string is returned unchanged.
        ZipEntry zipEntry = zipip.getNextEntry();
        if(zipEntry != null){
            int sizeRead = -1;
            byte[] buff = new byte[1024];
            StringBuffer strBuff = new StringBuffer(100);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // Copies the entry in chunks of up to 1024 bytes until read returns -1 at the end of
            // the entry.
            while(true){
            sizeRead = zipip.read(buff, 0, buff.length);
            if(sizeRead == -1){
            break;
            }else{
            bout.write(buff, 0, sizeRead);
            buff = new byte[1024];
            }
            }
            strBuff.append(new String(bout.toByteArray(), strEncoding));
            return strBuff.toString();
        }
        return strInputXml;
    }

    public static String getStrOAApplicationPath()
    {
        return strOAApplicationPath;
    }
    public static void setStrOAApplicationPath(String aStrOAApplicationPath)
    {
        strOAApplicationPath = aStrOAApplicationPath;
    }


    public static OFConfigurationLocator getConfig()
    {
        return config;
    }

    public static void setConfig(OFConfigurationLocator aConfig)
    {
        config = aConfig;
    }


}
