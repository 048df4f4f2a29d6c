package com.garlevel.omniforms.component;

import java.text.NumberFormat;

/**
 * <p>
 * This is the Integer specific fields specification interface for all OmniForms components.
 * </p>
 */
public interface NumberHolder {

 /**
  * Gets the formatter of the number.
  *
  * @return {@link NumberFormat formatter}
  */
 NumberFormat getNumberFormat();

 /**
  * True if entered value is round off otherwise false.
  *
  * @return true if round off otherwise false
  */
 boolean isRoundOff();

 /**
  * Entered value is shown with the number of fraction digits.
  *
  * @return the number of fraction digits.
  */
 int getFractionDigits();
}
