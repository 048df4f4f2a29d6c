/*
 * Writes messages and exceptions through log4j, sending general messages to one package logger and
 * exceptions to a separate error logger. Each logger gets a size-rolling file appender the first
 * time it is used, and later calls find that appender by name and reuse it. writeDebug goes
 * through writeLog, which emits only when the logger's effective level allows the given level.
 */
package com.garlevel.omniforms.util;

import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * @see        Class to write logs to log file.
 */
public class NGLogger
{
    /**
     *  @param pClass - Class for the current call
     *  @param pMsg - Message to write
     */
    public static void writeDebug(Class pClass, String pMsg)
    {
        writeLog(pClass, pMsg, Level.DEBUG);
    }
    
    
    public static void writeLog(Class pClass, String pMsg, Level pLeval)
    {
        Logger objLogger = getLogger(pClass);
        // The configured level decides; the message is written at the level passed in.
        if(objLogger.isEnabledFor(pLeval))
        {
            objLogger.log(pLeval, pMsg);
        }
    }//end of function writeLog.
    
    public static void writeError(Class pClass, Throwable pException)
    {
        Logger objLogger = getErrorLogger(pClass);        
        if(objLogger.isEnabledFor(Level.ERROR))
        {
            // The exception is passed as both message and throwable, so its text and its stack
            // trace are both written.
            objLogger.error(pException,pException);
        }        
    }
    
   
    
    /**
     * Synchronized so that two threads cannot both see the appender as missing and attach it
     * twice. If the file cannot be opened, the IOException is dropped and the logger is returned
     * without that appender.
     */
    private static synchronized Logger getLogger(Class pClass)
    {
        Logger objLogger = Logger.getLogger("com.garlevel.omniforms");
        try 
        {
            String strAppenderName = "OMNIFORMS_LOG_FILE";
            if(objLogger.getAppender(strAppenderName) == null)
            {
                // The path is relative, so the file is created under the process working
                // directory.
                FileAppender objAppender = createAppender(strAppenderName, "./omniforms/OForms.log");
                objLogger.addAppender(objAppender);
            }
        }
        catch (IOException ex) 
        {
            //ignore
        }
        return objLogger;      
    }
    
    private static synchronized Logger getErrorLogger(Class pClass)
    {
        Logger objLogger = Logger.getLogger("error.com.newgen.omniforms");
        try 
        {
            String strAppenderName = "OMNIFORMS_ERR_FILE";
            if(objLogger.getAppender(strAppenderName) == null)
            {
                FileAppender objAppender = createAppender(strAppenderName, "./omniforms/OForms_Error.log");
                objLogger.addAppender(objAppender);
            }
        }
        catch (IOException ex) 
        {
            //ignore
        }
        return objLogger;      
    }
    
    private static FileAppender createAppender(String pName, String pLogPath)throws IOException
    {
        // Appends to an existing file. Each line holds an ISO8601 timestamp, the level padded to
        // five characters, and the message. At 5MB the file rolls over, keeping up to ten backups.
        RollingFileAppender objAppender = new RollingFileAppender(new PatternLayout("%d{ISO8601} %-5p - %m%n"), pLogPath, true);
        objAppender.setName(pName);
        objAppender.setMaxFileSize("5MB");
        objAppender.setMaxBackupIndex(10);
        return objAppender;        
    }
}//end of class
