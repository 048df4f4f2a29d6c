/*
 * Keeps a static, name-keyed cache of IFormCabinetInfo entries parsed from the cablist properties
 * and answers lookups from it. readCabinetList treats each key containing "$JTS" as a cabinet: the
 * text before it is the name, and the value, split on "$", gives IP, port, site ID, site name,
 * volume ID, volume name, encoding and server type. The bare name key supplies the DB type and
 * name+"$Multitenancy" the flag. GetCabinetDetails and getCabMultitenancy fill the cache when it
 * is empty, and GetCabinetDetails rereads once more on a miss.
 */
package com.garlevel.omniforms.cabinet;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.StringTokenizer;

public class IFormCabinetList
{

    /**
     * Shared by every instance and static method; entry order is the order propertyNames returned
     * during the last successful read.
     */
    private static LinkedHashMap m_hmCabinetList = new LinkedHashMap();
    

    public IFormCabinetList()
    {
        // Creating an instance reloads the shared static cache.
        readCabinetList(true); 
    }


    public static IFormCabinetInfo GetCabinetDetails(String strCabinetName)
    {
        IFormCabinetInfo objIFormCabinetInfo = null;
        if (m_hmCabinetList.isEmpty())
        {
            readCabinetList(true); 
        }
        if (m_hmCabinetList.containsKey(strCabinetName)) 
        {
            objIFormCabinetInfo = (IFormCabinetInfo) m_hmCabinetList.get(strCabinetName); 
        }
     
        // On a miss the list is read again, so an unknown name costs up to two reads (empty cache,
        // then miss) and still returns null.
        if (objIFormCabinetInfo == null) 
        {
            readCabinetList(true);
            if (m_hmCabinetList.containsKey(strCabinetName)) 
            {
                objIFormCabinetInfo = (IFormCabinetInfo) m_hmCabinetList.get(strCabinetName);
            }
        }

        return objIFormCabinetInfo;
    }

    public IFormCabinetList[] getCabinetList()
    {       
    	return (IFormCabinetList[]) m_hmCabinetList.values().toArray(new IFormCabinetList[m_hmCabinetList.size()]);       
    }
    

    /**
     * Returns the cache map itself, so a caller's changes alter what every later lookup sees.
     */
    public static HashMap getM_hmCabinetList()
    {
        return m_hmCabinetList;
    }    

    /**
     * With bRefreshFlag false, the cache is cleared and left empty. The entries are built apart
     * and replace the cache only when the whole read succeeds; on a failure the previous entries
     * stay and the exception is printed.
     */
    public static void readCabinetList(boolean bRefreshFlag)
    {
        try
        {
            Properties propsCabFile = new Properties();
            if (bRefreshFlag)
            {
                // getCabList rereads the file on each call, so every refresh reflects the file's
                // current contents.
                propsCabFile = IFormConfiguration.getCabList(); 
            }
            LinkedHashMap hmNewList = new LinkedHashMap();
            String strJtsList = "";

          
            String strCabinetName = "";
            

            for (Enumeration ePropNames = propsCabFile.propertyNames(); ePropNames.hasMoreElements();) 
            {
                String strCabEntry = (String) ePropNames.nextElement(); 
                // Keys without "$JTS" are the per-cabinet DB-type and multitenancy settings, which
                // are fetched by name further down.
                if (strCabEntry != null && strCabEntry.indexOf("$JTS") != -1)
                { 
                 
                // For key "cab1$JTS" the cabinet name is "cab1".
                strCabinetName = strCabEntry.substring(0, strCabEntry.indexOf("$JTS")); 
                strJtsList = propsCabFile.getProperty(strCabEntry);
                 
                // StringTokenizer skips empty tokens, so "a$$b" yields two fields and shifts every
                // later field. Example: "host1$abc$1$siteA$2$volB$UTF-8$typeX" gives port 1099
                // (abc fails to parse), site 1, volume 2.
                StringTokenizer jtsTok = new StringTokenizer(strJtsList, "$"); 
                if (jtsTok.hasMoreTokens())
                {
                    String strIP = jtsTok.nextToken(); 
                    int iPort = 1099;
                    
                    int iSiteID = 1;
                    int iVolID = 1;
                    
                	// The text fields are read outside the number try blocks, so a value with
                	// fewer than eight fields throws to the outer catch and the whole reload is
                	// abandoned.
                	String strJtsPort = jtsTok.nextToken();
                	try 
                	{
                		iPort = Integer.parseInt(strJtsPort);
                	} 
                	catch (Exception e) {
						iPort = 1099;                     
					}
                  		
                	
                   	try 
                	{
                		iSiteID = Integer.parseInt(jtsTok.nextToken()); 
                	} 
                	catch (Exception e) {
						iSiteID = 1;                     
					}
                   	
                	String strSiteName = jtsTok.nextToken(); 
                	
                
                	try 
                	{
                		iVolID = Integer.parseInt(jtsTok.nextToken());
                	} 
                	catch (Exception e) {
                		iVolID = 1;                     
					}                        
                   
                	String strVolName = jtsTok.nextToken();
                    String enc = jtsTok.nextToken();
                    // DB type comes from the key that is just the cabinet name, defaulting to
                    // "mssql" when absent.
                    String strCabType = propsCabFile.getProperty(strCabinetName,"mssql");
                    String srvType = jtsTok.nextToken();
                    String strMultitenancy = propsCabFile.getProperty(strCabinetName+"$Multitenancy","N");
                    boolean bMultitenancy = false;
                   	// Only "Y" in either case turns multitenancy on; any other value leaves it
                   	// off.
                   	if (strMultitenancy.equalsIgnoreCase("Y"))
                   		bMultitenancy = true;
                    // Each new entry's constructor calls IFormCallBroker.setAppServer with that
                    // cabinet's type, IP and port.
                    IFormCabinetInfo objCab = new IFormCabinetInfo(strIP, String.valueOf(iPort), strSiteName, strVolName, strCabinetName, srvType, iSiteID, iVolID, bMultitenancy, strCabType);
                    objCab.setM_strEncoding(enc);
                    hmNewList.put(strCabinetName, objCab);
                }  
            	    	
                }
            	
            }
            // Replaces the contents only after the loop has finished, and keeps the same map
            // object, so references from getM_hmCabinetList stay valid.
            m_hmCabinetList.clear();
            m_hmCabinetList.putAll(hmNewList);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static boolean getCabMultitenancy(String strCabName){
    	boolean bMultitenancy = false;
    	// A null or empty name returns false without touching the cache; unlike GetCabinetDetails,
    	// a miss here does not trigger a reread.
    	if(strCabName!=null && strCabName.length()>0){
			IFormCabinetInfo objCab = null;
			if (m_hmCabinetList.isEmpty())
			{
			 	readCabinetList(true);
			}
			
			// The lookup uses the name as given, then falls back to the lowercased name.
			objCab = (IFormCabinetInfo) m_hmCabinetList.get(strCabName);
			if (objCab == null)
				objCab = (IFormCabinetInfo) m_hmCabinetList.get(strCabName.toLowerCase());
			if(objCab!=null && objCab.isM_bMultitenancy()){
				bMultitenancy = true;
			}
		}
		return bMultitenancy;
    }
}
