package com.lorrerel.profinanceapi.plans;

import c.g.a.b_2;
import c.g.b.m;

import com.lorrerel.profinanceapi.pfix.group.LineGroupBean;

final class GroupNameSelector extends m implements b_2 {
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
