package com.garlevel.omniforms.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.faces.component.PartialStateHolder;
import javax.faces.context.FacesContext;
import javax.faces.model.ListDataModel;

/**
 * A custom ListDataModel with support for partial state saving.
 * It is serializable so that it can be kept in the session.
 */
public class NGListDataModel<E extends java.util.List> extends ListDataModel<E> implements java.io.Serializable, PartialStateHolder 
{
	/**
	 * The data
	 */
	private transient java.util.List<E> m_list;
	/**
	 * True once markInitialState has run. From then on saveState returns null instead of the full
	 * list.
	 */
	private boolean m_bInitialState;
        private boolean m_bTransient;
	/**
	 * Filtered copy built by the last getCurrentPageListSearch. Its row lists are copies, so
	 * removing rows from it leaves the model untouched.
	 */
	private java.util.List<java.util.List<String>> m_lSearchList;

	/**
	 * 
	 * Creates a new empty model.
	 * 
	 */
	public NGListDataModel() 
	{
	    // Starts with an empty ArrayList, so addRow works at once.
	    this(new java.util.ArrayList());
	}

	/**
	 * Creates a new model from a list.
	 * 
	 * @param pList a list of data objects
	 */
	public NGListDataModel(java.util.List<E> pList) {
	    super(pList);
	    // m_list and super's wrapped data must refer to the same list. setWrappedData,
	    // restoreState and readObject set both, so edits through either are seen by the other.
	    m_list = pList;
	}

	/**
	 * Appends the specified data to the underlying list.
	 * 
	 * This method is not thread safe.
	 * 
	 * @param pData a new record, ignored if null
	 */
	public void addRow(E pData) {
		// Null rows are ignored. Duplicate rows are appended like any other.
		if (pData == null) return;
		
		m_list.add(pData);	
	}

	/**
	 * Removes the data specified by the index
	 * 
	 * This method is not thread safe.
	 * 
	 * @param pIndex 0 based index
	 * @return the deleted row
	 */
	public E deleteRow(int pIndex) {
		// An out-of-range index returns null and leaves the list unchanged.
		if (pIndex < 0 || pIndex >= m_list.size()) {
		    return null;
		}
		
                return m_list.remove(pIndex);
	}



	/**
	 * Gets the underlying list which is wrapped by the ListDataModel
	 * @return the list
	 */
	public java.util.List<E> getWrappedData() 
	{
	    return (java.util.List) super.getWrappedData();
	}

	/**
	 * Sets the underlying list for wrapping in the ListDataModel
	 * @param pList the list to set
	 */
	public void setWrappedData(Object pList) 
	{
            // The cast throws ClassCastException for a non-List argument before anything is
            // assigned.
            m_list = (java.util.List) pList;
            super.setWrappedData(m_list);
	}

	/**
	 * Removes the entire data from the wrapped list
	 */
	public void clear() 
	{
	    // Clears the shared list, so the wrapped data is emptied as well.
	    m_list.clear();
	}

	public List<E> getCurrentPageList(int pFirst, int pLast)
	{
	    try {
	        // subList returns a view backed by m_list. Structural changes to the model after this
	        // call invalidate the page.
	        return m_list.subList(pFirst, pLast);
	    }
	    catch (IndexOutOfBoundsException pEx) {
	        // page end lies past the list: fall back to a shorter last page
	        return m_list.subList(pFirst, m_list.size());
	    }
	}

	/**
	 * Copies every row, then drops non-matching ones, ignoring case. "*AB" tests cells for ending
	 * with "AB", "AB*" tests them for starting with it, and plain text tests the first cell for
	 * containing it. Empty text or a lone "*" keeps all rows. searchText must be non-null, because
	 * it is upper-cased before the try.
	 */
	public List<List<String>> getCurrentPageListSearch(int pFirst, int pLast,String searchText){
		searchText=searchText.toUpperCase();
		try {
			m_lSearchList =new ArrayList<List<String>>();
			for (int ir=0;ir<m_list.size();ir++){
				List list2 = new ArrayList();
				for(int ic=0;ic<m_list.get(ir).size();ic++){
					list2.add(m_list.get(ir).get(ic));
				}
				m_lSearchList.add(list2);
			}
		for (int irows = 0; irows < m_lSearchList.size(); irows++) {
			List<String> subList = ((ArrayList) m_lSearchList.get(irows));
			for (int icols = 0; icols < subList.size(); icols++) {
				String dataToBeSearched = subList.get(icols).toUpperCase();
				if(!"".equalsIgnoreCase(searchText))
				{
				searchText=searchText.trim();
				String preSearch="",postSearch="";
				// The pattern minus its leading or trailing character, e.g. "*AB" gives preSearch
				// "AB" and "AB*" gives postSearch "AB".
				if(searchText.length()>1){
				preSearch=searchText.substring(1);
				postSearch=searchText.substring(0,searchText.length()-1);
				}
					if (searchText.startsWith("*") && !"".equalsIgnoreCase(preSearch)) {
						//not matching the last characters
						int startIndex = dataToBeSearched.length() - preSearch.length();
						if (!(dataToBeSearched.regionMatches(true,startIndex, preSearch, 0, preSearch.length()))) {
							// The row is dropped only when its last cell does not match either.
							if (icols == subList.size() - 1) {
								// Removing a row shifts the next row into this index. The decrement
								// makes the loop visit it.
								m_lSearchList.remove(irows);
								irows--;
							}
						}
						else {
							break;
						}
					}
					else if(searchText.endsWith("*") && !"".equalsIgnoreCase(postSearch)) {							
						if (!(dataToBeSearched.regionMatches(true,0, postSearch, 0, postSearch.length()))) {
							if (icols == subList.size() - 1) {
								m_lSearchList.remove(irows);
								irows--;
							}
						}
						else {
							break;
						}
					}
					else {
						// plain search only looks at the first column
						if(!(dataToBeSearched.contains(searchText))&& !"*".equalsIgnoreCase(searchText)) {
							m_lSearchList.remove(irows);
							irows--;
						}
						break;
					}
				}
			}
		}
			// Returns page [pFirst, pLast) of the matches, clipped to their count. With pages 10
			// to 20: 25 matches give rows 10 to 19, 15 matches give rows 10 to 14, and 8 matches,
			// no more than one page, are all returned.
			if (m_lSearchList.size() > (pLast - pFirst)) {
				if(m_lSearchList.size() > pLast)
					return  m_lSearchList.subList(pFirst, pLast);
				else	
				return  m_lSearchList.subList(pFirst, m_lSearchList.size());
			}
			else {
				return m_lSearchList;
			}
		} catch (Exception ex) {
			// Any exception during filtering or paging returns the matches from pFirst to the end.
			return m_lSearchList.subList(pFirst, m_lSearchList.size());
		}
		
	}

	
	/**
	 * Inserts the data at a specified position;
	 * This method is not thread safe.
	 * 
	 * @param pIndex 0 based index
	 */
	public void insertRow(int pIndex, E pData) {
		// Only the index of an existing row is accepted. A pIndex equal to the size is ignored, so
		// appending goes through addRow.
		if (pIndex < 0 || pIndex >= m_list.size()) {
		    return;
		}
       
        m_list.add(pIndex, pData);
	}

	/**
	 * Modifies the data specified at a position
	 * This method is not thread safe.
	 * 
	 * @param pIndex 0 based index
	 */
	public E modifyRow(int pIndex, E pData) {
		if (pIndex < 0 || pIndex >= m_list.size()) {
		    return null;
		}
		
		// Returns the replaced row. An out-of-range index returns null and changes nothing.
		return m_list.set(pIndex, pData);
	}

	public boolean isTransient() {
	    return m_bTransient;
	}

	public void setTransient(boolean pTransient) {
	    this.m_bTransient = pTransient;
	}

	public void markInitialState() {
	    m_bInitialState = true;

	}

	public boolean initialStateMarked() {
	    return m_bInitialState;
	}

	public void clearInitialState() {
	    m_bInitialState = false;
	}

	public Object saveState(FacesContext pContext) {
	    if (pContext == null) {
	        throw new NullPointerException();
	    }

	    // The full list is saved only before markInitialState. Afterwards null is returned.
	    if (!initialStateMarked()) { 
	        return getWrappedData();
	    }
	    
	    return null;
	}

	@SuppressWarnings("unchecked")
	public void restoreState(FacesContext pContext, Object pState) {
	    // pState is the list from saveState. It becomes both m_list and the wrapped data.
	    // A null state (saved after markInitialState) keeps the current list.
	    if (pState == null) {
	        return;
	    }
	    m_list = (List) pState;
	    setWrappedData(m_list);
	}

	public void sortBy(final Comparator<E> pComparator) 
	{
	    Comparator<E> rowComp = new Comparator<E>() {

	        public int compare(E i1, E i2) {
	            return pComparator.compare(i1, i2);
	        }

	    };

	    // Sorts m_list in place, which is also the wrapped data. Collections.sort is stable, so
	    // rows that compare equal keep their order.
	    Collections.sort(m_list, rowComp);
	}

	public void reverse() {
	    Collections.reverse(m_list);
	}
	
        @Override
        public String toString() {
            return m_list == null ? null : m_list.toString();
        }
	
	private void writeObject(java.io.ObjectOutputStream pOutput) throws java.io.IOException {
		pOutput.defaultWriteObject();
		// m_list is transient, so it is written after the default fields. readObject reads it back
		// in the same order.
		pOutput.writeObject(m_list);
	}

	@SuppressWarnings({ "unchecked", "static-access" })
	private void readObject(java.io.ObjectInputStream pInput) throws java.io.IOException, java.lang.ClassNotFoundException {
		pInput.defaultReadObject();
		m_list = (List<E>) pInput.readObject();
		// Points super's wrapped data at the list just read, so both references match again.
		this.setWrappedData(m_list);
	}
	
	public E getRowData() {
        // Returns null when the list is empty or the row index is at or past its end.
        if (m_list.size() > 0 && m_list.size()>this.getRowIndex()) {
            return m_list.get(this.getRowIndex());
        }
        else {
            return null;
        }
    }

	public List<List<String>> getM_lSearchList() {
		return m_lSearchList;
	}

	public void setM_lSearchList(List<List<String>> m_lSearchList) {
		this.m_lSearchList = m_lSearchList;
	}
}
