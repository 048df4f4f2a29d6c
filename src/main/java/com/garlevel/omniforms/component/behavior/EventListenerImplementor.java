package com.garlevel.omniforms.component.behavior;

import com.garlevel.omniforms.util.Constant;

import java.io.Serializable;

import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;

/**
 * EventListener implementation for PickList component.
 */
public class EventListenerImplementor implements EventListener, Serializable
{
    /**
     * Selects the handler in processAction. The default constructor leaves it null.
     */
    private Constant.EVENT eventID;
    private String pickListID;

    /**
     * Default constructor
     */
    public EventListenerImplementor()
    {}

    public EventListenerImplementor(String picklistid)
    {
        pickListID = picklistid;
    }

    public EventListenerImplementor(String picklistid, Constant.EVENT compId)
    {
        this.eventID = compId;
        pickListID = picklistid;
    }

    /**
     * Method for handle "Next" button click event.
     * @param ae Event
     */
    @Override
    public void btnNext_Clicked(ActionEvent ae)
    {
        System.out.println("!!!!!!!!!!" + ae.getComponent().getClientId());
    }

    /**
     * Method for handle "Previous" button click event.
     * @param ae Event
     */
    @Override
    public void btnPrev_Clicked(ActionEvent ae)
    {
        System.out.println("###########" + ae.getComponent().getClientId());
    }

    /**
     * Method for handle "OK" button click event.
     * @param ae Event
     */
    @Override
    public void btnOk_Clicked(ActionEvent ae)
    {
        System.out.println("!!!!!!!!!!" + ae.getComponent().getClientId());
    }

    /**
     * Method for handle "Search" button click event.
     * @param ae Event
     */
    @Override
    public void btnSearch_Clicked(ActionEvent ae)
    {
        System.out.println("!!!!!!!!!!" + ae.getComponent().getClientId());
    }

    /**
     * Runs for any event other than the four picklist events. It does nothing.
     */
    public void defaultAction(ActionEvent ae)
    {
    }

    /**
     * Method to handle click events
     * @param ae Event
     * @throws AbortProcessingException Abort processing in case of any exception in process action.
     */
    @Override
    public void processAction(ActionEvent ae) throws AbortProcessingException
    {
        // eventID must be set before this runs, because a switch on a null enum throws
        // NullPointerException.
        switch(eventID){
            case PICKLIST_NEXT_EVENT:
                btnNext_Clicked(ae);
                break;

            case PICKLIST_PREV_EVENT:
                btnPrev_Clicked(ae);
                break;

            case PICKLIST_OK_EVENT:
                btnOk_Clicked(ae);
                break;

            case PICKLIST_SEARCH_EVENT:
                btnSearch_Clicked(ae);
                break;

            default:
                defaultAction(ae);
        }
    }

    public Constant.EVENT getEventID() {
        return eventID;
    }

    public void setEventID(Constant.EVENT eventID) {
        this.eventID = eventID;
    }

    public String getPickListID() {
        return pickListID;
    }

    public void setPickListID(String pickListID) {
        this.pickListID = pickListID;
    }
}
