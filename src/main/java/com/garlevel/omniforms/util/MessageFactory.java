package com.garlevel.omniforms.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Looks up localized messages from the "messages" resource bundle.
 */
public class MessageFactory
{           
    /**
     * @param pConst message key
     * @return localized message
     */
    public static String getMessage(String pConst)
    {
        Locale locel=OFUtility.getLocale();
        // Falls back to English when no locale is set. An unknown key throws
        // MissingResourceException.
        if(locel==null)
            locel=Locale.ENGLISH;
        return ResourceBundle.getBundle("messages",locel).getString(pConst);
    }//end of function getMessage.
        
}//end of class
