/*
 * Switches the application to the universe mode given at construction when the mouse button is
 * released over the widget.
 */
package com.valvalor.client.ui.listener;

import com.valvalor.client.action.HGAction;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.constant.HGUniverseMode;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class UniverseSelectListener extends MouseAdapter {
  private HGUniverseMode universeMode;

  public UniverseSelectListener(HGUniverseMode universeMode) {
    this.universeMode = universeMode;
  }

  public void mouseUp(MouseEvent event) {
    HGActionCommon actionCommon = new HGActionCommon();

    // authorizeChangeUI can block the switch: selectUniverse runs, with false as its second
    // argument, only when it returns true.
    if (!actionCommon.authorizeChangeUI()) return;
    HGAction action = new HGAction();
    action.selectUniverse(universeMode, false);
  }
}
