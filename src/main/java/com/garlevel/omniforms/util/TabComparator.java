package com.garlevel.omniforms.util;

import com.garlevel.omniforms.model.FieldHolder;

import java.util.Comparator;

/**
 * Orders fields by their numeric tab index.
 */
public class TabComparator implements Comparator<FieldHolder>
{
    
    /**
     * @param pField1 FieldHolder
     * @param pField2 FieldHolder
     * @return int
     */
    @Override
    public int compare(FieldHolder pField1, FieldHolder pField2) 
    {
        // Tab indexes must parse as int, otherwise NumberFormatException.
        int iTab1 = Integer.parseInt(pField1.getTabindex());
        int iTab2 = Integer.parseInt(pField2.getTabindex());
        
        // Explicit comparison avoids overflow that subtracting large indexes could cause.
        if(iTab1 < iTab2)
        {
            return -1;
        }else if(iTab1 > iTab2)
        {
            return 1;
        }else
        {
            return 0;
        }
    }
}
