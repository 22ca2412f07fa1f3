/*
 * A bell-icon BadgedButton that can show a badge, with each click passed to the listener the
 * caller supplies.
 */
package com.torvaren.ui.announcements;

import com.torvaren.ui.component.button.BadgedButton;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.icon.VaadinIcon;

public class AnnouncementButton extends BadgedButton
{
  public AnnouncementButton(ComponentEventListener<ClickEvent<Button>> listener)
  {
    super(VaadinIcon.BELL.create(), listener);
  }
}
