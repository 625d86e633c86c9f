/*
 * A stateless singleton that lets Kotlin code expecting a one-argument function read a
 * LineGroupBean's text.
 */
package com.lorrerel.profinanceapi.plans;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.lorrerel.profinanceapi.pfix.group.LineGroupBean;

final class LineTextSelector extends Lambda implements Function1 {
  public static final LineTextSelector INSTANCE = new LineTextSelector();
  
  LineTextSelector() {
    // Lambda's constructor takes the arity; 1 matches Function1.
    super(1);
  }
  
  /**
   * Supplies each line's text when NewsBox joins the message lines into the item text.
   */
  public final String getLineText(LineGroupBean lineGroupBean) {
    return lineGroupBean.getText();
  }
  
  @Override
  public Object invoke(Object o) {
    // The cast throws ClassCastException for any argument that is not a LineGroupBean.
    return getLineText((LineGroupBean) o);
  }
}
