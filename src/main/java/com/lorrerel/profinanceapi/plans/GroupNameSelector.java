package com.lorrerel.profinanceapi.plans;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.lorrerel.profinanceapi.pfix.group.LineGroupBean;

final class GroupNameSelector extends Lambda implements Function1 {
  public static final GroupNameSelector INSTANCE = new GroupNameSelector();
  
  GroupNameSelector() {
    super(1);
  }
  
  /**
   * Supplies each line's text when NewsBox joins the message lines into the item text.
   */
  public final String getGroupName(LineGroupBean lineGroupBean) {
    return lineGroupBean.getText();
  }
  
  @Override
  public Object invoke(Object o) {
    return getGroupName((LineGroupBean) o);
  }
}
