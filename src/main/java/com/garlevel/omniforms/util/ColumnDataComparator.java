/*
 * Orders two list view rows, each a List of LvwCell, by the string value in one column, read
 * according to that column's data type. Inputs that are not both Lists compare as equal.
 */
package com.garlevel.omniforms.util;

import com.garlevel.omniforms.model.LvwCell;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Compares two ListView rows by the value of one column, according to the
 * data type of that column.
 *
 */
public class ColumnDataComparator implements Comparator {

    int m_iColIndex;
    Constant.Data_Type m_Type;
    String m_strFormat;

    public ColumnDataComparator(int pColIndex, Constant.Data_Type pType, String pFormat) {
        this.m_iColIndex = pColIndex;
        this.m_Type = pType;
        this.m_strFormat = pFormat;
    }

    public int compare(Object o1, Object o2) {
        int result = 0;
        if (o1 instanceof java.util.List && o2 instanceof java.util.List) {
            java.util.List<LvwCell> comp1 = (java.util.List)o1;
            java.util.List<LvwCell> comp2 = (java.util.List)o2;

            // Only Date, Number and Text are handled; any other type, such as Float, leaves result
            // at 0, so those rows keep their relative order under a stable sort.
            switch (m_Type) {

                case Date:
                    // Built from m_strFormat on each call; a value that does not parse is logged
                    // and the pair compares as equal.
                    SimpleDateFormat format = new SimpleDateFormat(m_strFormat);
                    try {
                        Date firstDate = format.parse(comp1.get(m_iColIndex).getM_strValue());
                        Date secondDate = format.parse(comp2.get(m_iColIndex).getM_strValue());
                        result = firstDate.compareTo(secondDate);
                    } catch (ParseException ex) {
                        Logger.getLogger(ColumnDataComparator.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    break;
                case Number:
                    // Parsed as int, so "9" sorts before "10" here, while Text would put "10"
                    // first; a non-integer value throws NumberFormatException to the caller.
                    int firstVal = Integer.parseInt(comp1.get(m_iColIndex).getM_strValue());
                    int secondVal = Integer.parseInt(comp2.get(m_iColIndex).getM_strValue());
                    result = (firstVal < secondVal) ? -1 : (firstVal == secondVal) ? 0 : 1;
                    break;
                case Text:
                    // String.compareTo is case-sensitive and goes by character code, so "B" sorts
                    // before "a".
                    result = comp1.get(m_iColIndex).getM_strValue().compareTo(comp2.get(m_iColIndex).getM_strValue());//string comparison
                    break;
            }
        }
        return result;
    }
}
