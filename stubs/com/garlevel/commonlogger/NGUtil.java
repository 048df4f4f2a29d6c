/*
 * Stand-in for the outside logging library's NGUtil: the log calls the viewer makes, handed on
 * to log4j 1.2 (one logger a cabinet/engine name).
 */
package com.garlevel.commonlogger;

import org.apache.log4j.Logger;

public final class NGUtil
{
    private NGUtil()
    {
    }

    private static Logger logger(String pEngineName, String pModule)
    {
        return Logger.getLogger(pModule + (pEngineName == null ? "" : "." + pEngineName));
    }

    public static void writeConsoleLog(String pEngineName, String pModule, String pMessage)
    {
        logger(pEngineName, pModule).info(pMessage);
    }

    public static void writeErrorLog(String pEngineName, String pModule, String pMessage)
    {
        logger(pEngineName, pModule).error(pMessage);
    }

    public static void writeErrorLog(String pEngineName, String pModule, Throwable pError)
    {
        logger(pEngineName, pModule).error(pError.getMessage(), pError);
    }

    public static void writeErrorLog(String pEngineName, String pModule, String pMessage, Throwable pError)
    {
        logger(pEngineName, pModule).error(pMessage, pError);
    }
}
