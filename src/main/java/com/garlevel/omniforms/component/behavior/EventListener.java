/*
 * Listener contract that adds to JSF's processAction one handler each for next, previous, OK and
 * search button clicks. It is Serializable, so it can be kept with view state.
 */
package com.garlevel.omniforms.component.behavior;

import java.io.Serializable;

import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

/**
 * EventListener to handle generated events.
 */
public interface EventListener extends ActionListener, Serializable
{
    public void btnNext_Clicked(ActionEvent ae);
    public void btnPrev_Clicked(ActionEvent ae);
    public void btnOk_Clicked(ActionEvent ae);
    public void btnSearch_Clicked(ActionEvent ae);
}
