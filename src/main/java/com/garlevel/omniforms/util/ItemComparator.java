/*
 * Orders select-item components by their label text, ascending or descending as chosen at
 * construction. It can be passed to any sort that takes a Comparator of UIComponent.
 */
package com.garlevel.omniforms.util;

import java.util.Comparator;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItem;

/**
 * Compares select items by their labels in the configured sorting order.
 */
public class  ItemComparator implements Comparator<UIComponent>{

    private Constant.Sorting_Order m_objOrder;
    
    public ItemComparator(Constant.Sorting_Order pOrder)
    {
        m_objOrder = pOrder;
    }
    
    @Override
    public int compare(UIComponent pItem1, UIComponent pItem2) 
    {
        // Labels are compared with String.compareTo, so letter case and code-point order decide. A
        // component that is not a UISelectItem, or a null label, throws. Any other order value
        // compares all items as equal.
        switch (m_objOrder) 
        {
            case Ascending:
                return ((UISelectItem)pItem1).getItemLabel().compareTo(((UISelectItem)pItem2).getItemLabel());
            
            case Descending:
                return ((UISelectItem)pItem2).getItemLabel().compareTo(((UISelectItem)pItem1).getItemLabel());
                
            default:
                return 0;
        }
    }//End of function
    
}//End of class
