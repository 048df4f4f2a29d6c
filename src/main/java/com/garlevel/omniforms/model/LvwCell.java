/*
 * Holds one list view cell as strings: its value, an insertion order id, a modified marker and a
 * hash id, with plain getters and setters that store whatever is passed, without checks.
 */
package com.garlevel.omniforms.model;

import java.io.Serializable;

/**
 * Model for ListView Cell data
 */
public class LvwCell implements Serializable {
    
    private String m_strValue;
    private String m_strInsertionOrderId;
    /**
     * A new cell reads "N" here and has an empty hash id, while the value and insertion order id
     * stay null until set.
     */
    private String m_strModified="N";
    private String m_strHashId="";

    public String getM_strHashId() {
        return m_strHashId;
    }

    public void setM_strHashId(String m_strHashId) {
        this.m_strHashId = m_strHashId;
    }

    @Override
    public String toString() {
        // Returns the raw value, so a cell whose value was never set prints as null.
        return m_strValue;
    }
    
    public String getM_strInsertionOrderId() {
        return m_strInsertionOrderId;
    }

    public void setM_strInsertionOrderId(String m_strInsertionOrderId) {
        this.m_strInsertionOrderId = m_strInsertionOrderId;
    }

    public String getM_strValue() {
        return m_strValue;
    }

    public void setM_strValue(String m_strValue) {
        this.m_strValue = m_strValue;
    }

    public String getM_strModified() {
        return m_strModified;
    }

    public void setM_strModified(String m_strModified) {
        this.m_strModified = m_strModified;
    }
        
}
